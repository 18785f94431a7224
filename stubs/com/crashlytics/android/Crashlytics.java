// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), which no registry serves. No crash
// server can be had: the breadcrumbs and keys go to the device log (tag "Crashlytics").
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

import java.util.LinkedHashMap;
import java.util.Map;

public class Crashlytics extends Kit {
    private static final String TAG = "Crashlytics";
    private static final Map<String, Object> KEYS = new LinkedHashMap<>();
    private static String userIdentifier;

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void setBool(String key, boolean value) {
        setKey(key, value);
    }

    public static void setString(String key, String value) {
        setKey(key, value);
    }

    public static void setInt(String key, int value) {
        setKey(key, value);
    }

    public static void setUserIdentifier(String identifier) {
        userIdentifier = identifier;
        Log.d(TAG, "user=" + identifier);
    }

    private static synchronized void setKey(String key, Object value) {
        KEYS.put(key, value);
        Log.d(TAG, key + "=" + value);
    }
}
