/*
 * Turns millisecond times into clock text for the player controls. formatPosition and
 * formatDuration first decide whether a live stream shows the LIVE label, and otherwise hand the
 * value to format. format splits the absolute value into hours, minutes and seconds and puts the
 * minus sign back in front. A null time gives the placeholder.
 */
package com.garlavo.media.control.impl;

import android.content.Context;

import com.garlavo.media.control.VideoController;

import java.util.Locale;

/**
 * Times as "m:ss" or "h:mm:ss"; a live position is the (negative) distance behind the live edge.
 */
public class CommonMediaTimeFormat implements VideoController.MediaTimeFormat {

    private static final String PLACEHOLDER = "--:--";

    public CommonMediaTimeFormat(Context context) {
    }

    @Override
    public CharSequence formatPosition(long position, boolean live) {
        // A live position at or past zero is at the live edge. A negative one falls through and
        // shows how far it lies behind the edge: -65000 gives "-1:05".
        if (live && position >= 0) {
            return "LIVE";
        }
        return format(position, live);
    }

    @Override
    public CharSequence formatDuration(long duration, boolean live) {
        return live ? "LIVE" : format(duration, false);
    }

    @Override
    public CharSequence format(Long time, boolean live) {
        if (time == null) {
            return PLACEHOLDER;
        }
        long ms = time;
        String sign = ms < 0 ? "-" : "";
        // The split works on the absolute value so every field stays positive. For example,
        // 3723000 ms is 3723 s, which is 1 h, 2 min and 3 s, giving "1:02:03". Minutes wrap at 60
        // only because the hours take the rest; under an hour the hours field is dropped.
        long seconds = Math.abs(ms) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds / 60) % 60;
        long secs = seconds % 60;
        return hours > 0
                ? String.format(Locale.US, "%s%d:%02d:%02d", sign, hours, minutes, secs)
                : String.format(Locale.US, "%s%d:%02d", sign, minutes, secs);
    }

    @Override
    public CharSequence getPlaceholderText() {
        return PLACEHOLDER;
    }

    /** The text of a time not known yet (0:00). */
    public CharSequence getDefaultText() {
        return format(0L, false);
    }
}
