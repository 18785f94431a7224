/*
 * Feeds a horizontal RecyclerView of Fight Pass entries. Every row is inflated from the single
 * layout passed to the constructor and wrapped in a FightPassCommonHolder, whatever the view type.
 * Binding fills a holder only when the item at that position is a BaseFightPassItem, and hands it
 * a click handler that passes that item to the optional item click listener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.fightpass.BaseFightPassItemFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassCommonHolder;

import java.util.List;

public class FightPassHorizontalListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Untyped list: only entries that are BaseFightPassItem instances get bound. It must be
     * non-null because getItemCount reads its size.
     */
    private List<?> items;
    private int layoutId;
    private BaseFightPassItemFragment.OnHolderItemClickedListener itemClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCommonHolder((FightPassCommonHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCommonHolder(parent, viewType);
    }

    public FightPassHorizontalListAdapter(List<?> items, int layoutId,
                                          BaseFightPassItemFragment.OnHolderItemClickedListener listener,
                                          Context context) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
        this.itemClickListener = listener;
    }

    /**
     * Replaces the list without notifying; the RecyclerView shows the new items only after the
     * caller triggers a notify call.
     */
    public void setItems(List<?> items) {
        this.items = items;
    }

    public FightPassCommonHolder createCommonHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so all rows share layoutId and the same holder class.
        View view = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new FightPassCommonHolder(view, context);
    }

    public void bindCommonHolder(FightPassCommonHolder holder, int position) {
        if (holder == null) return;
        // An entry of any other type leaves the holder as created or as last bound.
        if (items.get(position) instanceof BaseFightPassItem) {
            final BaseFightPassItem item = (BaseFightPassItem) items.get(position);
            holder.bindItem(item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so with no listener a click does
                    // nothing.
                    if (itemClickListener != null)
                        itemClickListener.onItemClicked(item);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
