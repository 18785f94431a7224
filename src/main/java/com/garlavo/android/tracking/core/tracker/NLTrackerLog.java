/*
 * Wraps Android's Log so that debug, info and warn print only after setEnabled(true), while error
 * always prints.
 */
package com.garlavo.android.tracking.core.tracker;

import android.util.Log;

/**
 * The trackers' log; quiet unless tracking debug is on.
 */
public final class NLTrackerLog {

    /**
     * Volatile, so a switch made on one thread is seen by loggers on other threads without
     * locking. It starts false, so logging is quiet.
     */
    private static volatile boolean enabled;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        if (enabled) Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        if (enabled) Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void warn(String tag, String msg) {
        if (enabled) Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    private NLTrackerLog() {
    }
}
