/*
 * Generic base for RecyclerView adapters whose holders extend BaseRecyclerViewHolder; it keeps the
 * context and one LayoutInflater made from it, for subclasses to inflate item views with.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;

public abstract class BaseRecyclerAdapter<VH extends BaseRecyclerViewHolder> extends RecyclerView.Adapter<VH> {

    protected final Context context;
    protected final LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

}
