package com.garlavo.nlplayer.exoplayer;

/**
 * The DRM answer of the test license set-up: it carries the custom data the player sends with
 * each key request (replaced by {@link Player#setDivXDRMAuxInfo(String)}).
 */
public class DivXDRMTestMediaDrmCallback {

    private String customData;

    public DivXDRMTestMediaDrmCallback(String customData) {
        this.customData = customData;
    }

    public String getCustomData() {
        return customData;
    }

    void setCustomData(String customData) {
        this.customData = customData;
    }
}
