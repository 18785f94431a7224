/*
 * Holder for the expanded child row of a TV airing, showing only the airing's description text. It
 * extends the expandable-list library's holder and supplies its own generic findView over the item
 * view.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.TvSchedule;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class ScheduleTVDescriptionViewHolder extends AbstractExpandableItemViewHolder
{
    /**
     * This initializer runs after super(itemView) has set itemView, so the lookup can search it.
     */
    private final TextView descriptionView = (TextView) findView(R.id.schedule_tv_expand_des);

    public ScheduleTVDescriptionViewHolder(View itemView)
    {
        super(itemView);
    }

    /**
     * The cast to T is unchecked; a wrong view type fails with ClassCastException at the caller's
     * cast, not here.
     */
    public <T extends View> T findView(int id)
    {
        return (T) NLViews.findViewById(itemView, id);
    }

    public void bind(TvSchedule.TvAiring item)
    {
        // A null airing leaves the previous description in place.
        if (item == null)
        {
            return;
        }

        ViewUtil.setText(descriptionView, item.getDescription());
    }
}
