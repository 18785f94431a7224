/*
 * Base RecyclerView adapter for fight-pass lists that also feeds a sticky-headers decoration. The
 * item list comes from the presenter at construction. Each item supplies its own view type and
 * header id, so consecutive items sharing a header id fall under one header. Header holders are
 * inflated from a fixed layout and bound with the item at the header's position plus a flag from
 * isLatestItem. Subclasses supply the row view holders.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLatestItem;
import com.garlavo.smartphone.ufc.android.presenter.IBaseFightPassPresenter;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.FightPassViewHolderGroupHeader;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseFightPassAdapter extends RecyclerView.Adapter implements StickyRecyclerHeadersAdapter {

    protected List<BaseFightPassItem> items = new ArrayList<>();
    protected LayoutInflater inflater;
    protected Context context;
    protected IBaseFightPassPresenter presenter;

    public BaseFightPassAdapter(IBaseFightPassPresenter presenter, Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        // Called from the constructor, so a subclass override runs before the subclass's own field
        // initializers.
        loadItems();
    }

    protected void loadItems() {
        // With a null presenter, the empty list from the field initializer stays in place.
        if(presenter != null)
            items = presenter.getItems();
    }

    /**
     * Only notifies; it does not call loadItems again.
     */
    protected void refresh() {
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override public int getItemViewType(int position) {
        return items.get(position).getItemViewType();
    }

    public List<BaseFightPassItem> getItems() {
        return items;
    }

    @Override public long getHeaderId(int position) {
        // Positions past the end get -1; for example, with 4 items, position 4 returns -1 instead
        // of reaching items.get.
        if(position > items.size()-1){
            return -1;
        }
        return items.get(position).getHeaderId();
    }

    @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        return new FightPassViewHolderGroupHeader(inflater.inflate(R.layout.item_fight_pass_group_title_view, parent, false));
    }

    @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder == null || position >= getItemCount())
            return;
        if(holder instanceof FightPassViewHolderGroupHeader) {
            BaseFightPassItem item = items.get(position);
            ((FightPassViewHolderGroupHeader) holder).bind(item, isLatestItem(position));
        }

    }

    protected boolean isLatestItem(int position) {
        boolean isLatest = false;
        if(items.get(position) instanceof FightPassLatestItem) {
            FightPassLatestItem latestItem = (FightPassLatestItem) items.get(position);
            // True only for a FightPassLatestItem whose data type is 1; every other item gives
            // false.
            isLatest = latestItem.getDataType() == 1;
        }
        return isLatest;
    }
}
