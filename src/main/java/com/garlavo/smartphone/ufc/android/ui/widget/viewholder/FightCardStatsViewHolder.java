package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;

public class FightCardStatsViewHolder extends BaseRecyclerViewHolder {

    /**
     * Passes the item view to the base class. It is protected, so only subclasses can build it.
     */
    protected FightCardStatsViewHolder(View itemView) {
        super(itemView);
    }

}
