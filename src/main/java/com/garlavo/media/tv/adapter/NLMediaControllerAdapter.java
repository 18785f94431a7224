/*
 * Adapts the custom video view to leanback's MediaControllerAdapter so the transport glue can
 * drive playback and hear about its changes. Player events arrive through the wrapped callback,
 * which updates the prepared and buffering flags, notifies the leanback callback and forwards
 * track and selection data to the PlaybackControlsCallback. Media session play, pause and stop
 * commands are routed through the same methods the glue uses. Play, seek, fast forward and rewind
 * are ignored until markPrepared sets the prepared flag, and an ad playing change clears that flag
 * again.
 */
package com.garlavo.media.tv.adapter;

import androidx.leanback.media.MediaControllerAdapter;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.control.VideoController;
import com.garlavo.media.core.DataType;
import com.garlavo.media.tv.NLCommonVideoView;
import com.garlavo.media.tv.callback.PlaybackControlsCallback;

import java.util.List;

public class NLMediaControllerAdapter extends MediaControllerAdapter implements VideoController.SeekStateObserver {

  private NLCommonVideoView videoView;
  private MediaSessionCallback mediaSessionCallback;
  /**
   * Must be set through setPlaybackCallback before the video view delivers any event that is
   * forwarded to it.
   */
  private PlaybackControlsCallback playbackCallback;

  /**
   * Installed on the video view in the constructor; each override calls super first, then updates
   * flags or forwards the event.
   */
  private final MediaControl.WrappedCallback wrappedCallback = new MediaControl.WrappedCallback() {
    @Override
    public void onMediaRequest(MediaRequest mediaRequest) {
      super.onMediaRequest(mediaRequest);
      // The position update goes out before the glue resets its track state for the new media.
      NLMediaControllerAdapter.this.getCallback().onCurrentPositionChanged(NLMediaControllerAdapter.this);
      NLMediaControllerAdapter.this.playbackCallback.onMediaRequested(mediaRequest);
    }

    @Override
    public void onMediaRequestFailed(MediaRequest request) {
      super.onMediaRequestFailed(request);
      // A failed request is reported to leanback as buffering.
      buffering = true;
      updateBufferingState();
    }

    @Override
    public void onPositionChanged(long position) {
      super.onPositionChanged(position);
      // A position change means playback is moving, so buffering is cleared before it is
      // published.
      buffering = false;
      updateBufferingState();
      NLMediaControllerAdapter.this.getCallback().onCurrentPositionChanged(NLMediaControllerAdapter.this);
    }

    @Override
    public void onCompleted() {
      super.onCompleted();
    }

    @Override
    public void onStopped() {
      super.onStopped();
      buffering = false;
      updateBufferingState();
      NLMediaControllerAdapter.this.getCallback().onCurrentPositionChanged(NLMediaControllerAdapter.this);
    }

    @Override
    public void onBitratesAvailable(List<DataType.IdBitrate> bitrates, int defaultBitrateIndex) {
      super.onBitratesAvailable(bitrates, defaultBitrateIndex);
      playbackCallback.showBitrateSelector(bitrates, defaultBitrateIndex);
    }

    @Override
    public void onBitrateChanged(DataType.IdBitrate bitrate) {
      super.onBitrateChanged(bitrate);
      playbackCallback.onBitrateSelected(bitrate);
    }

    @Override
    public void onSubtitlesAvailable(List<DataType.IdLanguage> subtitles, int defaultSubtitleIndex) {
      super.onSubtitlesAvailable(subtitles, defaultSubtitleIndex);
      playbackCallback.showSubtitleSelector(subtitles, defaultSubtitleIndex);
    }

    @Override
    public void onLanguageChanged(DataType.IdLanguage language) {
      super.onLanguageChanged(language);
      playbackCallback.onAudioLanguageSelected(language);
    }

    @Override
    public void onAudioTracksAvailable(List<DataType.IdLanguage> tracks, int defaultTrackIndex) {
      super.onAudioTracksAvailable(tracks, defaultTrackIndex);
      playbackCallback.showAudioSelector(tracks, defaultTrackIndex);
    }

    @Override
    public void onSubtitleChanged(DataType.IdLanguage language) {
      super.onSubtitleChanged(language);
      playbackCallback.onSubtitleLanguageSelected(language);
    }

    @Override
    public void onAudioTrackChanged(int trackIndex) {
      super.onAudioTrackChanged(trackIndex);
      videoView.onClosedCaptionDetected(trackIndex);
      playbackCallback.onPlaybackPositionChanged(trackIndex);
    }

    @Override
    public void onVolumeChanged(int volume) {
      super.onVolumeChanged(volume);
      playbackCallback.setBufferingState(volume);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
      super.onLoadingChanged(isLoading);
    }

    @Override
    public void onAdPlayingChanged(boolean isPlaying) {
      super.onAdPlayingChanged(isPlaying);
      // An ad state change in either direction marks the adapter unprepared, so play, seek, fast
      // forward and rewind are ignored until markPrepared runs again.
      prepared = false;
      buffering = false;
      updateBufferingState();
      NLMediaControllerAdapter.this.getCallback().onPreparedStateChanged(NLMediaControllerAdapter.this);
      playbackCallback.toggleSubtitles();
    }
  };
  private boolean prepared = false;
  private boolean buffering = false;

