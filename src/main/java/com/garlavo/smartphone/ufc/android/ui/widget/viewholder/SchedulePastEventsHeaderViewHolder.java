/*
 * Holder for the past-events header row; it wraps the view and binds no data.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;

public class SchedulePastEventsHeaderViewHolder extends BaseRecyclerViewHolder
{
    protected SchedulePastEventsHeaderViewHolder(View itemView)
    {
        super(itemView);
    }
}
