/*
 * Binds a flat list of related-video programs to a single row layout, creating each
 * RelatedVideoHolder with the shared listener and a true flag.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.widget.listener.RelatedVideoListener;
import com.garlavo.smartphone.ufc.android.ui.widget.viewholder.RelatedVideoHolder;

import java.util.ArrayList;
import java.util.List;

public class DetailEventVideosAdapter extends RecyclerView.Adapter {

    private RelatedVideoListener listener;

    private Context context;

    private List<NLSProgram> programs;

    public DetailEventVideosAdapter(Context context, RelatedVideoListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void setPrograms(List<NLSProgram> programs) {
        // Copies the list so later changes by the caller do not affect the rows; programs must not
        // be null, since the ArrayList copy constructor rejects null.
        this.programs = new ArrayList<>(programs);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRelatedVideoHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRelatedVideoHolder((RelatedVideoHolder) holder, position);
    }

    public RelatedVideoHolder createRelatedVideoHolder(ViewGroup parent, int viewType) {
        // Inflates from the stored context on each creation.
        return new RelatedVideoHolder(LayoutInflater.from(context).inflate(R.layout.item_detail_event_videos, parent, false), true, listener);
    }

    public void bindRelatedVideoHolder(RelatedVideoHolder holder, int position) {
        holder.bindProgram(programs.get(position));
    }

    @Override
    public int getItemCount() {
        return programs == null ? 0 : programs.size();
    }


}
