/*
 * Group header holder for the TV schedule that shows one day's date, formatted as weekday, month,
 * day and year and upper-cased.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.Date;

public class ScheduleTVHeaderViewHolder extends AbstractExpandableItemViewHolder
{
    /**
     * Runs after super(itemView), so findView already has an item view to search.
     */
    private final TextView dateView = (TextView) findView(R.id.schedule_tv_header_date);

    public ScheduleTVHeaderViewHolder(View itemView)
    {
        super(itemView);
    }

    public void bindDate(Date date)
    {
        // The pattern gives a full weekday name, abbreviated month, two-digit day and four-digit
        // year; the whole string is then upper-cased.
        ViewUtil.setUpperCaseText(dateView, DateUtil.formatDate(date, "EEEE, MMM dd, yyyy", false));
    }

    public <T extends View> T findView(int id)
    {
        return (T) NLViews.findViewById(itemView, id);
    }
}
