package com.garlavo.android.tracker.qos.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.UUID;

/**
 * Device and session values of the QoS reports (of the older QoS library and of the media
 * tracker of the current one).
 */
public final class QoSUtil {

    private static String sessionId;

    /**
     * The user id as sent to the QoS server: its MD5 as dash-separated hex pairs
     * ("3f-a2-..."), so no plain user name leaves the device.
     */
    public static String encryptUserID(String userId) {
        if (userId == null) return null;
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(userId.getBytes(StandardCharsets.UTF_8));
            StringBuilder out = new StringBuilder();
            for (byte b : digest) {
                if (out.length() > 0) out.append('-');
                out.append(String.format("%02x", b & 0xff));
            }
            return out.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String formatWindowMode(boolean fullscreen) {
        return fullscreen ? "fullscreen" : "normal";
    }

    /** "wifi", "mobile", "ethernet", "other", or "none" when offline. */
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "mobile";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ethernet";
            default:
                return "other";
        }
    }

    public static String getOsVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getDeviceType() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public static String getPhoneProviderName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm == null ? null : tm.getNetworkOperatorName();
    }

    /** The Wi-Fi MAC address, or null where the device does not give it. */
    @SuppressWarnings("deprecation")
    public static String getMac(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            String mac = info == null ? null : info.getMacAddress();
            // devices that hide the address answer this fixed value
            return mac == null || "02:00:00:00:00:00".equals(mac) ? null : mac;
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The id every report of this app run carries; renew starts a new one. (The context is the
     * callers' form; the id is kept in memory only.)
     */
    public static synchronized String getSessionID(Context context, boolean renew) {
        if (renew || sessionId == null) sessionId = UUID.randomUUID().toString();
        return sessionId;
    }

    /** Adds the device's values, as the reports name them, to the media params of a playback. */
    public static void initTrackingParameters(Context context, NLTrackingBasicParams params) {
        String mac = getMac(context);
        params.put("os", getOsVersion());
        params.put("deviceType", getDeviceType());
        params.put("clientID", mac != null ? mac : getDeviceId(context));
        params.put("carrierName", getPhoneProviderName(context));
        params.put("appVersion", getAppVersionName(context));
    }

    /** Checks what the QoS script made of a call before it is sent. */
    public static final class QoSParamUtil {

        /** A start or metadata event goes out only when the script gave values for it. */
        public static boolean checkQoSEvent(Map<String, String> trackData, Map<String, Object> params) {
            return check("event", trackData, params);
        }

        /** A media event goes out only when the script gave values for it. */
        public static boolean checkQoSMedia(Map<String, String> trackData, Map<String, Object> params) {
            return check("media", trackData, params);
        }

        private static boolean check(String kind, Map<String, String> trackData, Map<String, Object> params) {
            if (trackData == null || trackData.isEmpty()) {
                NLTrackerLog.warn("QoS", "no " + kind + " values from the script for " + params);
                return false;
            }
            return true;
        }

        private QoSParamUtil() {
        }
    }

    private QoSUtil() {
    }
}