  /**
   * Binds itself to the video view in three ways: the wrapped callback, a seek-state observer and
   * the media session callback.
   */
  public NLMediaControllerAdapter(MediaControllerCompat mediaController, NLCommonVideoView videoView) {
    super(mediaController);
    this.videoView = videoView;
    this.videoView.setCallback(wrappedCallback);
    this.videoView.addSeekStateObserver(this);
    mediaSessionCallback = new MediaSessionCallback();
    this.videoView.getMediaSession()
      .setCallback(mediaSessionCallback);
  }

  public void setPlaybackCallback(PlaybackControlsCallback callback) {
    playbackCallback = callback;
  }

  @Override public void play() {
    // Does nothing until prepared; if the view is already playing, the play call and notifications
    // are skipped.
    if (!prepared) {
      return;
    }
    if (!videoView.isPlaying()) {
      videoView.play();
      getCallback().onPlayStateChanged(this);
      getCallback().onCurrentPositionChanged(this);
    }
  }

  @Override public void pause() {
    // Pause has no prepared check and acts whenever the view reports that it is playing.
    if (isPlaying()) {
      videoView.pause();
      getCallback().onPlayStateChanged(this);
    }
  }

  @Override public void seekTo(long timeInMils) {
    if (!prepared) {
      return;
    }
    videoView.seekTo(timeInMils);
  }

  @Override public void fastForward() {
    if (!prepared) {
      return;
    }
    // On live streams, fast forward jumps to the live point instead of skipping ahead.
    if (videoView.isLive()) {
      videoView.toLive();
    } else {
      videoView.fastForward();
    }
  }

  @Override public void rewind() {
    if (!prepared) {
      return;
    }
    videoView.rewind();
  }

  @Override public boolean isPlaying() {
    return videoView.isPlaying();
  }

  @Override public long getCurrentPosition() {
    VideoController.SeekState seekState = getSeekState();
    // Progress is a fraction of the duration; for example, duration 60000 with progress 0.25
    // rounds to 15000. Without progress, a completed item reports its full duration and anything
    // else reports 0.
    if (seekState.hasProgress) {
      return Math.round(seekState.duration * seekState.progress);
    } else {
      return seekState.completed ? seekState.duration : 0L;
    }
  }

  @Override public long getDuration() {
    return getSeekState().duration;
  }

  @Override public void onSeekStateChanged(VideoController.SeekState state) {
    // Time updates reach the glue only while prepared and playing, so paused or unprepared states
    // keep the last times shown.
    if (prepared && isPlaying()) {
      playbackCallback.setPlaying(isLive());
    }
  }

  public VideoController.SeekState getSeekState() {
    return videoView.getSeekState();
  }

  public boolean isLive() {
    return videoView.isLive();
  }

  public void chooseClosedCaption() {
    videoView.chooseClosedCaption();
  }

  public void enterPictureInPicture() {
    videoView.pictureInPicture();
  }

  public boolean hasClosedCaption() {
    return videoView.hasClosedCaption();
  }

  /**
   * Leanback is told of the play state and completion before the session is marked stopped.
   */
  public void onPlaybackCompleted() {
    getCallback().onPlayStateChanged(this);
    getCallback().onPlayCompleted(this);
    videoView.updatePlaybackState(PlaybackStateCompat.STATE_STOPPED);
  }

  /**
   * Buffering is cleared before the error is published; message must be non-null because toString
   * is called on it.
   */
  public void reportError(int errorCode, CharSequence message) {
    buffering = false;
    updateBufferingState();
    getCallback().onPlayStateChanged(this);
    videoView.updatePlaybackState(PlaybackStateCompat.STATE_ERROR);
    getCallback().onError(this, errorCode, message.toString());
  }

  public void updateSeekPosition(long position) {
    if (prepared && isPlaying()) {
      videoView.updateSeekState(position);
    }
  }

  /**
   * The flag is set before the callbacks so listeners that query the adapter see it as prepared;
   * the session is then activated and marked playing.
   */
  public void markPrepared() {
    prepared = true;
    buffering = false;
    updateBufferingState();
    getCallback().onPreparedStateChanged(this);
    getCallback().onPlayStateChanged(this);
    videoView.getMediaSession().setActive(true);
    videoView.updatePlaybackState(PlaybackStateCompat.STATE_PLAYING);
  }

  /**
   * Publishes the current flag, so callers set buffering first and then call this.
   */
  public void updateBufferingState() {
    getCallback().onBufferingStateChanged(this, buffering);
  }

  private class MediaSessionCallback extends MediaSessionCompat.Callback {
    @Override public void onPlay() {
      NLMediaControllerAdapter.this.play();
    }

    @Override public void onPause() {
      NLMediaControllerAdapter.this.pause();
    }

    /**
     * Stop from the media session ends playback through the glue's callback instead of stopping
     * the view here.
     */
    @Override public void onStop() {
      NLMediaControllerAdapter.this.playbackCallback.finishPlayback();
    }
  }
}
