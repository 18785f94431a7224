/*
 * Binds a live-channel header inside a given root view. It finds the description, time, image and
 * status views once, wires the play button, and keeps the live badge hidden until showEpg receives
 * a schedule entry.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlavo.app.core.ui.widget.NLImageView;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.util.Date;

public class ChannelTopFragment
{
    /**
     * The h:mm a pattern gives start times such as 1:05 PM.
     */
    private final String timeFormat = "h:mm a";

    private TextView descriptionView;
    private TextView timeView;
    private NLImageView imageView;
    private NLTextView statusView;

    public ChannelTopFragment(View root, View.OnClickListener playListener)
    {
        descriptionView = (TextView) root.findViewById(R.id.channel_live_des);
        timeView = (TextView) root.findViewById(R.id.channel_live_time);
        imageView = (NLImageView) root.findViewById(R.id.channel_live_image);
        statusView = (NLTextView) root.findViewById(R.id.channel_live_stats);
        statusView.setLocalizationText("nl.p.message.livenow");
        statusView.setVisibility(View.GONE);
        ((ImageView) root.findViewById(R.id.play_channel)).setOnClickListener(playListener);
    }

    public void showEpg(ChannelEpg epgSchedule)
    {
        // A null entry leaves the views as they are, so the badge stays hidden if no entry was
        // shown before.
        if (epgSchedule == null)
        {
            return;
        }
        statusView.setLocalizationText("nl.p.message.livenow");
        statusView.setVisibility(View.VISIBLE);
        imageView.loadImage(AssistUtil.getImageUrl(epgSchedule.getImg()));
        descriptionView.setText(epgSchedule.getDescription());
        // The start is formatted from the entry's time and joined to DateUtil's end text, giving
        // for example "1:05 PM - " followed by that end text.
        String time = DateUtil.formatDate(new Date(epgSchedule.getTime()), timeFormat) + " - "
                + DateUtil.formatEndTime(epgSchedule);
        timeView.setText(time);
    }
}
