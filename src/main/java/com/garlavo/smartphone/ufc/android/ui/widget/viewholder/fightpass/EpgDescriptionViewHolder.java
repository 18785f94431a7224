/*
 * Expandable-list row that shows only the detail description of a ChannelEpg entry. A null entry
 * leaves the previous text in place.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass;

import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class EpgDescriptionViewHolder extends AbstractExpandableItemViewHolder {
    private final TextView descriptionView;

    public EpgDescriptionViewHolder(View itemView) {
        super(itemView);
        descriptionView = (TextView) findView(R.id.schedule_tv_expand_des);
    }

    /**
     * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
     * is assigned, not inside this method.
     */
    public <T extends View> T findView(int id) {
        return (T) NLViews.findViewById(itemView, id);
    }

    public void bindEpg(ChannelEpg epg) {
        if (epg == null) {
            return;
        }
        ViewUtil.setText(descriptionView, epg.getDescriptionDetails());
    }
}
