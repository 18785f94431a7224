/*
 * Lists related events as expandable groups, each with exactly one child row bound to the same
 * RelatedEvent. Group rows show an indicator only when their holder reports types. They also take
 * their background and indicator state from the library's expand-state flags. The event-select
 * listener is given to child holders when they are created.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailEventsChildViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.DetailEventsViewHolder;

import java.util.List;

public class DetailEventRelatedEventsAdapter extends AbstractExpandableItemAdapter {

    private OnEventSelectListener eventSelectListener;

    /**
     * Held as passed, not copied; null gives zero groups.
     */
    private List<EventDetail.RelatedEvent> relatedEvents;

    private LayoutInflater inflater;

    public DetailEventRelatedEventsAdapter(Context context) {
        // Group ids are positions, and the single child always has id 0.
        setHasStableIds(true);
        this.inflater = LayoutInflater.from(context);
    }

    public void setRelatedEvents(List<EventDetail.RelatedEvent> relatedEvents) {
        this.relatedEvents = relatedEvents;

        notifyDataSetChanged();
    }

    public void setEventSelectListener(OnEventSelectListener eventSelectListener) {
        this.eventSelectListener = eventSelectListener;
    }

    @Override
    public int getGroupCount() {
        return relatedEvents == null ? 0 : relatedEvents.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Each group reports one child; whether it can expand is decided by hasChildItems.
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        return 10;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createEventViewHolder(parent, viewType);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createEventChildViewHolder(parent, viewType);
    }

    public DetailEventsViewHolder createEventViewHolder(ViewGroup parent, int viewType) {
        return new DetailEventsViewHolder(inflater.inflate(R.layout.item_detail_event_events, parent, false));
    }

    public DetailEventsChildViewHolder createEventChildViewHolder(ViewGroup parent, int viewType) {
        // The listener is captured at creation, so setEventSelectListener must run before child
        // holders are made to reach them.
        return new DetailEventsChildViewHolder(inflater.inflate(R.layout.item_detail_event_events_description, parent, false), eventSelectListener);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        bindEventViewHolder((DetailEventsViewHolder) holder, groupPosition, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindEventChildViewHolder((DetailEventsChildViewHolder) holder, groupPosition, childPosition, viewType);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType, boolean viewTypeChanged) {
        // hasChildItems reads only the holder, so the extra arguments have no effect.
        return hasChildItems((DetailEventsViewHolder) holder, groupPosition, childPosition, viewType, viewTypeChanged);
    }

    public void bindEventViewHolder(DetailEventsViewHolder casted, int groupPosition, int viewType) {

        casted.bind(relatedEvents.get(groupPosition));

        if (casted.indicator != null) {
            // The indicator is hidden when the holder reports no types.
            casted.indicator.setVisibility(hasChildItems(casted, groupPosition, 0, 0, false) ? View.VISIBLE : View.GONE);
        }

        final int expandState = casted.getExpandStateFlags();

        // Background and indicator are refreshed only when the library marks the holder as
        // updated. The indicator animates only if the expand state changed since the last bind.
        if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            boolean animateIndicator = ((expandState & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);

            final int bgResId;
            final boolean isExpanded;

            if ((expandState & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                bgResId = R.color.color_schedule_tv_item_expanded_bg;
                isExpanded = true;
            } else {
                bgResId = R.color.color_schedule_tv_item_bg;
                isExpanded = false;
            }

            casted.itemView.setBackgroundResource(bgResId);
            casted.indicator.setExpanded(isExpanded, animateIndicator);
        }
    }

    public void bindEventChildViewHolder(DetailEventsChildViewHolder holder, int groupPosition, int childPosition, int viewType) {

        holder.bindEvent(relatedEvents.get(groupPosition));

    }

    public boolean hasChildItems(DetailEventsViewHolder holder, int groupPosition, int childPosition, int viewType, boolean viewTypeChanged) {

        // Depends only on the holder's type count; the other arguments are ignored.
        return holder.getTypeCount() > 0;
    }

    /**
     * Given to each child holder, which reports the chosen related event.
     */
    public interface OnEventSelectListener {

        void onEventSelected(EventDetail.RelatedEvent event);
    }
}
