/*
 * Wraps an ExoDoris player and a DorisPlayerView behind a small playback API. The constructor
 * builds the player and installs a control dispatcher on the view. That dispatcher lets play and
 * pause through, routes seeks through the canSeek flag and the callback, and refuses every other
 * control. load records the stream's content type and, on the first call only, attaches a metadata
 * listener. The listener forwards ID3 user text frames and event message payloads to the callback.
 * getCurrentOffsetPositionMs uses the recorded content type to decide whether to add a live DASH
 * window offset.
 */
package com.alletec.doris.ext.ima;

import android.content.Context;
import android.util.Log;

import com.alletec.doris.ExoDoris;
import com.alletec.doris.ExoDorisBuilder;
import com.alletec.doris.entity.Source;
import com.alletec.doris.ui.DorisPlayerView;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.metadata.emsg.EventMessage;
import com.google.android.exoplayer2.metadata.id3.TextInformationFrame;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.util.Util;

public class ExoDorisImaPlayer {

  private static final String TAG = ExoDorisImaPlayer.class.getName();

  private final Context context;
  private final DorisPlayerView playerView;
  private ExoDoris player;
  private ExoDorisImaPlayerCallback playerCallback;
  /**
   * Content type inferred from the most recently loaded URI; only C.TYPE_DASH changes how the
   * offset position is computed.
   */
  private int currentlyPlayingStreamType;
  /**
   * Gates seeks that come from the view's controls; enableControls and setCanSeek both write it.
   */
  private boolean canSeek;
  /**
   * The player is reused across loads, so this keeps the metadata listener from being added more
   * than once.
   */
  private boolean metadataOutputAdded;

  public ExoDorisImaPlayer(Context context, DorisPlayerView playerView) {
    this.context = context;
    this.playerView = playerView;
    this.currentlyPlayingStreamType = C.TYPE_OTHER;
    this.canSeek = true;
    initPlayer();
  }

  private void initPlayer() {

    player = new ExoDorisBuilder(context).build();
    playerView.setControlDispatcher(new ControlDispatcher() {
      @Override
      public boolean dispatchSetPlayWhenReady(Player player, boolean playWhenReady) {
        player.setPlayWhenReady(playWhenReady);
        return true;
      }

      @Override
      public boolean dispatchSeekTo(Player player, int windowIndex, long positionMs) {
        // When seeking is disabled the seek is dropped, yet true is still returned, so the view
        // treats it as dispatched.
        if (!canSeek) {
          return true;
        }
        // With a callback set, the seek goes to the callback instead of the player, which leaves
        // the callback to decide where playback lands.
        if (playerCallback != null) {
          playerCallback.onSeek(windowIndex, positionMs);
        } else {
          player.seekTo(windowIndex, positionMs);
        }
        return true;
      }

      // Previous, next, rewind, fast forward, repeat, shuffle and stop all return false, reporting
      // that nothing was dispatched.
      public boolean dispatchPrevious(Player player) {
        return false;
      }

      public boolean dispatchNext(Player player) {
        return false;
      }

      public boolean dispatchRewind(Player player) {
        return false;
      }

      public boolean dispatchFastForward(Player player) {
        return false;
      }

      @Override
      public boolean dispatchSetRepeatMode(Player player, int repeatMode) {
        return false;
      }

      @Override
      public boolean dispatchSetShuffleModeEnabled(Player player, boolean shuffleModeEnabled) {
        return false;
      }

      @Override
      public boolean dispatchStop(Player player, boolean reset) {
        return false;
      }

      public boolean isRewindEnabled() {
        return false;
      }

      public boolean isFastForwardEnabled() {
        return false;
      }
    });
  }

  public void load(Source source) {
    load(source, true, true);
  }

