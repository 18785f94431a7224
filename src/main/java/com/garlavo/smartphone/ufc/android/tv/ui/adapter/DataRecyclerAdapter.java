/*
 * Adds an item list to the common adapter, kept in a DataAdapterDelegate to which every data call
 * is forwarded. The adapter is also that delegate's change callback, so setData with notify true
 * triggers a full notifyDataSetChanged. getItemCount reports the list size. Subclasses still
 * supply view-holder creation and binding.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class DataRecyclerAdapter<Data, Holder extends RecyclerView.ViewHolder>
        extends CommonRecyclerAdapter<Holder>
        implements DataAdapterAware<Data>,
        DataAdapterDelegate.DataAdapterDelegateCallbacks {

    /**
     * Passing this to the delegate needs no extra code: RecyclerView.Adapter's own final
     * notifyDataSetChanged satisfies the DataAdapterDelegateCallbacks method.
     */
    private final DataAdapterDelegate<Data> mDelegate = new DataAdapterDelegate<>(this);

    //<editor-fold desc="Constructors">
    public DataRecyclerAdapter() {

    }

    public DataRecyclerAdapter(Context context) {
        super(context);
    }
    //</editor-fold>

    //<editor-fold desc="Data">
    @Override
    public void setData(Data[] data) {
        mDelegate.setData(data);
    }

    @Override
    public void setData(Data[] data, boolean notify) {
        mDelegate.setData(data, notify);
    }

    @Override
    public void setData(List<? extends Data> data) {
        mDelegate.setData(data);
    }

    @Override
    public void setData(List<? extends Data> data, boolean notify) {
        mDelegate.setData(data, notify);
    }

    @Override
    public List<? extends Data> getData() {
        return mDelegate.getData();
    }

    @Override
    public Data getItem(int position) {
        return mDelegate.getItem(position);
    }
    //</editor-fold>

    @Override
    public int getItemCount() {
        // Drives how many rows RecyclerView binds. For example, setData of a three-element array
        // gives 3, and null data gives 0.
        return mDelegate.getItemCount();
    }

    /**
     * Holder that stores one item of its own, set by the caller. Click routing is inherited
     * unchanged from CommonViewHolder.
     */
    public static class DataViewHolder<Data> extends CommonViewHolder implements View.OnClickListener {

        private Data mData;

        public DataViewHolder(View itemView) {
            super(itemView);
        }

        public DataViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutRes) {
            super(inflater, parent, layoutRes);
        }

        public void setData(Data data) {
            mData = data;
        }

        public Data getData() {
            return mData;
        }
    }
}
