/*
 * Reads and writes boolean flags in one private preferences file shared by all callers, through
 * static methods only.
 */
package com.garlavo.notification.utils;

import android.content.Context;

/**
 * Flags the notification library keeps in its own shared preferences.
 */
public class ShareUtil {

    private static final String PREFERENCES_NAME = "nl_notification_share";

    /**
     * apply() updates memory at once and saves later, so getBoolean sees the value immediately but
     * no success is reported.
     */
    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
    }

    private ShareUtil() {
    }
}
