/*
 * A FrameLayout that sits over a VideoView. It forwards open, play, pause, seek, release and track
 * switching to the view, and it hears the view's media events through one listener object. Each
 * event first updates the controller's cached state (playing, buffering, position, caption index,
 * track lists, watched time) and then calls a protected hook that subclasses override, so getters
 * answer from the cache without asking the view. setVideoView has to come first: until a view is
 * attached, every forwarding call does nothing and view-backed getters return null, 0 or false.
 */
package com.garlavo.media.control.impl;

import android.content.Context;
import android.content.res.Configuration;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaConfigurator;
import com.garlavo.media.control.MediaConnection;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaError;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.control.VideoView;
import com.garlavo.media.core.DataType;

import java.util.List;

/**
 * The controller of a {@link VideoView}: it opens and releases the media, follows the view's
 * events (prepared, tracks, captions, completion) through overridable hooks, and switches
 * captions, subtitles and audio tracks. Gestures are bit flags (1 seek, 2 volume and brightness).
 */
public class CommonVideoController extends FrameLayout implements VideoController {

    /**
     * Bit values combined in supportedGestures. They can be passed together, e.g. GESTURE_SEEK |
     * GESTURE_VOLUME_BRIGHTNESS is 3.
     */
    public static final int GESTURE_SEEK = 1;
    public static final int GESTURE_VOLUME_BRIGHTNESS = 2;

    private VideoView videoView;
    private MediaControl.OnCompletionListener completionListener;
    private boolean supportFullScreenControls = true;
    /**
     * Both gestures start enabled. removeSupportedGestures only clears bits, and no method in this
     * class sets them again.
     */
    private int supportedGestures = GESTURE_SEEK | GESTURE_VOLUME_BRIGHTNESS;
    private boolean playing;
    private boolean buffering;
    private long position;
    private int closedCaptionIndex;
    private List<DataType.IdLanguage> subtitles;
    private List<DataType.IdLanguage> audioStreams;
    private MediaAnalytics mediaAnalytics;
    private MediaControl.OnFullScreenChangedListener fullScreenListener;
    private boolean fullScreenOnLandscape;
    /**
     * A field initializer runs after the FrameLayout constructor, so resources are already
     * available. The field keeps the last orientation seen, which lets onConfigurationChanged tell
     * a real turn of the device from any other configuration change.
     */
    private int orientation = getResources().getConfiguration().orientation;
    /**
     * watchedTime is the sum of finished playing spans. playingSince is the elapsedRealtime at
     * which the current span began, or -1 while nothing plays.
     */
    private long watchedTime;
    private long playingSince = -1;
    private TextView statusView;

    public CommonVideoController(Context context) {
        super(context);
    }

    public CommonVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setVideoView(VideoView videoView) {
        // Moves the single events listener from the old view to the new one, so a replaced view's
        // events stop reaching this controller. Passing null only detaches. Passing the same view
        // again changes nothing.
        if (this.videoView == videoView) {
            return;
        }
        if (this.videoView != null) {
            this.videoView.removeMediaEventListener(events);
        }
        this.videoView = videoView;
        if (videoView != null) {
            videoView.addMediaEventListener(events);
        }
    }

    public VideoView getVideoView() {
        return videoView;
    }

    public MediaConfigurator getConfigurator() {
        return videoView != null ? videoView.getConfigurator() : null;
    }

    public void setMediaConnection(MediaConnection connection) {
        if (videoView != null) {
            videoView.setMediaConnection(connection);
        }
    }

    public MediaConnection getMediaConnection() {
        return videoView != null ? videoView.getMediaConnection() : null;
    }

    /** Opens the request on this device's player (the base of subclasses' routing through open). */
    @Override
    public void openMedia(MediaRequest request) {
        if (videoView != null) {
            videoView.openMedia(request);
        }
    }

    /** Older form: plays the URL from its start. */
    @Deprecated
    public void openMedia(String url) {
        openMedia(new MediaRequest(url));
    }

    /** Older form: plays the URL from the given position (milliseconds). */
    @Deprecated
    public void openMedia(String url, int startPosition) {
        // The int start position is widened to long milliseconds: openMedia(url, 30000) starts 30
        // s in.
        MediaRequest request = new MediaRequest(url);
        request.setStartPosition((long) startPosition);
        openMedia(request);
    }

