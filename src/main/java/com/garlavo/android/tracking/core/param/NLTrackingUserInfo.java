package com.garlavo.android.tracking.core.param;

/**
 * The user's state; each value goes into the global params so that every tracking call carries it.
 */
public class NLTrackingUserInfo {

    private final NLTrackingGlobalParams globalParams;

    public NLTrackingUserInfo(NLTrackingGlobalParams globalParams) {
        this.globalParams = globalParams;
    }

    public void setSubscribed(boolean subscribed) {
        globalParams.put("subscribed", subscribed);
    }
}
