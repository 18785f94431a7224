/*
 * Keeps an adapter's item list and reports replacements through a callback that the owning adapter
 * implements. Every setData overload ends in the list-and-flag version. The one-argument forms
 * notify by default.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.adapter;

import java.util.Arrays;
import java.util.List;

class DataAdapterDelegate<Data> implements DataAdapterAware<Data> {

    private List<? extends Data> mData;

    /**
     * Called on each setData whose notify flag is true; it is never called when the flag is false.
     */
    private final DataAdapterDelegateCallbacks mCallbacks;

    //<editor-fold desc="Constructors">
    DataAdapterDelegate(DataAdapterDelegateCallbacks callbacks) {
        mCallbacks = callbacks;
    }
    //</editor-fold>

    //<editor-fold desc="Data">
    @Override
    public void setData(Data[] data) {
        setData(data, true);
    }

    @Override
    public void setData(Data[] data, boolean notify) {
        // Arrays.asList wraps the array without copying it, so later writes to the array show
        // through in getItem. A null array stays null.
        setData(data != null ? Arrays.asList(data) : null, notify);
    }

    @Override
    public void setData(List<? extends Data> data) {
        setData(data, true);
    }

    @Override
    public void setData(List<? extends Data> data, boolean notify) {
        mData = data;
        if (notify) {
            mCallbacks.notifyDataSetChanged();
        }
    }

    @Override
    public List<? extends Data> getData() {
        return mData;
    }

    @Override
    public Data getItem(int position) {
        // Null data yields null, but a non-null list still throws for a position outside 0 to size
        // minus one.
        return mData != null ? mData.get(position) : null;
    }
    //</editor-fold>

    //<editor-fold desc="Count">
    int getItemCount() {
        // Null data counts as zero items.
        return mData != null ? mData.size() : 0;
    }
    //</editor-fold>

    public interface DataAdapterDelegateCallbacks {

        void notifyDataSetChanged();
    }
}