    /** The subclasses' hook: by default the device's player. */
    protected void open(MediaRequest request) {
        // The call is dynamically dispatched, so if a subclass overrides openMedia(MediaRequest),
        // its version runs here rather than the view's.
        openMedia(request);
    }

    public boolean isFullScreen() {
        return videoView != null && videoView.isFullScreen();
    }

    public void setFullScreen(boolean fullScreen) {
        if (videoView != null) {
            videoView.setFullScreen(fullScreen);
        }
    }

    @Override
    public void releaseMedia() {
        if (videoView != null) {
            videoView.releaseMedia();
        }
    }

    public void pauseMedia() {
        if (videoView != null) {
            videoView.pauseMedia();
        }
    }

    public void resumeMedia() {
        if (videoView != null) {
            videoView.resumeMedia();
        }
    }

    /** Play when paused, pause when playing. */
    public void togglePlayPause() {
        // Reads the cached playing flag. Only the view's playing, completion, error and
        // session-end events update that flag, so a toggle made right after pauseMedia or
        // resumeMedia, before the event arrives, acts on the old state.
        if (playing) {
            pauseMedia();
        } else {
            resumeMedia();
        }
    }

    public void seekTo(long position) {
        if (videoView != null) {
            videoView.seekTo(position);
        }
    }

