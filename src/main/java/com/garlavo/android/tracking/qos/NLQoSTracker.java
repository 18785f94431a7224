package com.garlavo.android.tracking.qos;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTracker;

/**
 * The quality-of-service tracker: it reports playback quality (startup, buffering, bitrate) of
 * each media session to the QoS server; page and event calls are not QoS data and are left to the
 * other trackers.
 */
public class NLQoSTracker extends NLTracker {

    public static final String DEFAULT_ID = "nl.lib.tracker.qos";

    private final Context applicationContext;
    private final QoSConfig config;

    NLQoSTracker(Builder builder) {
        applicationContext = builder.context;
        NLTrackingBasicParams basic = new NLTrackingBasicParams();
        basic.put("siteID", builder.siteId);
        basic.put("productID", builder.productId);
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
    public boolean isEnabled() {
        return !TextUtils.isEmpty(config.getServerUrl());
    }

    @Override
    public void track(NLTrackingBasicParams params) {
    }

    public static class Builder {
        private final Context context;
        private String serverUrl;
        private long updateInterval = 60_000L;
        private String siteId;
        private String productId;

        public Builder(Context context) {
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
