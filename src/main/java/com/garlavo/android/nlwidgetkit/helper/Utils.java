package com.garlavo.android.nlwidgetkit.helper;

/**
 * Small device helpers of the widget kit.
 */
public final class Utils {

    /** The number of processor cores available to the app (at least 1). */
    public static int getCoreCount() {
        return Math.max(1, Runtime.getRuntime().availableProcessors());
    }

    private Utils() {
    }
}
