package com.garlavo.android.tracking.core.tracker;

import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.media.control.MediaAnalytics;

/**
 * A media tracker of a tracking service: it takes the media params that change during a playback.
 */
public interface NLTrackMediaAnalytics {

    void updateMediaParams(NLTrackingBasicParams params);

    /**
     * The player analytics a tracker hands out; its trackers take param updates through
     * {@link NLTrackMediaAnalytics}. A dispatched tracker is simply dropped.
     */
    abstract class DefaultMediaAnalytics implements MediaAnalytics {

        @Override
        public void dispatchTracker(MediaTracker tracker) {
        }
    }
}
