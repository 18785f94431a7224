/*
 * A recycler view holder that binds data through its base class and then passes the same data to
 * an optional composite.
 */
package com.garlavo.smartphone.ufc.android.tv.ui;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.smartphone.ufc.android.tv.ui.adapter.DataRecyclerAdapter;
import com.garlavo.smartphone.ufc.android.tv.ui.composite.DataViewHolderComposite;

public class CompositeDataViewHolder<T> extends DataRecyclerAdapter.DataViewHolder<T> {

    /**
     * Stays null until setComposite is called.
     */
    private DataViewHolderComposite<T> composite;

    public CompositeDataViewHolder(LayoutInflater inflater, ViewGroup parent, int layoutResId) {
        super(inflater, parent, layoutResId);
    }

    public void setComposite(DataViewHolderComposite<T> composite) {
        this.composite = composite;
    }

    public DataViewHolderComposite getComposite() {
        return composite;
    }

    @Override
    public void setData(T data) {
        super.setData(data);

        // Without a composite, only the base class binding runs.
        if (composite != null) {
            composite.setData(data);
        }
    }
}
