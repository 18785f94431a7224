/*
 * Binds a related event into an expandable list row: the constructor looks up the title, date and
 * expand-indicator views once. bind() writes the event name and formatted date, then counts the
 * attendance flags. getTypeCount() returns the value from the last bind().
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.ui.widget.ExpandableItemIndicator;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class DetailEventsViewHolder extends AbstractExpandableItemViewHolder {

    public final ExpandableItemIndicator indicator;

    private final TextView titleView;
    private final TextView dateView;
    // number of attendance types (in person / online) offered by the event
    private int typeCount;

    public DetailEventsViewHolder(View view) {
        super(view);
        titleView = findView(R.id.event_detail_title);
        dateView = findView(R.id.event_detail_date);
        indicator = findView(R.id.event_detail_indicator);
    }

    /**
     * The unchecked cast takes its type from the assignment target, so asking for the wrong view
     * type fails with a ClassCastException where the result is used.
     */
    public <T extends View> T findView(int id) {
        return (T) NLViews.getView(itemView, id);
    }

    public void bind(EventDetail.RelatedEvent event) {
        if (event == null) {
            return;
        }

        ViewUtil.setText(titleView, event.getName());
        ViewUtil.setText(dateView, DateUtil.getEventDate(event));

        // The count is reset first so a recycled holder does not add to the previous event's
        // count. Only the exact lowercase string "true" counts, which gives 0, 1 or 2.
        typeCount = 0;
        if (TextUtils.equals("true", event.getInPerson())) {
            typeCount++;
        }
        if (TextUtils.equals("true", event.getOnline())) {
            typeCount++;
        }
    }

    public int getTypeCount() {
        return typeCount;
    }


}
