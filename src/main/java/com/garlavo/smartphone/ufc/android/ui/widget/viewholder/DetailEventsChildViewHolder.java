/*
 * Child row for a related event, with an in-person line and an online watch line. bindEvent shows
 * each line from its string flag and counts the visible lines in selectedCount; the divider shows
 * only when both lines are visible. The watch line carries the event as its tag, and a click hands
 * that event to OnEventSelectListener.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.garlavo.engine.ui.util.NLViews;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DetailEventRelatedEventsAdapter;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

public class DetailEventsChildViewHolder extends AbstractExpandableItemViewHolder {

    private final TextView titleView;
    private final TextView watchView;
    private LinearLayout watchLine;
    private ImageView onlineIcon;
    private LinearLayout titleLine;
    private View divider;
    private DetailEventRelatedEventsAdapter.OnEventSelectListener eventSelectListener;
    /**
     * Number of visible lines, from 0 to 2, reset at the start of each bind.
     */
    private int selectedCount;

    public DetailEventsChildViewHolder(View itemView, DetailEventRelatedEventsAdapter.OnEventSelectListener eventSelectListener) {
        super(itemView);
        titleView = (TextView) findView(R.id.event_detail_expand_title);
        watchView = (TextView) findView(R.id.event_detail_expand_watch);
        watchLine = (LinearLayout) findView(R.id.watch_line_event_detail_expand_des);
        onlineIcon = (ImageView) findView(R.id.online_watch);
        titleLine = (LinearLayout) findView(R.id.title_line_event_detail_expand_des);
        divider = findView(R.id.divider);
        this.eventSelectListener = eventSelectListener;
        selectedCount = 0;
        // Until the first non-null bind, the watch line has a listener that does nothing;
        // setWatchEnabled replaces it on every later bind.
        watchLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Same lookup as BaseRecyclerViewHolder.findView, needed because this class extends the
     * library's holder instead.
     */
    public <T extends View> T findView(int id) {
        return (T) NLViews.findViewById(itemView, id);
    }

    public void bindEvent(EventDetail.RelatedEvent eventDetail) {
        selectedCount = 0;
        // The count is reset before the null check, so a null event zeros it but leaves the lines
        // and divider as they were.
        if (eventDetail == null) return;


        // The flags are strings; only an exact "true" shows the line, so "TRUE" or null hides it.
        if (TextUtils.equals("true", eventDetail.getInPerson())) {
            titleLine.setVisibility(View.VISIBLE);
            ViewUtil.setText(titleView, eventDetail.getInPersonDetail());
            selectedCount++;
        } else {
            titleLine.setVisibility(View.GONE);
        }

        if (TextUtils.equals("true", eventDetail.getOnline())) {
            // The tag holds the event for the shared click listener to read.
            watchLine.setTag(eventDetail);
            // Example: online "true" with an empty kaleidoscope id gives a visible, clickable line
            // whose icon and text are disabled.
            setWatchEnabled(true, !TextUtils.isEmpty(eventDetail.getKaleidoscopeId()));
            ViewUtil.setLocalizedText(watchView, "nl.p.event.watchvideo");
            selectedCount++;
        } else {
            watchLine.setTag(null);
            setWatchEnabled(false, false);
        }

        // Example: in-person and online both "true" give a count of 2 and a visible divider;
        // either one alone hides it.
        if (selectedCount == 2) {
            if (divider != null) divider.setVisibility(View.VISIBLE);
        } else {
            if (divider != null) divider.setVisibility(View.GONE);
        }
    }

    /**
     * available sets the line's visibility and click listener; enabled only sets the enabled state
     * of the icon and text. A hidden line also loses its listener.
     */
    private void setWatchEnabled(boolean available, boolean enabled) {
        if (available) {
            watchLine.setVisibility(View.VISIBLE);
            watchLine.setOnClickListener(clickListener);
        } else {
            watchLine.setVisibility(View.GONE);
            watchLine.setOnClickListener(null);
        }
        onlineIcon.setEnabled(enabled);
        watchView.setEnabled(enabled);
    }

    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (eventSelectListener != null) {
                // bindEvent sets this tag only to a RelatedEvent or null, so the cast matches
                // whatever bindEvent stored.
                eventSelectListener.onEventSelected((EventDetail.RelatedEvent) view.getTag());
            }
        }
    };
}
