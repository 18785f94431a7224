package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

public class SchedulePastEventsHeaderViewHolder extends BaseRecyclerViewHolder
{
    /**
     * Protected, so only subclasses or this package can create it.
     */
    protected SchedulePastEventsHeaderViewHolder()
    {
        super(null);
    }
}
