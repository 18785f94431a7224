package com.garlavo.toolkit.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Settings;

import java.util.Locale;

/**
 * Facts about the device and the installed app.
 */
public final class DeviceUtil {

    public static final int DEVICE_CATEGORY_PHONE = 0;
    public static final int DEVICE_CATEGORY_TABLET = 1;
    public static final int DEVICE_CATEGORY_TV = 2;

    private DeviceUtil() {
    }

    /** A stable id of the device (the Android id), "unknown" when there is none. */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null || id.length() == 0 ? "unknown" : id;
    }

    public static int getDeviceCategory(Context context) {
        int uiMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        if (uiMode == Configuration.UI_MODE_TYPE_TELEVISION) {
            return DEVICE_CATEGORY_TV;
        }
        return isTablet(context) ? DEVICE_CATEGORY_TABLET : DEVICE_CATEGORY_PHONE;
    }

    private static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the screen is tablet sized (smallest width of 600 dp or more). */
    public static boolean isTablet() {
        return Resources.getSystem().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The device type name sent to the services: "tablet" or "phone". */
    public static String getDeviceType() {
        return isTablet() ? "tablet" : "phone";
    }

    public static String getAppVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** "package/version (Android release; model)", used as the app's User-Agent. */
    public static String getDeviceInfo(Context context) {
        return String.format(Locale.US, "%s/%s (Android %s; %s)", context.getPackageName(), getAppVersionName(context),
                Build.VERSION.RELEASE, Build.MODEL);
    }

    /** The User-Agent of the app's requests. */
    public static String getUserAgent(Context context) {
        return getDeviceInfo(context);
    }
}
