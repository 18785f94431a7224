/*
 * Hands analytics back-ends the player's events through trackers. An analytics object makes one
 * MediaTracker per MediaControl with createTracker and takes it back with dispatchTracker.
 * MediaTracker has two layers of events: the media manager's events, written as default methods
 * that by default pass on to the abstract events, and the abstract events that every tracker must
 * implement. SimpleMediaTracker implements the abstract events as no-ops. MergedMediaAnalytics
 * joins several analytics: it keeps each one's tracker in an insertion-ordered map, and a
 * MergedMediaTracker fans every event out over that map's live values. WrappedMediaTracker passes
 * every event to a replaceable delegate and drops events while it is null.
 */
package com.garlavo.media.control;

import android.os.Bundle;

import com.garlavo.media.core.DataType;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Unused-declaration and empty-method warnings are suppressed because SimpleMediaTracker's
 * methods are intentionally empty.
 */
@SuppressWarnings({"UnusedDeclaration", "EmptyMethod"})
public interface MediaAnalytics {
    // Makes the tracker that receives one control's events. MergedMediaAnalytics accepts a null
    // result and does not store it.
    MediaTracker createTracker(MediaControl control);

    // Takes back a tracker made by createTracker. MergedMediaAnalytics calls this on each of its
    // analytics, passing null where it holds no tracker for it.
    void dispatchTracker(MediaTracker tracker);

    // Each default method turns one media-manager event into the abstract events below, so an
    // implementation that only fills in the abstract methods still sees sessions, playback,
    // buffering and completion. Overriding a default method replaces that mapping, and the
    // abstract event is then no longer raised for it.
    interface MediaTracker {
        // Events of the media manager. Where one matches an event above, it is passed on to it.

        default void onSessionStart() {
            onStart();
        }

        /**
         * pending is not passed on: every session end becomes a plain onStop.
         */
        default void onSessionEnd(boolean pending) {
            onStop();
        }

        default void onRequestStart() {
        }

        default void onRequestStop(boolean pending) {
        }

        /**
         * The time cost is dropped, and preparing always reports ready as true.
         */
        default void onPrepared(long timeCost) {
            onReady(true);
        }

        default void onPlay(boolean byUser) {
            onResume();
        }

        /**
         * Calls the no-argument onPause overload, so whether the user paused is lost.
         */
        default void onPause(boolean byUser) {
            onPause();
        }

        default void onSeekCompleted() {
        }

        default void onBufferStart() {
            onBuffering(true);
        }

        /**
         * The duration is not passed on; the end of buffering only clears the buffering flag.
         */
        default void onBufferFinish(long duration) {
            onBuffering(false);
        }

        default void onCompletion() {
            onComplete();
        }

        /**
         * By default an int bitrate goes nowhere, unlike onBitrateSwitched.
         */
        default void onBitrateChanged(int bitrate) {
        }

        default void onBitrateSwitched(DataType.IdBitrate bitrate) {
            // bitrate has the static type DataType.IdBitrate, so this resolves to the abstract
            // onBitrateChanged(IdBitrate) overload, not the int one above.
            onBitrateChanged(bitrate);
        }

        /**
         * The track Bundle is passed on unchanged as custom data.
         */
        default void onTrackChanged(Bundle track) {
            onCustomData(track);
        }

        default void onCodecInformationReady(Map<String, String> codecInformation) {
            onCodecInformation(codecInformation);
        }

        /**
         * The advertisement itself is dropped; only the fact that an ad is playing is reported.
         */
        default void onAdPrepared(MediaAdvertisement advertisement) {
            onAdPlaying(true);
        }

        /**
         * Errors and warnings have no abstract counterpart, so a tracker gets them only by
         * overriding these two methods.
         */
        default void onError(boolean pending) {
        }

        default void onWarning(String message) {
        }

        void onPosition(long positionMillis);

        void onSeek(long positionMillis);

        void onSeekEnd(long positionMillis);

        void onPause();

        void onLiveChanged(boolean liveNow);

        void onCodecInformation(Map<String, String> codecInformation);

        void onBitrateChanged(DataType.IdBitrate idBitrate);

        void onBuffering(boolean buffering);

        void onStart();

        void onResume();

        void onStop();

        void onComplete();

        void onBandwidth(int kbps);

        void onReady(boolean ready);

        void onCustomData(Bundle customData);

        void onAdPlaying(boolean playing);

        void onContentUrl(String contentUrl);

        void onMuted(boolean muted);
    }

