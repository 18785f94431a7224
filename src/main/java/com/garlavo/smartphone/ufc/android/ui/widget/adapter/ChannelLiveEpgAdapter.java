/*
 * Expandable list adapter in which each group is one EPG entry with exactly one child, its
 * description. Binding a group marks the entry that is live now, the entry being watched
 * (selectedIndex), the blackout state and the expand styling. Group holders get
 * dataChangedListener, so a click in a holder goes through it to itemClickListener, whose boolean
 * result sets or clears selectedIndex. Group and child ids are their positions, declared stable in
 * the constructor. Groups can be expanded only on phones.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemConstants;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.presenter.fightpass.EpgPresenter;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.ChannelEpgHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.fightpass.EpgDescriptionViewHolder;

import java.util.List;

public class ChannelLiveEpgAdapter extends AbstractExpandableItemAdapter {

    /**
     * Given to every group holder; the adapter's implementation passes both arguments straight to
     * itemClickListener.
     */
    public interface NotifyDataChangedListener {
        void onDataChanged(ChannelEpg clickedEpg, boolean state);
    }

    private LayoutInflater inflater;
    private List<ChannelEpg> epgs;
    private ChannelEpgHolder.EpgItemClickListener itemClickListener;
    /**
     * Recomputed on each group bind. It is -1 when no entry is live.
     */
    private int liveIndex = -1;
    /**
     * Position in epgs of the watched entry, or -1 for none; set by setSelectedIndex or by
     * dataChangedListener.
     */
    private int selectedIndex = -1;
    private ChannelEpg selectedEpg = null;

    public ChannelLiveEpgAdapter(Context context, ChannelEpgHolder.EpgItemClickListener itemClickListener) {
        super();
        setHasStableIds(true);
        inflater = LayoutInflater.from(context);
        this.itemClickListener = itemClickListener;
    }

    /**
     * A null list is allowed and gives zero groups.
     */
    public void setEpgs(List<ChannelEpg> epgs) {
        this.epgs = epgs;
        notifyDataSetChanged();
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void setSelectedEpg(ChannelEpg selectedEpg) {
        this.selectedEpg = selectedEpg;
    }

    @Override
    public int getGroupCount() {
        return epgs == null ? 0 : epgs.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return 1;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Always 0, since each group has one child.
        return childPosition;
    }

    public ChannelEpgHolder createEpgHolder(ViewGroup parent, int viewType) {
        return new ChannelEpgHolder(inflater.inflate(R.layout.item_live_channel, parent, false),
                dataChangedListener);
    }

    public EpgDescriptionViewHolder createDescriptionHolder(ViewGroup parent, int viewType) {
        return new EpgDescriptionViewHolder(
                inflater.inflate(R.layout.item_schedule_tv_description, parent, false));
    }

    public void bindEpgHolder(ChannelEpgHolder groupHolder, int position, int viewType) {
        groupHolder.bindEpg(epgs.get(position));
        // The current entry is searched for again on every group bind, so liveIndex reflects the
        // time of the latest bind; indexOf gives the position of the first equal entry.
        ChannelEpg liveNow = EpgPresenter.findCurrentEpg(epgs);
        liveIndex = liveNow != null ? epgs.indexOf(liveNow) : -1;
        // The live state is set or cleared on every bind.
        groupHolder.setLiveNowState(position == liveIndex);
        ChannelEpg watching = null;
        if (position == selectedIndex) {
            groupHolder.showWatching();
        }

        // watching stays null when nothing is selected or selectedIndex is past the end, for
        // example index 5 after a shorter list was set.
        if (selectedIndex >= 0 && selectedIndex < epgs.size()) {
            watching = epgs.get(selectedIndex);
        }
        groupHolder.updateBlackout(selectedEpg, epgs.get(position), watching);
        final int expandStateFlags = groupHolder.getExpandStateFlags();
        boolean expanded = false;
        // Background and indicator change only when the library flags this bind as an update; the
        // indicator animates only if the expanded state changed since the last bind.
        if ((expandStateFlags & ExpandableItemConstants.STATE_FLAG_IS_UPDATED) != 0) {
            boolean animateIndicator = ((expandStateFlags & ExpandableItemConstants.STATE_FLAG_HAS_EXPANDED_STATE_CHANGED) != 0);
            if ((expandStateFlags & ExpandableItemConstants.STATE_FLAG_IS_EXPANDED) != 0) {
                expanded = true;
                groupHolder.itemView.setBackgroundResource(R.color.color_schedule_tv_item_expanded_bg);
            } else {
                groupHolder.itemView.setBackgroundResource(R.color.color_schedule_tv_item_bg);
            }

            if (groupHolder.indicator != null) {
                groupHolder.indicator.setExpanded(expanded, animateIndicator);
            }
        }
    }

    public void bindDescriptionHolder(EpgDescriptionViewHolder holder, int groupPosition, int childPosition, int viewType) {
        holder.bindEpg(epgs.get(groupPosition));
    }

    public boolean canExpandEpg(ChannelEpgHolder groupHolder, int position, int x, int y, boolean expand) {
        // On other devices this returns false, so taps never expand or collapse a group and its
        // description child is not shown.
        if(DeviceManager.getDefault().isPhone()) {
            return true;
        }
        return false;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        return 0;
    }

    private NotifyDataChangedListener dataChangedListener = new NotifyDataChangedListener() {
        @Override
        public void onDataChanged(ChannelEpg epg, boolean alreadySelected) {
            // A true result stores the clicked entry's position (-1 if it is not in epgs), and
            // false clears the selection; no rebind is requested here.
            if (itemClickListener.onEpgItemClick(epg, alreadySelected)) {
                selectedIndex = epgs.indexOf(epg);
            } else {
                selectedIndex = -1;
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        return createEpgHolder(parent, viewType);
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // The cast holds because onCreateGroupViewHolder always builds a ChannelEpgHolder; the
        // child cast below relies on onCreateChildViewHolder in the same way.
        bindEpgHolder((ChannelEpgHolder) holder, groupPosition, viewType);
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        bindDescriptionHolder((EpgDescriptionViewHolder) holder, groupPosition, childPosition, viewType);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return canExpandEpg((ChannelEpgHolder) holder, groupPosition, x, y, expand);
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        return createDescriptionHolder(parent, viewType);
    }


}
