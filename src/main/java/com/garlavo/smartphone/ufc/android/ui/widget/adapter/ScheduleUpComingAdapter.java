/*
 * Builds the upcoming list from a copy of the source: the first special event moves to the top,
 * with a second copy on non-mobile devices, and a null placeholder is inserted for the switcher
 * row. On mobile, a source of A, S, B, where S is special, becomes null, S, A, B with types 30,
 * 10, 20, 20. On non-mobile it becomes S, null, S, A, B with types 10, 30, 20, 20, 20. The
 * switcher row forwards its show-all taps through a fixed forwarder to whatever listener is set at
 * tap time.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnProgramItemClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.BaseRecyclerViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.ScheduleUpcomingSwitcherViewHolder;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.ScheduleUpcomingViewHolder;
import com.garlavo.smartphone.ufc.android.util.ProgramUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Up Coming.
 */
public class ScheduleUpComingAdapter extends BaseRecyclerAdapter
{
    /**
     * Holds the display list from buildDisplayList, null entries included; it is null when the
     * source was null.
     */
    private List<NLSProgram> programs;

    private OnProgramItemClickListener itemClickListener;

    private ShowAllEventsListener showAllListener;

    public interface ShowAllEventsListener
    {
        void onShowAllEvents();
    }

    /**
     * The most recently created switcher holder, used by refreshSwitcher; it is null until a
     * switcher row has been created.
     */
    private ScheduleUpcomingSwitcherViewHolder switcherHolder;

    /**
     * The same instance is given to every switcher holder; because it reads showAllListener on
     * each tap, a listener set later still gets the call.
     */
    private final ShowAllEventsListener showAllForwarder = new ShowAllEventsListener() {
        @Override
        public void onShowAllEvents() {
            if (showAllListener != null) {
                showAllListener.onShowAllEvents();
            }
        }
    };

    public ScheduleUpComingAdapter(Context context)
    {
        super(context);
    }

    public void setItemClickListener(OnProgramItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setShowAllEventsListener(ShowAllEventsListener showAllListener)
    {
        this.showAllListener = showAllListener;
    }

    public void setPrograms(List<NLSProgram> programs)
    {
        // A null source leaves programs null, which gives zero rows, with no switcher row either.
        this.programs = buildDisplayList(programs);
        notifyDataSetChanged();
    }

    private List<NLSProgram> buildDisplayList(List<NLSProgram> source) {
        if (source == null) return null;
        // The source list itself is never changed; all moves and insertions act on this copy.
        List<NLSProgram> result = new ArrayList<>(source);
        // The first special event is moved to the top of the list;
        // when the device is not mobile it is shown twice.
        NLSProgram specialEvent = null;
        for (NLSProgram program : result) {
            if (ProgramUtil.isSpecialEvent(program)) {
                specialEvent = program;
                break;
            }
        }
        if (specialEvent != null)
        {
            result.remove(specialEvent);
            result.add(0, specialEvent);
            if (!DeviceManager.getDefault().isMobile()) {
                result.add(1, specialEvent); // Add double copy
            }
        }

        // A null entry is the placeholder for the switcher row
        if (result.isEmpty()) {
            // An empty source gives a single switcher row.
            result.add(null);
        }
        else if (DeviceManager.getDefault().isMobile()) {
            // With no special event, mobile puts the switcher first: A, B becomes null, A, B.
            // Non-mobile puts it second: A, null, B.
            result.add(0, null);
        } else {
            result.add(1, null);
        }

        return result;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindUpcomingViewHolder((BaseRecyclerViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createUpcomingViewHolder(parent, viewType);
    }

    @NonNull
    public BaseRecyclerViewHolder createUpcomingViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Types 10 and 20 share one holder class with different layouts; every other type builds
        // the switcher.
        if (10 == viewType) {
            View view = inflater.inflate(R.layout.item_schedule_upcoming_header, parent, false);
            return new ScheduleUpcomingViewHolder(view);
        } else if (20 == viewType) {
            View view = inflater.inflate(R.layout.item_schedule_upcoming, parent, false);
            return new ScheduleUpcomingViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_schedule_upcoming_switcher, parent, false);
            switcherHolder = new ScheduleUpcomingSwitcherViewHolder(view);
            return switcherHolder;
        }
    }

    public void bindUpcomingViewHolder(@NonNull BaseRecyclerViewHolder holder, int position) {
        if (holder instanceof ScheduleUpcomingViewHolder) {
            ScheduleUpcomingViewHolder viewHolder = (ScheduleUpcomingViewHolder) holder;

            // This entry is non-null, because getItemViewType gives types 10 and 20 only to
            // non-null entries.
            final NLSProgram program = programs.get(position);
            viewHolder.bind(program);

            viewHolder.setClickListener(v -> {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(program);
                }
            });

        } else if (holder instanceof ScheduleUpcomingSwitcherViewHolder) {
            ScheduleUpcomingSwitcherViewHolder viewHolder = (ScheduleUpcomingSwitcherViewHolder) holder;
            viewHolder.setListener(showAllForwarder);
        }
    }

    // 10: special event header, 20: normal event, 30: switcher
    @Override
    public int getItemViewType(int position) {
        // A null entry is the switcher placeholder and gets type 30.
        final NLSProgram program = programs.get(position);
        if (program != null) {
            boolean isDeviceMobile = DeviceManager.getDefault().isMobile();
            // On mobile the switcher comes first, so the special event is the second item
            if (isDeviceMobile) {
                // A special event that is not at the expected index, such as the second copy at
                // position 2 on non-mobile, is typed as a normal event.
                return (position == 1 && ProgramUtil.isSpecialEvent(program)) ? 10 : 20;
            }
            // Otherwise the special event is the first item
            return (position == 0 && ProgramUtil.isSpecialEvent(program)) ? 10 : 20;
        }

        return 30;
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }

    /**
     * Updates the label of the stored switcher holder without rebinding, and does nothing before
     * the switcher row exists.
     */
    public void refreshSwitcher() {
        if (switcherHolder != null) {
            switcherHolder.refreshLabel();
        }
    }
}
