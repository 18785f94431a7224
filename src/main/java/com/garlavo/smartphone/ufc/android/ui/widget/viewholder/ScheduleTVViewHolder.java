/*
 * Binds one TV airing into a group row of the expandable schedule: network name, airing title, air
 * time, an upper-cased day header and the small network logo. All views are found once in field
 * initializers through a generic findView over the item view. The public indicator lets code
 * outside the holder show the row's expanded state.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.TvSchedule;
import com.garlavo.smartphone.ufc.android.ui.widget.ExpandableItemIndicator;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class ScheduleTVViewHolder extends AbstractExpandableItemViewHolder
{
    private final TextView networkNameView = (TextView) findView(R.id.schedule_tv_title);
    private final TextView descriptionView = (TextView) findView(R.id.schedule_tv_des);
    private final TextView dateView = (TextView) findView(R.id.schedule_tv_date);
    private final NLImageView logoView = (NLImageView) findView(R.id.schedule_tv_logo);
    /**
     * Public so code outside the holder can set the arrow's expanded state.
     */
    public final ExpandableItemIndicator indicator = (ExpandableItemIndicator)findView(R.id.schedule_tv_indicator);
    /**
     * The row carries its own day header, filled from the same air date as the time.
     */
    private final TextView headerDateView = (TextView)findView(R.id.schedule_tv_header_date);

    public ScheduleTVViewHolder(View itemView)
    {
        super(itemView);
    }

    public <T extends View> T findView(int id)
    {
        return (T) NLViews.findViewById(itemView, id);
    }

    public void bind(TvSchedule.TvAiring item)
    {
        if (item == null)
        {
            return;
        }

        ViewUtil.setText(networkNameView, item.getNetworkName());
        // The description view shows the airing's title, not its description.
        ViewUtil.setText(descriptionView, item.getTitle());
        // The "h:mm aaa" pattern gives a time such as 8:05 PM. The third argument is true here but
        // false for the header date below.
        ViewUtil.setText(dateView, DateUtil.formatDate(item.getAirDateGMT(),
                                                   "h:mm aaa",
                                                   true));
        // Uses the same day pattern as ScheduleTVHeaderViewHolder.
        ViewUtil.setUpperCaseText(headerDateView, DateUtil.formatDate(item.getAirDateGMT(),
                                                                  "EEEE, MMM dd, yyyy", false));
        // The small logo URL is loaded into the logo view.
        ViewUtil.setImageUrl(logoView, item.getNetworkLogoSmall());
    }
}