    @Override
    public void setOnCompletionListener(MediaControl.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public boolean isInPlaybackState() {
        return videoView != null && videoView.isInPlaybackState();
    }

    public boolean isPlaying() {
        return playing;
    }

    public boolean isBuffering() {
        return buffering;
    }

    public long getPosition() {
        return position;
    }

    public void setSupportFullScreenControls(boolean support) {
        this.supportFullScreenControls = support;
    }

    public boolean isSupportFullScreenControls() {
        return supportFullScreenControls;
    }

    public void removeSupportedGestures(int gestures) {
        // Clears just the given bits: removeSupportedGestures(GESTURE_SEEK) turns 3 into 2.
        supportedGestures &= ~gestures;
    }

    public boolean isGestureSupported(int gesture) {
        // Every bit of the argument must be set, so isGestureSupported(3) turns false as soon as
        // either gesture has been removed.
        return (supportedGestures & gesture) == gesture;
    }

    // ------------------------------------------------------------------ captions and tracks

    public boolean hasClosedCaption() {
        return videoView != null && videoView.hasClosedCaption();
    }

    public int getClosedCaption() {
        return closedCaptionIndex;
    }

    /** 0 turns captions off, 1 on (the first caption channel). */
    public void switchClosedCaption(int mode) {
        // Negative modes clamp to 0. The index is cached before forwarding, so getClosedCaption
        // reflects the request even with no view attached.
        closedCaptionIndex = Math.max(mode, 0);
        if (videoView != null) {
            videoView.switchClosedCaption(closedCaptionIndex);
        }
    }

    public List<DataType.IdLanguage> getSubtitles() {
        return subtitles;
    }

    public DataType.IdLanguage getCurrentSubtitle() {
        return videoView != null ? videoView.getCurrentSubtitle() : null;
    }

    public void switchSubtitle(DataType.IdLanguage subtitle) {
        if (videoView != null) {
            videoView.switchSubtitle(subtitle);
        }
    }

    public boolean isMultiAudioStreams() {
        // A single track or a missing list leaves nothing to switch between.
        return audioStreams != null && audioStreams.size() > 1;
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return audioStreams;
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        return videoView != null ? videoView.getCurrentAudioStream() : null;
    }

    public void switchAudioStream(DataType.IdLanguage track) {
        if (videoView != null) {
            videoView.switchAudioStream(track);
        }
    }

    public int getDuration() {
        // With no view attached this reports 0 rather than an unknown length.
        return videoView != null ? videoView.getDuration() : 0;
    }

    public boolean isLive() {
        return videoView != null && videoView.isLive();
    }

    public boolean isCompleted() {
        return videoView != null && videoView.isCompleted();
    }

    public void addOnPositionUpdateListener(MediaControl.OnPositionUpdateListener listener) {
        if (videoView != null) {
            videoView.addOnPositionUpdateListener(listener);
        }
    }

    public void setOnPreparedListener(MediaControl.OnPreparedListener listener) {
        if (videoView != null) {
            videoView.setOnPreparedListener(listener);
        }
    }

    public void setOnErrorListener(MediaControl.OnErrorListener listener) {
        if (videoView != null) {
            videoView.setOnErrorListener(listener);
        }
    }

    public void setOnRequestRestartListener(MediaControl.OnRequestRestartListener listener) {
        if (videoView != null) {
            videoView.setOnRequestRestartListener(listener);
        }
    }

    public void setOnFullScreenChangedListener(MediaControl.OnFullScreenChangedListener listener) {
        fullScreenListener = listener;
    }

    public void setMediaAnalytics(MediaAnalytics analytics) {
        mediaAnalytics = analytics;
        if (videoView != null) {
            videoView.setMediaAnalytics(analytics);
        }
    }

    public MediaAnalytics getMediaAnalytics() {
        return mediaAnalytics;
    }

    /** Turning the device sideways enters full screen, upright leaves it. */
    public void setFullScreenOnLandscape(boolean enabled) {
        fullScreenOnLandscape = enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // only a turn of the device (another orientation) moves in or out of full screen
        if (fullScreenOnLandscape && newConfig.orientation != orientation) {
            // Landscape enters full screen; any other orientation leaves it.
            setFullScreen(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        }
        // Recorded even when fullScreenOnLandscape is off, so switching the feature on later
        // compares against the real current orientation.
        orientation = newConfig.orientation;
    }

    /** Milliseconds played in the current session. */
    public long getWatchedTime() {
        // Adds the still-running span to the closed total. For example, watchedTime 10000 with
        // playback running for 4000 ms gives 14000.
        return watchedTime + (playingSince >= 0 ? SystemClock.elapsedRealtime() - playingSince : 0);
    }

    private void trackWatchedTime(boolean playing) {
        // Only transitions count. A repeated playing=true keeps the first start time and a
        // repeated false adds nothing, so duplicate events never count a span twice.
        if (playing && playingSince < 0) {
            playingSince = SystemClock.elapsedRealtime();
        } else if (!playing && playingSince >= 0) {
            // elapsedRealtime is monotonic, so changes to the wall clock do not skew the total.
            watchedTime += SystemClock.elapsedRealtime() - playingSince;
            playingSince = -1;
        }
    }

    /** Shows every control bar of this controller. */
    public void showControlBar() {
        setBarsShown(this, true);
    }

    public void hideControlBar() {
        setBarsShown(this, false);
    }

    private static void setBarsShown(ViewGroup group, boolean shown) {
        // Walks the whole child tree. A CommonControlBar is handled as a unit and its own children
        // are not searched, because the bar branch is taken before the ViewGroup branch.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof CommonControlBar) {
                if (shown) {
                    ((CommonControlBar) child).show(false);
                } else {
                    ((CommonControlBar) child).hide(false);
                }
            } else if (child instanceof ViewGroup) {
                setBarsShown((ViewGroup) child, shown);
            }
        }
    }

    public void showLoading() {
        showLoading(null);
    }

    /** Shows that the media is loading, with the stage reached when one is given. */
    public void showLoading(CharSequence stage) {
        // A null stage shows an ellipsis, so the status text is never blank.
        showStatus(stage != null ? stage : "…");
    }

    public void showMessage(CharSequence message) {
        showStatus(message);
    }

