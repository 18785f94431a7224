/*
 * Builds a leanback multi-action for the audio-track control whose two states share one icon and
 * one label, so changing its index changes nothing visible.
 */
package com.garlavo.media.tv.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.leanback.widget.PlaybackControlsRow;
import androidx.core.content.ContextCompat;

import com.garlavo.media.tv.R;

public class MultiAudioAction extends PlaybackControlsRow.MultiAction{

    public MultiAudioAction(Context context) {
        super(R.id.lb_control_audio);

        // A multi-action needs one drawable per state, so two slots are filled even though both
        // hold the same audio icon.
        Drawable[] drawables = new Drawable[2];
        drawables[0] = ContextCompat.getDrawable(context,
                R.drawable.lb_control_audio);
        drawables[1] = ContextCompat.getDrawable(context,
                R.drawable.lb_control_audio);
        setDrawables(drawables);

        // Sized from the drawables so every state index has a matching label.
        String[] labels = new String[drawables.length];
        labels[0] = context.getString(R.string.lb_playback_controls_audio);
        labels[1] = context.getString(R.string.lb_playback_controls_audio);
        setLabels(labels);
    }
}
