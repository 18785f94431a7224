/*
 * Shows TV airings as expandable groups, each with exactly one child that shows the same airing's
 * description, and provides sticky date headers. The header id of an airing is its GMT air date
 * formatted as yyyyMMdd and parsed to a long, so airings on the same day share an id. A group
 * whose id differs from the previous group's id gets view type 20, which inflates a layout with a
 * header. The expand-state flags of each group holder decide its background and indicator.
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
import com.garlavo.smartphone.ufc.android.bean.TvSchedule;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.ScheduleTVDescriptionViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.ScheduleTVHeaderViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.ScheduleTVViewHolder;
import com.garlavo.smartphone.ufc.android.util.DateUtil;
import com.garlavo.toolkit.util.ParseUtil;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;

import java.util.List;

public class ScheduleTVAdapter extends AbstractExpandableItemAdapter implements StickyRecyclerHeadersAdapter {

    private LayoutInflater inflater;

    private List<TvSchedule.TvAiring> airings;

    public ScheduleTVAdapter(Context context) {
        setHasStableIds(true);
        // One inflater, made from the constructor's context, is used for groups, children and
        // headers.
        inflater = LayoutInflater.from(context);
    }

    /**
     * The list is kept by reference, and the whole view is refreshed.
     */
    public void setAirings(List<TvSchedule.TvAiring> airings){
        this.airings = airings;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return inflateGroupViewHolder(parent,viewType);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        bindAiringViewHolder((ScheduleTVViewHolder) holder,groupPosition,viewType);
    }

    @Override
    public int getGroupCount() {
        return airings == null ? 0 : airings.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    // 20 marks the first airing of a day, which is inflated with a date header.
    @Override
    public int getGroupItemViewType(int groupPosition) {
        // For ids A, A, B at positions 0 to 2, the types are 20, 10, 20. Position 0 is compared
        // with the -1 that getHeaderId returns for index -1.
        long curHeaderId = getHeaderId(groupPosition);
        long preHeaderId = getHeaderId(groupPosition-1);

        if(curHeaderId == preHeaderId){
            return 10;
        }

        return 20;
    }

    public ScheduleTVViewHolder inflateGroupViewHolder(ViewGroup parent, int viewType){
        // Any type other than 20 uses the plain row layout.
        int layoutRes = viewType == 20 ? R.layout.item_schedule_tv_with_header : R.layout.item_schedule_tv;
        View view = inflater.inflate(layoutRes,parent,false);
        return new ScheduleTVViewHolder(view);
    }

    public ScheduleTVDescriptionViewHolder inflateChildViewHolder(ViewGroup parent, int viewType){
        int layoutRes = R.layout.item_schedule_tv_description;
        View view = inflater.inflate(layoutRes,parent,false);
        return new ScheduleTVDescriptionViewHolder(view);
    }

    public void bindAiringViewHolder(ScheduleTVViewHolder holder, int groupPosition, int viewType){
        TvSchedule.TvAiring airing = airings.get(groupPosition);
        holder.bind(airing);
        holder.itemView.setClickable(true);

        // The state bits are read only when the updated flag is set. The expanded flag picks the
        // background and indicator, and the changed flag animates the indicator.
        int expandStateFlags = holder.getExpandStateFlags();
        if((expandStateFlags & ExpandableItemConstants.STATE_FLAG_IS_UPDATED)!=0){
            boolean isExpanded = (expandStateFlags & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0;
            boolean animateIndicator = (expandStateFlags & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0;

            holder.itemView.setBackgroundResource(isExpanded ? R.color.color_schedule_tv_item_expanded_bg : R.color.color_schedule_tv_item_bg);
            holder.indicator.setExpanded(isExpanded, animateIndicator);

        }
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Every airing has exactly one description child, so every group has something to expand.
        return 1;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The only child is at position 0, so every child id is 0.
        return childPosition;
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindDescriptionViewHolder((ScheduleTVDescriptionViewHolder) holder,groupPosition,childPosition,viewType);
    }

    public void bindDescriptionViewHolder(ScheduleTVDescriptionViewHolder holder, int groupPosition, int childPosition, int viewType){
        TvSchedule.TvAiring airing = airings.get(groupPosition);
        holder.bind(airing);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return inflateChildViewHolder(parent,viewType);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Expanding and collapsing is allowed for every group and at every touch point.
        return true;
    }

    @Override
    public long getHeaderId(int position) {
        // Out-of-range positions, including the -1 asked for by getGroupItemViewType, give -1, so
        // the neighbouring row counts as a different day.
        if(position < 0 || position >= airings.size()){
            return -1L;
        }else{
            return ParseUtil.parseLong(DateUtil.formatDate(airings.get(position).getAirDateGMT(),"yyyyMMdd", false));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_schedule_tv_header,parent,false);
        return new ScheduleTVHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // Binds the air date of the airing at the given position as the header for its day.
        TvSchedule.TvAiring airing = airings.get(position);

        ScheduleTVHeaderViewHolder holder = (ScheduleTVHeaderViewHolder)viewholder;
        holder.bindDate(airing.getAirDateGMT());
    }
}
