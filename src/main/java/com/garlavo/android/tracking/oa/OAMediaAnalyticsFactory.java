/*
 * Builds the player analytics for the Adobe tracker: each playback control gets an OAMediaTracker
 * when the tracker is enabled, and null otherwise. The media tracker first takes media params from
 * the control's request, when it has one, and then adds the updates pushed during playback. It
 * passes each player callback to an NLAdobeAnalyticsDelegate built from the tracker's script
 * module and configuration. On prepared it hands over the startup time, then the duration together
 * with the gathered params.
 */
package com.garlavo.android.tracking.oa;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.core.DataType;

/**
 * Makes the Adobe media analytics of a tracker: each playback gets an Adobe heartbeat delegate
 * that the player's events drive.
 */
final class OAMediaAnalyticsFactory {

    static NLTrackMediaAnalytics.DefaultMediaAnalytics newInstance(final NLOATracker tracker) {
        // Only createTracker is overridden, so dispatching a finished tracker falls back to the
        // default, which does nothing.
        return new NLTrackMediaAnalytics.DefaultMediaAnalytics() {
            @Override
            public MediaAnalytics.MediaTracker createTracker(MediaControl control) {
                // no script, no Adobe tracking for this playback
                return tracker.isEnabled() ? new OAMediaTracker(control, tracker) : null;
            }
        };
    }

    /**
     * Also implements NLTrackMediaAnalytics, so params pushed during playback reach mediaParams.
     */
    static final class OAMediaTracker extends MediaAnalytics.SimpleMediaTracker implements NLTrackMediaAnalytics {

        private final NLAdobeAnalyticsDelegate delegate;
        private final NLTrackingMediaParams mediaParams = new NLTrackingMediaParams();

        OAMediaTracker(MediaControl control, NLOATracker tracker) {
            super(control);
            // The delegate takes the tracker's script module, its configuration and that
            // configuration's basic params, read once here for this playback.
            delegate = new NLAdobeAnalyticsDelegate(control, tracker.getJSTrackingModule(), tracker.getConfig(), tracker.getConfig().getTrackingBasicParams());
            if (control.getMediaRequest() != null) {
                mediaParams.putAll(NLTracking.getInstance().getMediaTrackingParams(control.getMediaRequest()));
            }
        }

        @Override
        public void updateMediaParams(NLTrackingBasicParams params) {
            // Updates go into the same params object that onPrepared later passes to the delegate.
            mediaParams.putAll(params);
        }

        @Override
        public void onPrepared(long timeCost) {
            delegate.setStartupTime(timeCost);
            delegate.trackPrepared(control.getDuration(), mediaParams);
        }

        @Override
        public void onPlay(boolean byUser) {
            delegate.trackResume(byUser);
        }

        @Override
        public void onPause(boolean byUser) {
            delegate.trackPause(byUser);
        }

        @Override
        public void onSeek(long positionMillis) {
            delegate.trackSeek(positionMillis);
        }

        @Override
        public void onSeekCompleted() {
            delegate.trackSeekCompleted();
        }

        @Override
        public void onBitrateSwitched(DataType.IdBitrate bitrate) {
            delegate.trackBitrateSwitched(bitrate);
        }

        @Override
        public void onCompletion() {
            delegate.trackCompletion();
        }

        @Override
        public void onError(boolean pending) {
            delegate.trackError(pending);
        }

        @Override
        public void onSessionEnd(boolean pending) {
            // The end of the session reaches the delegate as a release, along with whether it is
            // pending.
            delegate.trackRelease(pending);
        }
    }

    private OAMediaAnalyticsFactory() {
    }
}
