package com.garlavo.android.tracking.core.param;

/**
 * Parameters added to every tracking call (e.g. the user's state); a call's own value for the
 * same key wins.
 */
public class NLTrackingGlobalParams extends NLTrackingBasicParams {
}
