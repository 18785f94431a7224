package com.garlavo.engine.apprate;

import android.content.Context;

import com.garlavo.toolkit.util.ParseUtil;

/**
 * Counts video starts; the threshold is "videoStarts" of the "nl.app.rating" config (5 when unset).
 */
class VideoStartsTrigger extends BasicCounterTrigger {

    VideoStartsTrigger(Context context) {
        super(context, "android_rate_trigger_video_starts", ParseUtil.parseInt(RateHelper.getRateConfig("videoStarts"), 5));
    }
}
