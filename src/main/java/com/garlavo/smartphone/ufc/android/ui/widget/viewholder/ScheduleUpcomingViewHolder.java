/*
 * Binds an upcoming event into its row: program code, name, date, venue, location, two images and
 * an optional countdown clock. Some views, such as the clock and the info container, exist only in
 * some layouts, so bind checks them for null. The bound program is kept so the countdown can be
 * set from its start date. Clicks go either to a main-content child or, when that child is absent,
 * to the whole item.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager;
import com.garlavo.smartphone.ufc.android.ui.widget.ClockView;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

public class ScheduleUpcomingViewHolder extends BaseRecyclerViewHolder
{
    private final TextView titleView = (TextView) findView(R.id.schedule_upcoming_title);
    private final TextView descriptionView = (TextView) findView(R.id.schedule_upcoming_des);
    private final TextView dateView = (TextView) findView(R.id.schedule_upcoming_date);
    private final TextView venueView = (TextView) findView(R.id.schedule_upcoming_venue);
    private final TextView locationView = (TextView) findView(R.id.schedule_upcoming_location);
    private final NLImageView imageView = (NLImageView) findView(R.id.schedule_upcoming_image);
    private final NLImageView itemImageView = (NLImageView) findView(R.id.schedule_upcoming_item_image);
    private final View dividerView = findView(R.id.schedule_upcoming_vertical_divider);

    /**
     * Both may be absent from the inflated layout and are null-checked in bind.
     */
    private final ClockView clockView = (ClockView) findView(R.id.panel_Countdown);
    private final ViewGroup infoContainer = (ViewGroup) findView(R.id.schedule_upcoming_info_container);

    private NLSProgram program;

    public ScheduleUpcomingViewHolder(View view)
    {
        super(view);
    }

    public void bind(NLSProgram program)
    {
        // A null program returns before anything is stored or drawn, so the previous binding
        // stays.
        if (program == null)
        {
            return;
        }
        this.program = program;

        // The item image and imageView both receive the same schedule image URL.
        setImageUrl(itemImageView, NLImageManager.getDefault().getScheduleImageUrl(program.getImage()));
        setTextValue(titleView, program.getProgramCode());
        setText(descriptionView, program.getName());
        setTextValue(dateView, DateUtil.formatProgramDate(program));
        setTextValue(venueView, program.getVenue());
        setTextValue(locationView, program.getLocation());
        // The divider is shown only when both venue and location are non-empty; the date plays no
        // part here.
        setViewVisible(dividerView, !(TextUtils.isEmpty(program.getVenue()) || TextUtils.isEmpty(program.getLocation())));
        setImageUrl(imageView, NLImageManager.getDefault().getScheduleImageUrl(program.getImage()));
        if (infoContainer != null)
        {
            // On tablets the info block is made INVISIBLE rather than GONE, so it still takes up
            // its layout space.
            infoContainer.setVisibility(DeviceManager.getDefault().isTablet() ? View.INVISIBLE : View.VISIBLE);
        }

        if (clockView != null)
        {
            // The countdown runs toward the program's start date.
            clockView.setTargetDate(NLServiceDateUtil.getStartDate(this.program));
        }
    }

    /**
     * When the layout has the main-content child, only that child gets the listener and taps
     * elsewhere in the row are not routed to it.
     */
    public void setClickListener(View.OnClickListener clickListener)
    {
        View view = itemView.findViewById(R.id.schedule_upcoming_item_main_content);
        if (view != null)
        {
            view.setOnClickListener(clickListener);
        }
        else
        {
            itemView.setOnClickListener(clickListener);
        }
    }
}
