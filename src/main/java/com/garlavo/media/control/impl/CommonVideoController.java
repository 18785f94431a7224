package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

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

    public static final int GESTURE_SEEK = 1;
    public static final int GESTURE_VOLUME_BRIGHTNESS = 2;

    private VideoView videoView;
    private MediaControl.OnCompletionListener completionListener;
    private boolean supportFullScreenControls = true;
    private int supportedGestures = GESTURE_SEEK | GESTURE_VOLUME_BRIGHTNESS;
    private boolean playing;
    private boolean buffering;
    private long position;
    private int closedCaptionIndex;
    private List<DataType.IdLanguage> subtitles;
    private List<DataType.IdLanguage> audioStreams;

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

    @Override
    public void openMedia(MediaRequest request) {
        open(request);
    }

    /** Opens the request on this device's player. */
    protected void open(MediaRequest request) {
        if (videoView != null) {
            videoView.openMedia(request);
        }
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
        supportedGestures &= ~gestures;
    }

    public boolean isGestureSupported(int gesture) {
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

    // ------------------------------------------------------------------ hooks

    protected void onMediaRequest(MediaRequest request) {
    }

    protected void onPrepared() {
    }

    protected void onPlayingChanged(boolean playing) {
    }

    protected void onBufferingChanged(boolean buffering) {
    }

    protected void onPositionChanged(long position) {
    }

    protected void onCompletion() {
        if (completionListener != null) {
            completionListener.onCompletion();
        }
    }

    protected void onError(MediaError error) {
    }

    /** index: the caption channel in use, 0 when captions are off. */
    protected void onClosedCaptionDetected(int index) {
        closedCaptionIndex = index;
    }

    protected void onSubtitleLoaded(List<DataType.IdLanguage> list, int id) {
        subtitles = list;
    }

    protected void onAudioStreamLoaded(List<DataType.IdLanguage> list, int id) {
        audioStreams = list;
    }

    protected void onVideoSizeChanged(int width, int height) {
    }

    private final VideoView.MediaEventListener events = new VideoView.MediaEventListener() {
        @Override
        public void onMediaRequest(MediaRequest request) {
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
            CommonVideoController.this.onPositionChanged(position);
        }

        @Override
        public void onCompletion() {
            CommonVideoController.this.playing = false;
            CommonVideoController.this.onCompletion();
        }

        @Override
        public void onError(MediaError error) {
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
    };
}
