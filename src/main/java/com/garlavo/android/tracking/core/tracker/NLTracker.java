package com.garlavo.android.tracking.core.tracker;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;

/**
 * A tracking service that {@link com.garlavo.android.tracking.core.NLTracking} hands each call to.
 */
public abstract class NLTracker {

    /** The id the tracker is registered under; one tracker per id. */
    public abstract String getDefaultId();

    public abstract void track(NLTrackingBasicParams params);

    public boolean isEnabled() {
        return true;
    }

    /** The tracking scripts changed: a tracker that runs one reloads it. */
    public void notifyJavaScriptChanged() {
    }
}