    private void showStatus(CharSequence text) {
        // The status TextView is created on first use and reused afterwards. addView appends it as
        // the last child, so it is drawn centred above the other children, in opaque white.
        if (statusView == null) {
            statusView = new TextView(getContext());
            statusView.setTextColor(0xffffffff);
            addView(statusView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        statusView.setText(text);
        statusView.setVisibility(VISIBLE);
    }

    private void hideStatus() {
        if (statusView != null) {
            // GONE rather than INVISIBLE, so the hidden status takes no layout space. Inside this
            // class it is hidden only when playback starts.
            statusView.setVisibility(GONE);
        }
    }

    // ------------------------------------------------------------------ hooks

    protected void onFullScreenChanged(boolean fullScreen) {
    }

    /** The media was released or replaced; completed: it had played to the end. */
    protected void onReset(boolean completed) {
    }

    protected void onMediaRequest(MediaRequest request) {
    }

    protected void onPrepared() {
    }

    protected void onPlayingChanged(boolean playing) {
    }

    protected void onBufferingChanged(boolean buffering) {
    }

    protected void onPositionUpdate(long position) {
    }

    protected void onCompletion() {
        // The base hook is what reaches the completion listener, so an override that does not call
        // super stops that listener from hearing completion.
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    protected void onError(MediaError error) {
    }

    /** index: the caption channel in use, 0 when captions are off. */
    protected void onClosedCaptionDetected(int index) {
        // The base hook caches the index, so getClosedCaption follows what the player reports.
        closedCaptionIndex = index;
    }

    protected void onSubtitleLoaded(List<DataType.IdLanguage> list, int id) {
        // The id argument is not used here. Both lists are dropped again on the next media
        // request.
        subtitles = list;
    }

    protected void onAudioStreamLoaded(List<DataType.IdLanguage> list, int id) {
        audioStreams = list;
    }

    protected void onVideoSizeChanged(int width, int height) {
    }

    /**
     * The one listener registered with the view. Each method updates the cached fields before it
     * calls the matching hook, so a hook that calls a getter already sees the new value.
     */
    private final VideoView.MediaEventListener events = new VideoView.MediaEventListener() {
        @Override
        public void onMediaRequest(MediaRequest request) {
            // A new request starts a new session. Watched time and track lists are reset before
            // the subclass hook runs, so the hook sees a clean state.
            watchedTime = 0;
            playingSince = -1;
            subtitles = null;
            audioStreams = null;
            CommonVideoController.this.onMediaRequest(request);
        }

        @Override
        public void onPrepared() {
            CommonVideoController.this.onPrepared();
        }

        @Override
        public void onPlayingChanged(boolean playing) {
            // The watched span opens or closes before the playing flag changes.
            trackWatchedTime(playing);
            if (playing) {
                // Status or loading text stays up until playback really starts.
                hideStatus();
            }
            CommonVideoController.this.playing = playing;
            CommonVideoController.this.onPlayingChanged(playing);
        }

        @Override
        public void onBufferingChanged(boolean buffering) {
            CommonVideoController.this.buffering = buffering;
            CommonVideoController.this.onBufferingChanged(buffering);
        }

        @Override
        public void onPositionChanged(long position) {
            CommonVideoController.this.position = position;
            CommonVideoController.this.onPositionUpdate(position);
        }

        @Override
        public void onCompletion() {
            // Completion, error and session end all close the watched span and clear playing, so a
            // later togglePlayPause resumes instead of pausing.
            trackWatchedTime(false);
            CommonVideoController.this.playing = false;
            CommonVideoController.this.onCompletion();
        }

        @Override
        public void onError(MediaError error) {
            trackWatchedTime(false);
            CommonVideoController.this.playing = false;
            CommonVideoController.this.onError(error);
        }

        @Override
        public void onClosedCaptionDetected(int index) {
            CommonVideoController.this.onClosedCaptionDetected(index);
        }

        @Override
        public void onSubtitlesAvailable(List<DataType.IdLanguage> list, int currentId) {
            CommonVideoController.this.onSubtitleLoaded(list, currentId);
        }

        @Override
        public void onAudioTracksAvailable(List<DataType.IdLanguage> list, int currentId) {
            CommonVideoController.this.onAudioStreamLoaded(list, currentId);
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            CommonVideoController.this.onVideoSizeChanged(width, height);
        }

        @Override
        public void onSessionEnd(boolean completed) {
            trackWatchedTime(false);
            CommonVideoController.this.playing = false;
            onReset(completed);
        }

        @Override
        public void onFullScreenChanged(boolean fullScreen) {
            // The subclass hook runs before the external listener.
            CommonVideoController.this.onFullScreenChanged(fullScreen);
            if (fullScreenListener != null) {
                fullScreenListener.onFullScreenChanged(fullScreen);
            }
        }
    };
}
