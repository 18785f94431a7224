/*
 * A bare row holder that only wraps its view; its protected constructor limits creation to this
 * package and to subclasses.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class FightPassViewHolderShowAllEventsOption extends RecyclerView.ViewHolder {

    protected FightPassViewHolderShowAllEventsOption(View itemView) {
        super(itemView);
    }
}
