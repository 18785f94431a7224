/*
 * Binds one past event into its row: program code as title, name as description, a formatted date
 * and the location. The divider between date and location is shown only when both have text.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

public class SchedulePastEventsViewHolder extends BaseRecyclerViewHolder
{
    /**
     * Field initializers run right after super(view) returns, so the base holder is set up before
     * these lookups.
     */
    private final TextView titleView = (TextView) findView(R.id.schedule_past_title);
    private final TextView descriptionView = (TextView)findView(R.id.schedule_past_des);
    private final TextView dateView = (TextView)findView(R.id.schedule_past_date);
    private final TextView locationView = (TextView)findView(R.id.schedule_past_location);
    private final View dividerView = findView(R.id.schedule_past_vertical_divider);

    public SchedulePastEventsViewHolder(View view)
    {
        super(view);
    }

    public void bind(NLSProgram program)
    {
        // A null program leaves the row as last bound.
        if (program == null)
        {
            return;
        }

        setTextValue(titleView, program.getProgramCode());
        setTextValue(descriptionView, program.getName());

        String date = DateUtil.formatProgramDate(program);
        setTextValue(dateView, date);

        setTextValue(locationView, program.getLocation());
        // The divider is visible only if neither the date nor the location is empty; for example,
        // an empty location hides it even when a date is shown.
        setViewVisible(dividerView, !(TextUtils.isEmpty(date) || TextUtils.isEmpty(program.getLocation())));
    }
}
