/*
 * Hosts a SurfaceView and a video MediaPlayerManager, and relays the manager's events. The
 * constructor wires the manager's listeners and Callback; each event then goes to the one
 * MediaControl.Callback set by setCallback, to the registered MediaEventListeners, and to the
 * single prepared, error or completion listener where there is one. Creating and destroying the
 * surface binds and unbinds the manager's output. The playback, track and settings methods forward
 * to the manager. The first VideoController among the descendants is linked back to this view
 * after inflation or on the first lookup.
 */
package com.garlavo.media.control;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.FullScreenManager;
import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows a video: it holds the surface the player draws on and the media manager that plays into
 * it, and hands its events to the {@link VideoController} placed inside it and to listeners.
 */
public class VideoView extends FrameLayout {

    /** The events a controller follows. */
    public interface MediaEventListener {
        void onMediaRequest(MediaRequest request);

        void onPrepared();

        void onPlayingChanged(boolean playing);

        void onBufferingChanged(boolean buffering);

        void onPositionChanged(long position);

        void onCompletion();

        void onError(MediaError error);

        void onClosedCaptionDetected(int index);

        void onSubtitlesAvailable(List<DataType.IdLanguage> subtitles, int currentId);

        void onAudioTracksAvailable(List<DataType.IdLanguage> tracks, int currentId);

        void onVideoSizeChanged(int width, int height);

        /** The media was released or replaced; completed tells whether it had played to the end. */
        void onSessionEnd(boolean completed);

        void onFullScreenChanged(boolean fullScreen);
    }

    /**
     * Created once per view in the constructor and never replaced; all playback state is read from
     * it.
     */
    private final MediaPlayerManager manager;
    private final SurfaceView surfaceView;
    /**
     * Kept in registration order without duplicates. Dispatch iterates over snapshot(), so a
     * listener may unregister itself while it is being notified.
     */
    private final List<MediaEventListener> listeners = new ArrayList<>();
    private VideoController videoController;
    private boolean fullScreenSystemUiEnabled = true;
    /**
     * True from onPrepared until an error or onRequestStop. It reflects the last events received
     * and is not read from the manager.
     */
    private boolean inPlayback;

    private FullScreenManager fullScreenLayout;
    private MediaControl.Callback controlCallback;
    private MediaControl.OnPreparedListener preparedListener;
    private MediaControl.OnErrorListener errorListener;
    private MediaControl.OnCompletionListener completionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        manager = MediaPlayerManager.createVideoManager(context);
        // managerCallback is an instance field, so it is initialised after super() and before this
        // line runs, even though it is declared further down.
        manager.setCallback(managerCallback);
        manager.setOnPreparedListener(new MediaControl.OnPreparedListener() {
            @Override
            public void onPrepared() {
                // Each event goes first to the control callback, then to the event listeners, then
                // to the single listener set by setOnPreparedListener.
                inPlayback = true;
                if (controlCallback != null) {
                    // Duration and live state are read from the manager at preparation, so a
                    // controller has them before the first position update.
                    controlCallback.onDurationChanged(manager.getDuration());
                    controlCallback.onLiveChanged(manager.isLive());
                }
                for (MediaEventListener l : snapshot()) {
                    l.onPrepared();
                }
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
            }
        });
        manager.setOnErrorListener(new MediaControl.OnErrorListener() {
            @Override
            public void onError(MediaError error) {
                inPlayback = false;
                if (controlCallback != null) {
                    // The request passed on is the one the manager holds when the error arrives.
                    controlCallback.onMediaRequestFailed(manager.getMediaRequest());
                }
                for (MediaEventListener l : snapshot()) {
                    l.onError(error);
                }
                if (errorListener != null) {
                    errorListener.onError(error);
                }
            }
        });
        manager.setOnCompletionListener(new MediaControl.OnCompletionListener() {
            @Override
            public void onCompletion() {
                if (controlCallback != null) {
                    // Completion first reports playing as false, so play/pause displays update
                    // before onCompleted.
                    controlCallback.onPlayingChanged(false);
                    controlCallback.onCompleted();
                }
                for (MediaEventListener l : snapshot()) {
                    l.onPlayingChanged(false);
                    l.onCompletion();
                }
                if (completionListener != null) {
                    completionListener.onCompletion();
                }
            }
        });
        manager.setOnFullScreenChangedListener(new MediaControl.OnFullScreenChangedListener() {
            @Override
            public void onFullScreenChanged(boolean fullScreen) {
                for (MediaEventListener l : snapshot()) {
                    l.onFullScreenChanged(fullScreen);
                }
            }
        });
        // This position listener is added once for the view's lifetime and feeds both the control
        // callback and the event listeners. addOnPositionUpdateListener adds further listeners
        // alongside it.
        manager.addPositionListener(new MediaControl.OnPositionUpdateListener() {
            @Override
            public void onPositionUpdate(long timeMs) {
                if (controlCallback != null) {
                    controlCallback.onPositionChanged(timeMs);
                }
                for (MediaEventListener l : snapshot()) {
                    l.onPositionChanged(timeMs);
                }
            }
        });