    // A base tracker that does nothing on each abstract event, so a subclass overrides only the
    // events it wants. The manager events still reach those overrides through the interface
    // defaults.
    class SimpleMediaTracker implements MediaTracker {
        /**
         * The control passed to MediaAnalytics.createTracker, kept so that subclasses can query
         * it.
         */
        protected final MediaControl control;

        public SimpleMediaTracker(MediaControl control) {
            this.control = control;
        }

        @Override
        public void onPosition(long positionMillis) {
        }

        @Override
        public void onSeek(long positionMillis) {
        }

        @Override
        public void onSeekEnd(long positionMillis) {
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onBuffering(boolean buffering) {
        }

        @Override
        public void onStart() {
        }

        @Override
        public void onResume() {
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onComplete() {
        }

        @Override
        public void onBandwidth(int kbps) {
        }

        @Override
        public void onLiveChanged(boolean liveNow) {
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate idBitrate) {
        }

        @Override
        public void onReady(boolean ready) {
        }

        @Override
        public void onCustomData(Bundle customData) {
        }

        @Override
        public void onAdPlaying(boolean playing) {
        }

        @Override
        public void onContentUrl(String contentUrl) {
        }

        @Override
        public void onCodecInformation(Map<String, String> codecInformation) {
        }

        @Override
        public void onMuted(boolean muted) {
        }

        protected void onPositionChanged(long positionMs) {
        }
    }

    // Joins several analytics into one: each createTracker and dispatchTracker call goes to every
    // added analytics, in the order they were added.
    class MergedMediaAnalytics implements MediaAnalytics {
        /**
         * The key is an added analytics. The value is the tracker it last made, or null before
         * createTracker and after dispatchTracker. A LinkedHashMap keeps the order of add, which
         * is also the order in which events reach the trackers.
         */
        private final Map<MediaAnalytics, MediaTracker> trackers = new LinkedHashMap<MediaAnalytics, MediaTracker>();

        public MergedMediaAnalytics add(MediaAnalytics analytics) {
            // Null, and an analytics already present (by equals), are ignored, so adding the same
            // one twice doesn't double its events. Returns this so that calls can be chained.
            if (analytics != null && !trackers.containsKey(analytics)) {
                trackers.put(analytics, null);
            }
            return this;
        }

        @Override
        public MediaTracker createTracker(MediaControl control) {
            // Calling setValue while iterating the entry set changes only values, which a
            // LinkedHashMap allows without a ConcurrentModificationException.
            for (Map.Entry<MediaAnalytics, MediaTracker> analyticsMediaTrackerEntry : trackers.entrySet()) {
                MediaTracker tracker = analyticsMediaTrackerEntry.getKey().createTracker(control);
                // A null tracker leaves the entry as it stands, and each() skips null values
                // later.
                if (tracker != null) {
                    analyticsMediaTrackerEntry.setValue(tracker);
                }
            }

            // Returns null only when nothing was added; with at least one analytics, a merged
            // tracker comes back even if all of them gave null. It gets trackers.values(), a live
            // view, so later setValue calls, including the clearing in dispatchTracker, show up in
            // it without a new merged tracker.
            return !trackers.isEmpty() ? new MergedMediaTracker(trackers.values()) : null;
        }

        @Override
        public void dispatchTracker(MediaTracker tracker) {
            for (Map.Entry<MediaAnalytics, MediaTracker> entry : trackers.entrySet()) {
                MediaAnalytics analytics = entry.getKey();
                // The tracker argument is overwritten here and never read: each analytics gets
                // back the tracker it made itself, not the merged one.
                tracker = entry.getValue();
                // Clearing the slot before the call hands the tracker back, and through the live
                // values view it stops the merged tracker from sending it further events.
                if (tracker != null) {
                    entry.setValue(null);
                }
                // Called for every analytics, with null when its slot was already empty.
                analytics.dispatchTracker(tracker);
            }
        }

        /**
         * Sends each event to every non-null tracker, in the map's order. Its only state is the
         * view it shares with MergedMediaAnalytics.
         */
        private static final class MergedMediaTracker implements MediaTracker {
            private final Collection<MediaTracker> trackers;

            MergedMediaTracker(Collection<MediaTracker> trackers) {
                this.trackers = trackers;
            }

            /**
             * Wraps one event call, so that each() can apply it to every tracker.
             */
            private interface Event {
                void to(MediaTracker tracker);
            }

            /**
             * Null values appear for an analytics whose createTracker returned null or whose
             * tracker was already dispatched.
             */
            private void each(Event event) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        event.to(tracker);
                    }
                }
            }

