package com.garlavo.android.nlwidgetkit.imageview;

import android.content.Context;
import android.util.Log;

import com.facebook.common.logging.FLog;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

/**
 * Starts Fresco for the image views, with the kit's cache keys (a force refresh time, when set,
 * changes every cache key, so cached images load again).
 */
public final class FrescoHelper {

    private static long forceRefreshTime;

    public static void initialize(Context context, boolean logging) {
        ImagePipelineConfig config = ImagePipelineConfig.newBuilder(context)
                .setCacheKeyFactory(new NLFrescoCacheKeyFactory())
                .build();
        Fresco.initialize(context, config);
        FLog.setMinimumLoggingLevel(logging ? Log.VERBOSE : Log.ERROR);
    }

    public static long getForceRefreshTime() {
        return forceRefreshTime;
    }

    public static void setForceRefreshTime(long time) {
        forceRefreshTime = time;
    }

    public static String getCacheKeySuffix() {
        return "_refresh_" + forceRefreshTime;
    }

    private FrescoHelper() {
    }
}
