package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

public class FightCardStatsViewHolder extends BaseRecyclerViewHolder {

    /**
     * Passes no item view to the base class. It is protected, so only subclasses can build it.
     */
    protected FightCardStatsViewHolder() {
        super(null);
    }

}
