/*
 * Reports playback quality only: track ignores pages and events. Each playback gets a
 * QosMediaTracker built from the application context, the control and one QoSConfig shared by all
 * of them. The builder's server URL, report interval (60 seconds unless set), site id and product
 * id go into that config, with the ids as its basic params. Dispatching a finished tracker stops
 * its position updates. The tracker is enabled only when a server URL is set.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLCommonTracker;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;

/**
 * The quality-of-service tracker: it reports playback quality (startup, buffering, bitrate) of
 * each media session to the QoS server; page and event calls are not QoS data and are left to the
 * other trackers. Each playback gets a {@link QosMediaTracker}, which runs js/qos.js.
 */
public class NLQoSTracker extends NLCommonTracker {

    public static final String DEFAULT_ID = "nl.lib.tracker.qos";

    private final Context applicationContext;
    private final QoSConfig config;

    NLQoSTracker(Builder builder) {
        applicationContext = builder.context;
        NLTrackingBasicParams basic = new NLTrackingBasicParams();
        basic.put("siteID", builder.siteId);
        basic.put("productID", builder.productId);
        // The config is built once here, and every media tracker of this instance shares it.
        config = new QoSConfig(builder.serverUrl, builder.updateInterval, basic);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public QoSConfig getConfig() {
        return config;
    }

    @Override
    public String getDefaultId() {
        return DEFAULT_ID;
    }

    @Override
    public String getJsPath() {
        return "js/qos.js";
    }

    @Override
    protected NLTrackMediaAnalytics.DefaultMediaAnalytics getTrackMediaAnalytics() {
        return new NLTrackMediaAnalytics.DefaultMediaAnalytics() {
            @Override
            public MediaAnalytics.MediaTracker createTracker(MediaControl control) {
                return new QosMediaTracker(applicationContext, control, config);
            }

            // Trackers of other types are left alone; only a QosMediaTracker has position updates
            // to stop.
            @Override
            public void dispatchTracker(MediaAnalytics.MediaTracker tracker) {
                // the playback ended: its report timer stops for good
                if (tracker instanceof QosMediaTracker) ((QosMediaTracker) tracker).stopUpdatePosition();
            }
        };
    }

    @Override
    public boolean isEnabled() {
        // A null or empty server URL disables the tracker. For example, a builder without
        // setServerUrl gives a disabled tracker.
        return !TextUtils.isEmpty(config.getServerUrl());
    }

    @Override
    public void track(NLTrackingBasicParams params) {
    }

    public static class Builder {
        private final Context context;
        private String serverUrl;
        /**
         * The default of 60,000 milliseconds means one report a minute; setUpdateInterval also
         * takes milliseconds.
         */
        private long updateInterval = 60_000L;
        private String siteId;
        private String productId;

        public Builder(Context context) {
            // Stores the application context rather than the one passed in.
            this.context = context.getApplicationContext();
        }

        public Builder setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder setUpdateInterval(long updateIntervalMillis) {
            this.updateInterval = updateIntervalMillis;
            return this;
        }

        public Builder setSiteId(String siteId) {
            this.siteId = siteId;
            return this;
        }

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public NLQoSTracker build() {
            return new NLQoSTracker(this);
        }
    }
}
