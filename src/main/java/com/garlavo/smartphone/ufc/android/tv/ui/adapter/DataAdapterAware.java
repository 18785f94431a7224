/*
 * Declares how an adapter takes its items, either as an array or as a list, optionally without a
 * change notification, and how it reads them back by position.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.adapter;

import java.util.List;

interface DataAdapterAware<Data> {

    void setData(Data[] data);

    void setData(Data[] data, boolean notify);

    void setData(List<? extends Data> data);

    void setData(List<? extends Data> data, boolean notify);

    List<? extends Data> getData();

    Data getItem(int position);
}