            // The media manager's events go to each tracker as they are, so that a tracker that
            // takes one of them gets it.
            @Override public void onSessionStart() { each(t -> t.onSessionStart()); }
            @Override public void onSessionEnd(boolean pending) { each(t -> t.onSessionEnd(pending)); }
            @Override public void onRequestStart() { each(t -> t.onRequestStart()); }
            @Override public void onRequestStop(boolean pending) { each(t -> t.onRequestStop(pending)); }
            @Override public void onPrepared(long timeCost) { each(t -> t.onPrepared(timeCost)); }
            @Override public void onPlay(boolean byUser) { each(t -> t.onPlay(byUser)); }
            @Override public void onPause(boolean byUser) { each(t -> t.onPause(byUser)); }
            @Override public void onSeekCompleted() { each(t -> t.onSeekCompleted()); }
            @Override public void onBufferStart() { each(t -> t.onBufferStart()); }
            @Override public void onBufferFinish(long duration) { each(t -> t.onBufferFinish(duration)); }
            @Override public void onCompletion() { each(t -> t.onCompletion()); }
            @Override public void onBitrateChanged(int bitrate) { each(t -> t.onBitrateChanged(bitrate)); }
            @Override public void onBitrateSwitched(DataType.IdBitrate bitrate) { each(t -> t.onBitrateSwitched(bitrate)); }
            @Override public void onTrackChanged(Bundle track) { each(t -> t.onTrackChanged(track)); }
            @Override public void onCodecInformationReady(Map<String, String> info) { each(t -> t.onCodecInformationReady(info)); }
            @Override public void onAdPrepared(MediaAdvertisement ad) { each(t -> t.onAdPrepared(ad)); }
            @Override public void onError(boolean pending) { each(t -> t.onError(pending)); }
            @Override public void onWarning(String message) { each(t -> t.onWarning(message)); }

