package com.garlavo.android.tracking.qos;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

/**
 * Where and how often the QoS tracker reports, and the params every report carries.
 */
public class QoSConfig {

    private final String serverUrl;
    private final long updateInterval;
    private final NLTrackingBasicParams trackingBasicParams;

    QoSConfig(String serverUrl, long updateInterval, NLTrackingBasicParams trackingBasicParams) {
        this.serverUrl = serverUrl;
        this.updateInterval = updateInterval;
        this.trackingBasicParams = trackingBasicParams;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /** Milliseconds between two reports of a playback. */
    public long getUpdateInterval() {
        return updateInterval;
    }

    public NLTrackingBasicParams getTrackingBasicParams() {
        return trackingBasicParams;
    }
}
