/*
 * Binds a list of VideoAttributeData to a vertical RecyclerView of text rows built for
 * focus-driven navigation. Each row shows the item name and swaps its text colour and background
 * as it gains or loses focus. A select icon appears only on rows whose item id matches the id
 * given at construction. Each row stores its adapter position as a view tag, which isFirstItem and
 * isLastItem read back inside the shared click and key listeners to detect the ends of the list.
 */
package com.garlavo.media.tv.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.media.tv.R;
import com.garlavo.media.tv.data.VideoAttributeData;

import java.util.ArrayList;

public class CommonVerticalViewAdapter extends RecyclerView.Adapter<CommonVerticalViewAdapter.VideoViewHolder> {

    private LayoutInflater inflater;
    private ArrayList<VideoAttributeData> videoAttributes;

    private View.OnClickListener clickListener;
    private View.OnKeyListener keyListener;

    /**
     * Compared with each item's getId(), not with its position, so every item whose id matches
     * shows the select icon.
     */
    private int selectedItemId = 0; //选中项id

    public CommonVerticalViewAdapter(Context context, ArrayList<VideoAttributeData> videoAttributes, int selectedItemId) {
        inflater = LayoutInflater.from(context);
        this.videoAttributes = videoAttributes;
        this.selectedItemId = selectedItemId;
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        bindItem(holder, position);
    }

    public VideoViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.item_video_attribute, parent, false);
        return new VideoViewHolder(view);
    }

    public void bindItem(final VideoViewHolder holder, int position) {

        VideoAttributeData item = videoAttributes.get(position);
        // The icon is hidden first because a recycled holder may still show it from an earlier
        // bind; the id check below shows it again only for a match.
        holder.selectIcon.setVisibility(View.INVISIBLE);
        holder.title.setText(item.getName());
        // A new focus listener replaces the old one on every bind and captures this holder, so the
        // colour change reaches the right title.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.title.setTextColor(Color.parseColor("#201F1F"));
                    view.setBackgroundResource(R.drawable.item_video_focus);
                } else {
                    holder.title.setTextColor(ContextCompat.getColor(view.getContext(), android.R.color.white));
                    view.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.transparent));
                }
            }
        });
        // isFirstItem and isLastItem read this tag back, so it has to be set again on every
        // rebind.
        holder.itemView.setTag(position);
        // Both listeners are read at bind time, so setClickListener and setKeyListener only reach
        // rows bound after the call.
        holder.itemView.setOnClickListener(clickListener);
        holder.itemView.setOnKeyListener(keyListener);
        if (position == 0) {
            holder.itemView.requestFocus();//第一个item获得焦点
        }
        if (selectedItemId == item.getId()) {
            holder.selectIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return videoAttributes == null ? 0 : videoAttributes.size();
    }

    public static class VideoViewHolder extends RecyclerView.ViewHolder {

        ImageView selectIcon;
        TextView title;

        public VideoViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.item_text);
            selectIcon = (ImageView) itemView.findViewById(R.id.item_select_icon);
        }
    }

    public boolean isLastItem(View v) {
        int position = (int) v.getTag();
        // For a list of 5 items only tag 4 counts as last; an empty list gives getItemCount() - 1
        // = -1, which no position tag matches.
        return position == getItemCount() - 1;
    }

    public boolean isFirstItem(View v) {
        return (int) v.getTag() == 0;
    }

    public void setKeyListener(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    public void setClickListener(View.OnClickListener listener){
        this.clickListener=listener;
    }
}
