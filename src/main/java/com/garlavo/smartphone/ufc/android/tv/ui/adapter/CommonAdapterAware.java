/*
 * Declares get and set access to the Context and LayoutInflater that an adapter exposes.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;

interface CommonAdapterAware {

    void setContext(Context context);

    Context getContext();

    void setInflater(LayoutInflater inflater);

    LayoutInflater getInflater();
}
