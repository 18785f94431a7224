package com.garlavo.media.control;

/**
 * The controls over a {@link VideoView}: it opens and releases media on the view and shows its
 * state. The view hands itself to the controller it holds.
 */
public interface VideoController {

    void setVideoView(VideoView videoView);

    void openMedia(MediaRequest request);

    void releaseMedia();

    void setOnCompletionListener(MediaControl.OnCompletionListener listener);

    /** A part of the controls (top bar, bottom bar …) that can be switched off. */
    interface ControlBar {
        void setSupported(boolean supported);
    }

    /** Texts of positions and durations. */
    interface MediaTimeFormat {
        CharSequence formatPosition(long position, boolean live);

        CharSequence formatDuration(long duration, boolean live);

        CharSequence format(Long time, boolean live);

        /** Shown while no time is known. */
        CharSequence getPlaceholderText();
    }

    /** Something whose dragging moves the seek position (a seek bar). */
    interface SeekStateProvider {
    }

    interface SeekStateObserver {
        void onSeekStateChanged(SeekState seekState);
    }

    /**
     * The seek bar's model: the range [beginTime, endTime] in media time, the position in it (and
     * its offset from the range start), progress 0..1 and their texts, and whether the viewer is
     * dragging.
     */
    class SeekState {
        /** With a range, positions are placed between rangeStart and rangeEnd. */
        public boolean rangeEnabled;
        public long rangeStart;
        public long rangeEnd;
        public boolean hasProgress;
        public long beginTime;
        public long endTime;
        public long duration;
        public long position;
        public long offset;
        public long currentPosition;
        public long currentOffset;
        public float progress;
        public float secondaryProgress;
        public boolean seekable;
        public boolean completed;
        public boolean dragging;
        public SeekStateProvider seekStateProvider;
        public CharSequence durationText;
        public CharSequence positionText;
        public CharSequence currentPositionText;
    }
}
