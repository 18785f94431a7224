package com.garlavo.android.tracker.qos;

/**
 * The QoS tracker of the older QoS library: its parameter builders report a missing required
 * value through {@link #throwException}.
 */
public final class NLQosTracker {

    /** A QoS parameter builder was used without a required value. */
    public static void throwException(String message) {
        throw new IllegalStateException(message);
    }

    private NLQosTracker() {
    }
}