        surfaceView = new SurfaceView(context);
        // Index 0 keeps the surface beneath every other child, such as an inflated controller,
        // which is drawn on top of it.
        addView(surfaceView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // Each new surface, for example after the view is attached again, is bound to the
                // manager again.
                manager.bindSurface(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // The player goes with the surface; the request and position stay for the next one.
                manager.unbindSurface(false);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Finds the controller once the XML children exist, so it is linked to this view before
        // media is opened through it.
        getVideoController();
    }

    /** The controller placed inside this view, or null. */
    public VideoController getVideoController() {
        // Cached once found. While no controller is present, every call searches the hierarchy
        // again.
        if (videoController == null) {
            videoController = findController(this);
            if (videoController != null) {
                videoController.setVideoView(this);
            }
        }
        return videoController;
    }

    /**
     * Depth-first in child order, so the first match wins, including one nested in a child group.
     * A matching child is returned without searching inside it.
     */
    private static VideoController findController(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof VideoController) {
                return (VideoController) child;
            } else if (child instanceof ViewGroup) {
                VideoController found = findController((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public MediaControl getMediaControl() {
        return manager;
    }

    public MediaConfigurator getConfigurator() {
        return manager.getConfigurator();
    }

    public void addMediaEventListener(MediaEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMediaEventListener(MediaEventListener listener) {
        listeners.remove(listener);
    }

    private List<MediaEventListener> snapshot() {
        return new ArrayList<>(listeners);
    }

    // ------------------------------------------------------------------ playback

    public void openMedia(MediaRequest request) {
        manager.open(request);
    }

    public void pauseMedia() {
        manager.pause();
    }

    public void resumeMedia() {
        manager.play();
    }

    public void releaseMedia() {
        manager.releaseMedia();
    }

    public void seekTo(long position) {
        manager.seekToPosition(position);
    }

    public long getCurrentPosition() {
        return manager.getCurrentPosition();
    }

    public int getDuration() {
        return manager.getDuration();
    }

    public boolean isPlaying() {
        return manager.isActuallyPlaying();
    }

    public boolean isLive() {
        return manager.isLive();
    }

    public boolean isCompleted() {
        return manager.isCompleted();
    }

    /** Prepared, playing, paused or completed. */
    public boolean isInPlaybackState() {
        return inPlayback;
    }

    public DataType.SeekRange getSeekRange() {
        return manager.getSeekRange();
    }

    public MediaError getLastError() {
        return manager.getLastError();
    }

    public MediaRequest getMediaRequest() {
        return manager.getMediaRequest();
    }

    /** Moves a live stream to its newest position. */
    public void toLive() {
        manager.goLive();
    }

    public void addOnPositionUpdateListener(MediaControl.OnPositionUpdateListener listener) {
        manager.addPositionListener(listener);
    }

    /** Receives the playback events as {@link MediaControl.Callback} calls; null detaches it. */
    public void setCallback(MediaControl.Callback callback) {
        controlCallback = callback;
    }

    /**
     * Linear search by id that returns the list position, or -1 when the id is absent or the list
     * is null. Example: ids [5, 7, 9] with id 7 give 1.
     */
    private static int indexOf(List<DataType.IdBitrate> list, int id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same search over track lists. The control callback receives the position, while the event
     * listeners receive the raw id.
     */
    private static int indexOfTrack(List<DataType.IdLanguage> list, int id) {
        for (int i = 0; list != null && i < list.size(); i++) {
            if (list.get(i).id == id) {
                return i;
            }
        }
        return -1;
    }

    // ------------------------------------------------------------------ tracks

    public List<DataType.IdBitrate> getBitrates() {
        return manager.getBitrates();
    }

    public void switchBitrate(DataType.IdBitrate bitrate) {
        manager.switchBitrate(bitrate);
    }

    public boolean hasClosedCaption() {
        return manager.hasClosedCaption();
    }

    public int getClosedCaption() {
        return manager.getClosedCaptionIndex();
    }

    /** 0 turns closed captions off. */
    public void switchClosedCaption(int index) {
        manager.selectClosedCaption(index);
    }

    public List<DataType.IdLanguage> getSubtitles() {
        return manager.getSubtitleTracks();
    }

    public DataType.IdLanguage getCurrentSubtitle() {
        return manager.getCurrentSubtitleTrack();
    }

    public void switchSubtitle(DataType.IdLanguage subtitle) {
        manager.switchSubtitleTrack(subtitle);
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        return manager.getAudioTracks();
    }

    public DataType.IdLanguage getCurrentAudioStream() {
        return manager.getCurrentAudioTrack();
    }

    public void switchAudioStream(DataType.IdLanguage track) {
        manager.switchAudioTrack(track);
    }

    // ------------------------------------------------------------------ settings

    public void setOnPreparedListener(MediaControl.OnPreparedListener listener) {
        preparedListener = listener;
    }

    public void setOnErrorListener(MediaControl.OnErrorListener listener) {
        errorListener = listener;
    }

    public void setOnCompletionListener(MediaControl.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnRequestRestartListener(MediaControl.OnRequestRestartListener listener) {
        manager.setOnRequestRestartListener(listener);
    }

    public void setMediaAnalytics(MediaAnalytics analytics) {
        manager.setAnalytics(analytics);
    }

    public void setMediaConnection(MediaConnection connection) {
        manager.setConnection(connection);
    }

    public MediaConnection getMediaConnection() {
        return manager.getConnection();
    }

    public void setScreenOnWhilePlaying(boolean keep) {
        manager.setScreenOnWhilePlaying(keep);
    }

    /** A secure surface is left out of screenshots and non-secure displays. */
    public void setSurfaceViewSecure(boolean secure) {
        surfaceView.setSecure(secure);
    }

    public void setSurfaceViewRequestFocus(boolean focus) {
        surfaceView.setFocusable(focus);
        surfaceView.setFocusableInTouchMode(focus);
    }

    public boolean isFullScreenSystemUiEnabled() {
        return fullScreenSystemUiEnabled;
    }

    public void setFullScreenSystemUiEnabled(boolean enabled) {
        fullScreenSystemUiEnabled = enabled;
    }

    /** The view fills the window (its layout and the system bars, by FullScreenManager), then the player's state follows. */
    public void setFullScreen(boolean fullScreen) {
        // FullScreenManager is created on first use and reused. The layout and system bars change
        // before the manager's own full-screen state is set.
        if (fullScreenLayout == null) {
            fullScreenLayout = new FullScreenManager(this);
        }
        fullScreenLayout.setFullScreen(fullScreen);
        manager.setFullScreen(fullScreen);
    }

    public boolean isFullScreen() {
        // Read from the manager, not from the layout helper, so it follows the state last passed
        // to the manager.
        return manager.isFullScreen();
    }

    // ------------------------------------------------------------------ manager events

    private final MediaPlayerManager.Callback managerCallback = new MediaPlayerManager.Callback() {
        @Override
        public void onSessionStart(MediaRequest request) {
        }

        @Override
        public void onSessionEnd(boolean pending) {
            // Read when the session ends and passed to every listener as whether the media had
            // played to the end.
            boolean completed = manager.isCompleted();
            for (MediaEventListener l : snapshot()) {
                l.onSessionEnd(completed);
            }
            if (controlCallback != null) {
                // The control callback hears onStopped after the event listeners have seen the
                // session end.
                controlCallback.onStopped();
            }
        }

        @Override
        public void onRequestStart(MediaRequest request) {
            if (controlCallback != null) {
                controlCallback.onMediaRequest(request);
            }
            for (MediaEventListener l : snapshot()) {
                l.onMediaRequest(request);
            }
        }

        @Override
        public void onRequestStop(boolean pending) {
            // Only clears the flag behind isInPlaybackState; no listener is told.
            inPlayback = false;
        }

        @Override
        public void onDecoderTypeChanged(int decoderType) {
        }

        @Override
        public void onPlay(boolean byUser) {
            if (controlCallback != null) {
                controlCallback.onPlayingChanged(true);
            }
            for (MediaEventListener l : snapshot()) {
                l.onPlayingChanged(true);
            }
        }

        @Override
        public void onPause(boolean byUser) {
            if (controlCallback != null) {
                controlCallback.onPlayingChanged(false);
            }
            for (MediaEventListener l : snapshot()) {
                l.onPlayingChanged(false);
            }
        }

        @Override
        public void onSeek(long position) {
            if (controlCallback != null) {
                // Only marks seeking. The new position reaches listeners in onSeekCompleted.
                controlCallback.onSeeking(true);
            }
        }

        @Override
        public void onSeekCompleted() {
            if (controlCallback != null) {
                controlCallback.onSeeking(false);
            }
            // After a seek the event listeners get the position reached at once, without waiting
            // for the next periodic update.
            long position = manager.getCurrentPosition();
            for (MediaEventListener l : snapshot()) {
                l.onPositionChanged(position);
            }
        }

        @Override
        public void onSeekRangeChanged(DataType.SeekRange range) {
            if (controlCallback != null) {
                controlCallback.onSeekRange(range);
            }
        }

        @Override
        public void onGoLive() {
        }

        @Override
        public void onBufferingChanged(boolean buffering) {
            if (controlCallback != null) {
                controlCallback.onBufferingChanged(buffering);
            }
            for (MediaEventListener l : snapshot()) {
                l.onBufferingChanged(buffering);
            }
        }

        @Override
        public void onBufferFinished(long duration) {
        }

        @Override
        public void onVideoSizeChanged(int width, int height) {
            if (controlCallback != null) {
                controlCallback.onVideoSizeChanged(width, height);
            }
            for (MediaEventListener l : snapshot()) {
                l.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onBitratesAvailable(List<DataType.IdBitrate> bitrates, int currentId) {
            if (controlCallback != null) {
                // The controller gets the position of the current id in the list; -1 when that id
                // is not in it.
                controlCallback.onBitratesAvailable(bitrates, indexOf(bitrates, currentId));
            }
        }

        @Override
        public void onBitrateChanged(int bitrate) {
        }

        @Override
        public void onBitrateSwitched(DataType.IdBitrate bitrate) {
            if (controlCallback != null) {
                // Only the control callback hears bitrate switches; the event listeners have no
                // such event.
                controlCallback.onBitrateChanged(bitrate);
            }
        }

        @Override
        public void onAudioTracksAvailable(List<DataType.IdLanguage> tracks, int currentId) {
            if (controlCallback != null) {
                controlCallback.onAudioTracksAvailable(tracks, indexOfTrack(tracks, currentId));
            }
            for (MediaEventListener l : snapshot()) {
                // Event listeners get the raw current id, not the list position.
                l.onAudioTracksAvailable(tracks, currentId);
            }
        }

        @Override
        public void onAudioTrackSwitched(DataType.IdLanguage track) {
            if (controlCallback != null) {
                controlCallback.onLanguageChanged(track);
            }
        }

        @Override
        public void onSubtitleTracksAvailable(List<DataType.IdLanguage> tracks, int currentId) {
            if (controlCallback != null) {
                controlCallback.onSubtitlesAvailable(tracks, indexOfTrack(tracks, currentId));
            }
            for (MediaEventListener l : snapshot()) {
                l.onSubtitlesAvailable(tracks, currentId);
            }
        }

        @Override
        public void onSubtitleTrackSwitched(DataType.IdLanguage track) {
            if (controlCallback != null) {
                controlCallback.onSubtitleChanged(track);
            }
        }

        @Override
        public void onThumbnailsAvailable(List<DataType.IdThumbnail> thumbnails) {
            if (controlCallback != null) {
                controlCallback.onThumbnails(thumbnails);
            }
        }

        @Override
        public void onClosedCaptionDetected(int index) {
            // Only the event listeners hear detected captions; the control callback does not.
            for (MediaEventListener l : snapshot()) {
                l.onClosedCaptionDetected(index);
            }
        }

        @Override
        public void onClosedCaptionSelected(int index) {
        }

        @Override
        public void onAdActiveChanged(boolean active) {
            if (controlCallback != null) {
                // Ad playback state goes only to the control callback.
                controlCallback.onAdPlayingChanged(active);
            }
        }

        @Override
        public void onAdClicked(MediaAdvertisement advertisement, MediaAdvertisement.Ad ad, String url) {
        }

        @Override
        public void onAdFinished(MediaAdvertisement advertisement) {
        }
    };
}
