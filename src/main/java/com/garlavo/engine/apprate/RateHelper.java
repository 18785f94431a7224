/*
 * Static helpers for the rating feature. They read and write the private "android_rate_pref_file"
 * preferences, which hold the enabled flag and the remind time. They also read keys from the
 * "nl.app.rating" config group and build the store intent opened when the user chooses to rate.
 */
package com.garlavo.engine.apprate;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.garlavo.engine.application.manager.ConfigurationManager;

import java.util.Date;
import java.util.List;

final class RateHelper {
    private RateHelper() {
    }

    static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences("android_rate_pref_file", Context.MODE_PRIVATE);
    }

    static SharedPreferences.Editor getEditor(Context context) {
        return getPreferences(context).edit();
    }

    static void setRateEnabled(Context context, boolean enabled) {
        SharedPreferences.Editor editor = getEditor(context);

        editor.putBoolean("android_rate_enabled", enabled);

        editor.apply();
    }

    static void clearRemindInterval(Context context) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.remove("android_rate_remind_interval");

        editor.apply();
    }

    static void saveRemindInterval(Context context) {
        SharedPreferences.Editor editor = getEditor(context);

        editor.remove("android_rate_remind_interval");
        // Stores the current time in milliseconds, from which onStart measures the remind
        // interval.
        editor.putLong("android_rate_remind_interval", new Date().getTime());

        editor.apply();
    }

    /**
     * Create the Intent that will be fired when the user wants to rate the app.
     */
    public static Intent createRateIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, getStoreUri(context));

        // When the Play Store is installed, pinning its package makes it open the link directly.
        // Otherwise any app that handles the URI may take it, and RateActionHandler catches the
        // case where none does.
        if (hasPlayStore(context)) {
            intent.setPackage("com.android.vending");
        }

        return intent;
    }

    private static Uri getStoreUri(Context context) {
        try {
            String storeUrl = getRateConfig("storeUrl");
            if (!TextUtils.isEmpty(storeUrl)) {
                return Uri.parse(storeUrl);
            } else {
                return Uri.parse("market://details?id=" + context.getPackageName());
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // return true if the Google Play app is on the device, false if not
    private static boolean hasPlayStore(Context context) {
        // Scans every installed application for the Play Store package name.
        List<ApplicationInfo> installedApplications = context.getPackageManager().getInstalledApplications(0);
        for (ApplicationInfo info : installedApplications) {
            if (info.packageName.equals("com.android.vending")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns whatever the configuration manager holds for key in the rating group; text and
     * getStoreUri treat a null or empty value as unset.
     */
    static String getRateConfig(String key) {
        return ConfigurationManager.NLConfigurations.getParam("nl.app.rating", key);
    }
}
