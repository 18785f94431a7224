package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * Counts the minutes of video watched; the threshold is "videosWatched" of the "nl.app.rating"
 * config (3 when unset).
 */
class VideoWatchedTrigger extends BasicCounterTrigger {

    VideoWatchedTrigger(Context context) {
        super(context, "android_rate_trigger_video_watched", ParseUtil.parseInt(RateHelper.getRateConfig("videosWatched"), 3));
    }
}
