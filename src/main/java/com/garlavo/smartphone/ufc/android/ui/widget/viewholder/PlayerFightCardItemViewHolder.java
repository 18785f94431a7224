/*
 * Shows one fight of a card as a single line naming both fighters, with an optional watch icon.
 * setWatching() swaps that icon and the text color together to mark the fight being watched.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

public class PlayerFightCardItemViewHolder extends BaseRecyclerViewHolder {

    private final TextView leftTextView;
    private Context context;
    private ImageView watchVideoView;

    public PlayerFightCardItemViewHolder(Context context, View view) {
        super(view);
        this.context = context;
        leftTextView = (TextView) findView(R.id.player_fight_card_item_left);
        watchVideoView = (ImageView) findView(R.id.watch_video);
    }

    public void setItemClickListener(View.OnClickListener clickListener) {
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Does nothing on layouts without the watch icon, so the text color changes only where the
     * icon exists.
     */
    public void setWatching(boolean watching) {
        if (watchVideoView != null) {
            watchVideoView.setImageDrawable(watching ?
                    context.getResources().getDrawable(R.drawable.icon_detail_events_watch_video) :
                    context.getResources().getDrawable(R.drawable.icon_detail_events_watch_video_dn));
            leftTextView.setTextColor(watching ?
                    context.getResources().getColor(R.color.color_player_fight_card_red_text) :
                    context.getResources().getColor(R.color.color_common_black));
        }
    }

    public void bind(FightCard fightCard) {
        // Missing data, or a layout without the text view, leaves the row unchanged.
        if (fightCard == null || leftTextView == null) {
            return;
        }
        // The line is the red corner's first and last name, then the localized "nl.p.event.vs"
        // string, then the blue corner's first and last name, all joined by single spaces.
        StringBuilder titleBd = new StringBuilder();
        titleBd.append(fightCard.getRedFirstName())
                .append(" ").append(fightCard.getRedLastName()).append(" ").append(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.vs")).append(" ")
                .append(fightCard.getBlueFirstName()).append(" ").append(fightCard.getBlueLastName());
        leftTextView.setText(titleBd.toString());
    }

}
