/*
 * Lists past programs as a flat list, one row per program, and a tap on a row hands that program
 * to an optional click listener. The adapter owns its own list: setPrograms replaces the contents
 * and addPrograms appends to them, both ignore null and both refresh the view.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.OnProgramItemClickListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.SchedulePastEventsViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the Past Events.
 */
public class SchedulePastEventsAdapter extends BaseRecyclerAdapter
{
    /**
     * Starts empty and is never replaced, only cleared and refilled.
     */
    private List<NLSProgram> programs = new ArrayList<>();

    private OnProgramItemClickListener itemClickListener;

    public SchedulePastEventsAdapter(Context context)
    {
        super(context);
    }

    public void setItemClickListener(OnProgramItemClickListener itemClickListener)
    {
        this.itemClickListener = itemClickListener;
    }

    public void setPrograms(List<NLSProgram> programs)
    {
        if (programs == null) {
            return;
        }

        // Copying the elements into this adapter's own list keeps later changes to the caller's
        // list from reaching it.
        this.programs.clear();
        this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    public void addPrograms(List<NLSProgram> programs)
    {
        if(programs==null){
            return;
        }

        // Appends after the existing rows, so calling this twice with the same list shows those
        // programs twice.
        this.programs.addAll(programs);
        notifyDataSetChanged();
    }

    public void clearPrograms()
    {
        // Does not notify, so the view keeps the old rows until the next refresh.
        this.programs.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindPastEventViewHolder((SchedulePastEventsViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createPastEventViewHolder(parent, viewType);
    }

    @NonNull
    public SchedulePastEventsViewHolder createPastEventViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_schedule_past_events, parent, false);
        return new SchedulePastEventsViewHolder(view);
    }

    public void bindPastEventViewHolder(@NonNull SchedulePastEventsViewHolder holder, int position) {
        NLSProgram program = programs.get(position);
        holder.bind(program);

        // The listener is read at tap time, so one set after binding still receives the tap, and a
        // null listener ignores it.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(program);
            }
        });
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }
}
