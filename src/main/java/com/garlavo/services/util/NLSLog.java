/*
 * Sends debug lines to logcat only while one shared flag is on. The flag is volatile, so a
 * setDebug call on one thread is seen by callers on any other thread.
 */
package com.garlavo.services.util;

import android.util.Log;

/**
 * Debug logging of the services library; off until setDebug(true).
 */
public final class NLSLog {

    private static volatile boolean debug;

    private NLSLog() {
    }

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String message) {
        if (debug) {
            Log.d(tag, message);
        }
    }
}