  /**
   * Records the stream type before loading, then attaches the metadata listener only on the first
   * load; later loads return right after player.load.
   */
  public void load(Source source, boolean resetPosition, boolean resetState) {
    currentlyPlayingStreamType = Util.inferContentType(source.getUri());
    player.load(source);
    if (metadataOutputAdded) {
      return;
    }
    metadataOutputAdded = true;
    player.addMetadataOutput(new MetadataOutput() {
      @Override
      public void onMetadata(Metadata metadata) {
        // Entries other than ID3 text frames and event messages are skipped.
        for (int i = 0; i < metadata.length(); i++) {
          Metadata.Entry entry = metadata.get(i);
          if (entry instanceof TextInformationFrame) {
            processTextInformationFrame((TextInformationFrame) entry);
          } else if (entry instanceof EventMessage) {
            processEventMessage((EventMessage) entry);
          }
        }
      }

      private void processTextInformationFrame(TextInformationFrame id3Frame) {
        // Only user-defined text frames are forwarded to the callback
        if (!id3Frame.id.equals("TXXX")) {
          return;
        }

        Log.d(TAG, "Received user text: " + id3Frame.value);
        if (playerCallback != null) {
          playerCallback.onUserTextReceived(id3Frame.value);
        }
      }

      private void processEventMessage(EventMessage eventMessage) {
        // The payload bytes are decoded with the platform default charset.
        String uri = new String(eventMessage.messageData);
        Log.d(TAG, "Received user text: " + uri);
        if (playerCallback != null) {
          playerCallback.onUserTextReceived(uri);
        }
      }
    });
  }

  public void play() {
    player.play();
  }

  public void pause() {
    player.pause();
  }

  public void seekTo(long positionMs) {
    player.seekTo(positionMs);
  }

  public void seekTo(int windowIndex, long positionMs) {
    player.seekTo(windowIndex, positionMs);
  }

  /**
   * Clearing the reference makes a second release call do nothing.
   */
  public void release() {
    if (player != null) {
      player.release();
      player = null;
    }
  }

  /**
   * Ties seeking to controller visibility, so hiding the controls also blocks seeks through the
   * dispatcher.
   */
  public void enableControls(boolean enabled) {
    if (enabled) {
      playerView.showController();
    } else {
      playerView.hideController();
    }
    canSeek = enabled;
  }

  public void setCanSeek(boolean canSeek) {
    this.canSeek = canSeek;
  }

  public boolean getCanSeek() {
    return canSeek;
  }

  public boolean isPlaying() {
    // Reports the play-when-ready flag rather than the playback state, so it is true while
    // buffering.
    return player.getPlayWhenReady();
  }

  public void setExoDorisImaPlayerCallback(ExoDorisImaPlayerCallback callback) {
    playerCallback = callback;
  }

  /**
   * Get the current playhead offset, with respect to the stream start position.
   *
   * @return For live DASH streams, the current position offset by the window start relative to the
   * presentation start; otherwise the current position relative to the start of the current period.
   */
  public long getCurrentOffsetPositionMs() {
    // With no timeline yet, the raw player position is returned.
    Timeline timeline = player.getCurrentTimeline();
    if (timeline.isEmpty()) {
      return player.getCurrentPosition();
    }
    Timeline.Window window = new Timeline.Window();
    timeline.getWindow(player.getCurrentWindowIndex(), window);
    if (window.isLive && currentlyPlayingStreamType == C.TYPE_DASH) {
      if (window.presentationStartTimeMs != C.TIME_UNSET && window.windowStartTimeMs != C.TIME_UNSET) {
        // For example, position 10000, window start 1000060000 and presentation start 1000000000
        // give 10000 + 1000060000 - 1000000000 = 70000.
        return player.getCurrentPosition() + window.windowStartTimeMs - window.presentationStartTimeMs;
      }
      // Live DASH without both timestamps falls back to the raw position.
      return player.getCurrentPosition();
    }
    Timeline.Period period = timeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period());
    // Otherwise the period's offset in the window is removed; at position 5000 with the period
    // starting at 2000 in the window, the result is 3000.
    return player.getCurrentPosition() - period.getPositionInWindowMs();
  }

  /**
   * @return duration in milliseconds
   */
  public long getDuration() {
    return player.getDuration();
  }

  public ExoDoris getExoDoris() {
    return player;
  }

  public DefaultTrackSelector getTrackSelector() {
    return player.getTrackSelector();
  }

  public void setExtraAdGroupMarkers(long[] timesMs, boolean[] playedGroups) {
    // Marker times and played flags go straight to the view; the player is not involved.
    playerView.setExtraAdGroupMarkers(timesMs, playedGroups);
  }
}