            /**
             * From here on, each abstract event is passed on with its own loop. This behaves like
             * each(): the same order, with nulls skipped.
             */
            @Override
            public void onPosition(long positionMillis) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onPosition(positionMillis);
                    }
                }
            }

            @Override
            public void onSeek(long positionMillis) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onSeek(positionMillis);
                    }
                }
            }

            @Override
            public void onSeekEnd(long positionMillis) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onSeekEnd(positionMillis);
                    }
                }
            }

            @Override
            public void onPause() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onPause();
                    }
                }
            }

            @Override
            public void onBuffering(boolean buffering) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onBuffering(buffering);
                    }
                }
            }

            @Override
            public void onStart() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onStart();
                    }
                }
            }

            @Override
            public void onResume() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onResume();
                    }
                }
            }

            @Override
            public void onStop() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onStop();
                    }
                }
            }

            @Override
            public void onComplete() {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onComplete();
                    }
                }
            }

            @Override
            public void onBandwidth(int kbps) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onBandwidth(kbps);
                    }
                }
            }

            @Override
            public void onLiveChanged(boolean liveNow) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onLiveChanged(liveNow);
                    }
                }
            }

            @Override
            public void onBitrateChanged(DataType.IdBitrate idBitrate) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onBitrateChanged(idBitrate);
                    }
                }
            }

            @Override
            public void onReady(boolean ready) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onReady(ready);
                    }
                }
            }

            @Override
            public void onCustomData(Bundle customData) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onCustomData(customData);
                    }
                }
            }

            @Override
            public void onAdPlaying(boolean playing) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onAdPlaying(playing);
                    }
                }
            }

            @Override
            public void onContentUrl(String contentUrl) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onContentUrl(contentUrl);
                    }
                }
            }

            @Override
            public void onCodecInformation(Map<String, String> codecInformation) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onCodecInformation(codecInformation);
                    }
                }
            }

            @Override
            public void onMuted(boolean muted) {
                for (MediaTracker tracker : trackers) {
                    if (tracker != null) {
                        tracker.onMuted(muted);
                    }
                }
            }
        }
    }

    // Forwards every event, manager and abstract alike, to the delegate. It overrides the defaults
    // too, so the delegate's own mapping runs once rather than the wrapper's.
    class WrappedMediaTracker implements MediaTracker {
        /**
         * Can be set by subclasses or same-package code at any time; while it is null, every event
         * is dropped.
         */
        protected MediaTracker delegate;

        @Override public void onSessionStart() { if (delegate != null) { delegate.onSessionStart(); } }
        @Override public void onSessionEnd(boolean pending) { if (delegate != null) { delegate.onSessionEnd(pending); } }
        @Override public void onRequestStart() { if (delegate != null) { delegate.onRequestStart(); } }
        @Override public void onRequestStop(boolean pending) { if (delegate != null) { delegate.onRequestStop(pending); } }
        @Override public void onPrepared(long timeCost) { if (delegate != null) { delegate.onPrepared(timeCost); } }
        @Override public void onPlay(boolean byUser) { if (delegate != null) { delegate.onPlay(byUser); } }
        @Override public void onPause(boolean byUser) { if (delegate != null) { delegate.onPause(byUser); } }
        @Override public void onSeekCompleted() { if (delegate != null) { delegate.onSeekCompleted(); } }
        @Override public void onBufferStart() { if (delegate != null) { delegate.onBufferStart(); } }
        @Override public void onBufferFinish(long duration) { if (delegate != null) { delegate.onBufferFinish(duration); } }
        @Override public void onCompletion() { if (delegate != null) { delegate.onCompletion(); } }
        @Override public void onBitrateChanged(int bitrate) { if (delegate != null) { delegate.onBitrateChanged(bitrate); } }
        @Override public void onBitrateSwitched(DataType.IdBitrate bitrate) { if (delegate != null) { delegate.onBitrateSwitched(bitrate); } }
        @Override public void onTrackChanged(Bundle track) { if (delegate != null) { delegate.onTrackChanged(track); } }
        @Override public void onCodecInformationReady(Map<String, String> info) { if (delegate != null) { delegate.onCodecInformationReady(info); } }
        @Override public void onAdPrepared(MediaAdvertisement ad) { if (delegate != null) { delegate.onAdPrepared(ad); } }
        @Override public void onError(boolean pending) { if (delegate != null) { delegate.onError(pending); } }
        @Override public void onWarning(String message) { if (delegate != null) { delegate.onWarning(message); } }

        @Override
        public void onPosition(long positionMillis) {
            if (delegate != null) {
                delegate.onPosition(positionMillis);
            }
        }

        @Override
        public void onSeek(long positionMillis) {
            if (delegate != null) {
                delegate.onSeek(positionMillis);
            }
        }

        @Override
        public void onSeekEnd(long positionMillis) {
            if (delegate != null) {
                delegate.onSeekEnd(positionMillis);
            }
        }

        @Override
        public void onPause() {
            if (delegate != null) {
                delegate.onPause();
            }
        }

        @Override
        public void onBuffering(boolean buffering) {
            if (delegate != null) {
                delegate.onBuffering(buffering);
            }
        }

        @Override
        public void onStart() {
            if (delegate != null) {
                delegate.onStart();
            }
        }

        @Override
        public void onResume() {
            if (delegate != null) {
                delegate.onResume();
            }
        }

        @Override
        public void onStop() {
            if (delegate != null) {
                delegate.onStop();
            }
        }

        @Override
        public void onComplete() {
            if (delegate != null) {
                delegate.onComplete();
            }
        }

        @Override
        public void onBandwidth(int kbps) {
            if (delegate != null) {
                delegate.onBandwidth(kbps);
            }
        }

        @Override
        public void onLiveChanged(boolean liveNow) {
            if (delegate != null) {
                delegate.onLiveChanged(liveNow);
            }
        }

        @Override
        public void onBitrateChanged(DataType.IdBitrate idBitrate) {
            if (delegate != null) {
                delegate.onBitrateChanged(idBitrate);
            }
        }

        @Override
        public void onReady(boolean ready) {
            if (delegate != null) {
                delegate.onReady(ready);
            }
        }

        @Override
        public void onCustomData(Bundle customData) {
            if (delegate != null) {
                delegate.onCustomData(customData);
            }
        }

        @Override
        public void onAdPlaying(boolean playing) {
            if (delegate != null) {
                delegate.onAdPlaying(playing);
            }
        }

        @Override
        public void onContentUrl(String contentUrl) {
            if (delegate != null) {
                delegate.onContentUrl(contentUrl);
            }
        }

        @Override
        public void onCodecInformation(Map<String, String> codecInformation) {
            if (delegate != null) {
                delegate.onCodecInformation(codecInformation);
            }
        }

        @Override
        public void onMuted(boolean muted) {
            if (delegate != null) {
                delegate.onMuted(muted);
            }
        }
    }
}
