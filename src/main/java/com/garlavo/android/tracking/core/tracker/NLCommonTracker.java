package com.garlavo.android.tracking.core.tracker;

import android.content.Context;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.media.control.MediaAnalytics;

/**
 * A tracker whose params are mapped by a tracking script, and which hands out media analytics
 * for the player.
 */
public abstract class NLCommonTracker extends NLTracker {

    /** The script this tracker runs, as the engine names it. */
    public abstract String getJsPath();

    protected abstract NLTrackMediaAnalytics.DefaultMediaAnalytics getTrackMediaAnalytics();

    /** The media analytics of one playback, or null while the tracker is off. */
    public MediaAnalytics getMediaAnalytics() {
        return isEnabled() ? getTrackMediaAnalytics() : null;
    }

    /** The script module, or null when it fails to load (the error is logged). */
    protected JSTrackingModule requireJSModule(Context applicationContext, String path) {
        try {
            return JSTrackingEngine.getInstance(applicationContext).require(path);
        } catch (Exception e) {
            NLTrackerLog.error(getDefaultId(), "cannot load " + path + ": " + e);
        }
        return null;
    }

    public static class Builder {

        public final Context applicationContext;

        /** The params every call of the built tracker carries. */
        protected final NLTrackingBasicParams params = new NLTrackingBasicParams();

        public Builder(Context context) {
            applicationContext = context.getApplicationContext();
        }
    }
}
