package com.garlavo.android.nlwidgetkit.helper;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Low bandwidth mode: when the check is on and the device is on mobile data, images marked for
 * the check are not downloaded (the image view shows its low bandwidth placeholder instead).
 */
public class LowBandwidthHelper {

    private static final LowBandwidthHelper INSTANCE = new LowBandwidthHelper();

    private volatile boolean enabled = true;

    public static LowBandwidthHelper getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLowBandwidthCheckEnabled() {
        return enabled;
    }

    /** On when the check is enabled and the active network is a mobile (metered cellular) one. */
    public boolean isLowBandwidthMode(Context context) {
        if (!enabled || context == null) return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }
}
