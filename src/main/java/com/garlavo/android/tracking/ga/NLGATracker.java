/*
 * Turns tracking params into Google Analytics hits. A page becomes a screen view named after the
 * page, and an event becomes an event hit with a category, an action and the page as its label;
 * other track types send nothing. The builder supplies the application context and the tracking
 * id. The Analytics tracker is created on the first hit and reused after that, and isEnabled is
 * true only when a tracking id is set.
 */
package com.garlavo.android.tracking.ga;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.CONST;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Sends page views (as screen views) and events to Google Analytics under the configured
 * tracking id.
 */
public class NLGATracker extends NLTracker {

    public static final String DEFAULT_ID = "nl.lib.tracker.ga";
    private static final String TAG = "GATracker";

    private final Context context;
    private final String trackingId;
    private Tracker tracker;

    NLGATracker(Builder builder) {
        context = builder.context;
        trackingId = builder.trackingId;
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    @Override
    public boolean isEnabled() {
        return !TextUtils.isEmpty(trackingId);
    }

    /**
     * Synchronized, so that two threads sending their first hit together create one Analytics
     * tracker rather than two.
     */
    private synchronized Tracker tracker() {
        if (tracker == null) tracker = GoogleAnalytics.getInstance(context).newTracker(trackingId);
        return tracker;
    }

    @Override
    public void track(NLTrackingBasicParams params) {
        Object type = params.get(CONST.Key.TRACK_TYPE);
        String action = string(params.get(CONST.Key.TRACK_ACTION));
        // For example, PAGE with action "start" sends a screen view, PAGE with no action also
        // sends one, and PAGE with "STOP" sends nothing.
        if (CONST.TrackType.PAGE.equals(type)) {
            // a page counts once, when it starts
            if (action != null && !"START".equalsIgnoreCase(action)) return;
            Tracker t = tracker();
            t.setScreenName(string(params.get(CONST.Key.PAGE_NAME)));
            t.send(new HitBuilders.ScreenViewBuilder().build());
            NLTrackerLog.i(TAG, "screen " + params.get(CONST.Key.PAGE_NAME));
        } else if (CONST.TrackType.EVENT.equals(type)) {
            String category = string(params.get(CONST.Key.EVENT_NAME));
            // Missing values fall back: with no event name the category is EVENT, and with no
            // action the action is empty. The label may stay null.
            tracker().send(new HitBuilders.EventBuilder()
                    .setCategory(category == null ? "EVENT" : category)
                    .setAction(action == null ? "" : action)
                    .setLabel(string(params.get(CONST.Key.PAGE_NAME)))
                    .build());
            NLTrackerLog.i(TAG, "event " + category + "/" + action);
        }
    }

    /**
     * Keeps null as null, because String.valueOf on a null object gives the text "null".
     */
    private static String string(Object value) {
        return value == null ? null : String.valueOf(value);
    }

    public static class Builder {
        private final Context context;
        private String trackingId;

        public Builder(Context context) {
            // Stores the application context, not the one passed in.
            this.context = context.getApplicationContext();
        }

        /** Sets the Google Analytics tracking id. */
        public Builder setTrackingId(String trackingId) {
            this.trackingId = trackingId;
            return this;
        }

        /** Builds the tracker. */
        public NLGATracker build() {
            return new NLGATracker(this);
        }
    }
}
