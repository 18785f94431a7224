/*
 * Wraps one framework MediaPlayer at a time behind an ExoPlayer-style API: prepare builds a
 * player, registers its callbacks, opens the source through the RendererBuilder and prepares it
 * asynchronously. The callbacks move the numeric state through setState, which tells Listeners;
 * release resets the state to idle without telling them. A seek, play-when-ready, a rate or a
 * surface asked for before the player can take it is stored in a field and applied in prepare or
 * onPrepared. An error or release drops the MediaPlayer, so prepare may be called again.
 */
package com.garlavo.nlplayer.exoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;

import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The old TV build's player: a source (from its {@link RendererBuilder}) played with
 * play-when-ready semantics and states 1 idle, 2 preparing, 3 buffering, 4 ready, 5 ended.
 * Decoding and rendering are handed to the framework's {@link MediaPlayer}.
 */
public class Player {

    /**
     * The values rise in playback order, and the code below compares them with < and >=, so a test
     * for READY or later also passes ENDED; keep the numbers ascending.
     */
    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    /**
     * Told of every state change and of every play-when-ready call; onError runs after release, so
     * the player is already idle when it is called.
     */
    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Player itself calls onAvailableRangeChanged, onVideoFormatEnabled and onPlayRateChanged.
     */
    public interface InfoListener {
        void onVideoFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs);

        void onAvailableRangeChanged(TimeRange timeRange);

        void onAudioTrackMute();

        void onPlayRateChanged(double newRate);

        void onDroppedFrames(int count, long elapsed);

        void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

        void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                           long mediaStartTimeMs, long mediaEndTimeMs);

        void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                             long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs);

        void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs);
    }

    /** Where the media comes from and how it is asked for. */
    public abstract static class RendererBuilder {
        final Context context;
        final String userAgent;
        final Uri uri;
        final DivXDRMTestMediaDrmCallback drmCallback;

        protected RendererBuilder(Context context, String userAgent, Uri uri, DivXDRMTestMediaDrmCallback drmCallback) {
            this.context = context;
            this.userAgent = userAgent;
            this.uri = uri;
            this.drmCallback = drmCallback;
        }

        /**
         * Called by prepare on each new MediaPlayer, so the headers, including CustomData, are
         * read afresh every time the source is opened.
         */
        void open(MediaPlayer mediaPlayer) throws IOException {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", userAgent);
            // CustomData is sent only when a DRM answer exists and holds a non-null value; the HLS
            // and extractor builders pass no DRM answer.
            if (drmCallback != null && drmCallback.getCustomData() != null) {
                headers.put("CustomData", drmCallback.getCustomData());
            }
            mediaPlayer.setDataSource(context, uri, headers);
        }
    }

    private final RendererBuilder rendererBuilder;
    /**
     * Copy-on-write lists let callbacks iterate a snapshot, so a listener may add listeners while
     * it is being notified.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private final List<InfoListener> infoListeners = new CopyOnWriteArrayList<>();
    /**
     * Null before prepare and after release or an error; every method checks it before use.
     */
    private MediaPlayer mediaPlayer;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    /**
     * -1 means no seek is waiting; a seek asked for before the player can take it is kept here and
     * applied in onPrepared.
     */
    private long pendingSeek = -1;
    /**
     * Kept so the rate can be applied once a prepared player exists.
     */
    private double playRate = 1.0;
    /**
     * 0 until the first onPrepared; set again on every prepare and not reset by release.
     */
    private long availabilityStartTime;
    /**
     * Kept so a player created by a later prepare gets the same surface.
     */
    private Surface surface;

    public Player(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void addInfoListener(InfoListener listener) {
        infoListeners.add(listener);
    }

    /**
     * Changes the custom data in the shared DRM answer; the header is built in
     * RendererBuilder.open, so the new value takes effect at the next prepare. Without a DRM
     * answer the call does nothing.
     */
    public void setDivXDRMAuxInfo(String auxInfo) {
        if (rendererBuilder.drmCallback != null) {
            rendererBuilder.drmCallback.setCustomData(auxInfo);
        }
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    /**
     * Detaches the surface by setting null, both on the current player and for later prepares.
     */
    public void blockingClearSurface() {
        setSurface(null);
    }

    /** Opens the source; playback starts once ready if play-when-ready is set. */
    public void prepare() {
        // A second prepare while a player exists is ignored; after release or an error mediaPlayer
        // is null again, so prepare then builds a new one.
        if (mediaPlayer != null) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The waiting seek goes first so playback does not begin at 0, and READY is set
                // before applyPlayRate, which skips any state below READY.
                availabilityStartTime = System.currentTimeMillis();
                if (pendingSeek >= 0) {
                    player.seekTo((int) pendingSeek);
                    pendingSeek = -1;
                }
                setState(STATE_READY);
                applyPlayRate();
                // getDuration can be negative when no duration is known; it is clamped, so a
                // stream of unknown length reports the range 0..0.
                long duration = Math.max(player.getDuration(), 0);
                TimeRange range = new TimeRange.StaticTimeRange(0, duration);
                for (InfoListener l : infoListeners) {
                    l.onAvailableRangeChanged(range);
                }
                // A play request made earlier only set the flag, so playback starts here.
                if (playWhenReady) {
                    player.start();
                }
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                for (Listener l : listeners) {
                    // MediaPlayer reports no rotation or pixel aspect, so 0 degrees and square
                    // pixels are passed on.
                    l.onVideoSizeChanged(width, height, 0, 1f);
                }
                Format format = new Format("video", null, width, height, 0);
                for (InfoListener l : infoListeners) {
                    l.onVideoFormatEnabled(format, 0, getCurrentPosition());
                }
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                // Buffering start and end map to BUFFERING and READY; returning true marks them
                // handled, and other codes return false.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    setState(STATE_BUFFERING);
                    return true;
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    setState(STATE_READY);
                    return true;
                }
                return false;
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                setState(STATE_ENDED);
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                // Returning true tells MediaPlayer the error was handled, so it does not also call
                // onCompletion and report ENDED.
                reportError(new IOException("Playback failed (what " + what + ", extra " + extra + ")"));
                return true;
            }
        });
        // The source is opened before prepareAsync, which needs an initialized player, and
        // PREPARING is announced only once open succeeded.
        try {
            rendererBuilder.open(mp);
            if (surface != null) {
                mp.setSurface(surface);
            }
            setState(STATE_PREPARING);
            mp.prepareAsync();
        } catch (IOException | RuntimeException e) {
            reportError(e);
        }
    }

    private void reportError(Exception e) {
        // Releasing before notifying means a listener sees an idle player with no MediaPlayer and
        // may call prepare again from onError.
        release();
        for (Listener l : listeners) {
            l.onError(e);
        }
    }

    private void setState(int newState) {
        // Every Listener gets the new state together with the current play-when-ready flag.
        state = newState;
        for (Listener l : listeners) {
            l.onStateChanged(playWhenReady, newState);
        }
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        // Start and pause are sent only in READY; in other states the flag is just stored and
        // onPrepared reads it. Listeners hear the flag on every call, even when nothing changed.
        if (mediaPlayer != null && state == STATE_READY) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        for (Listener l : listeners) {
            l.onStateChanged(playWhenReady, state);
        }
    }

    public void seekTo(long positionMs) {
        // Positions go straight to the player once it is prepared, including in BUFFERING and
        // ENDED; otherwise they wait in pendingSeek. The int cast limits positions to
        // Integer.MAX_VALUE ms, about 24.8 days.
        if (mediaPlayer != null && (state == STATE_READY || state == STATE_BUFFERING || state == STATE_ENDED)) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeek = positionMs;
        }
    }

    public void setPlayRate(double rate) {
        // The rate is stored even when it cannot be applied yet, and InfoListeners are told in
        // every case.
        playRate = rate;
        applyPlayRate();
        for (InfoListener l : infoListeners) {
            l.onPlayRateChanged(rate);
        }
    }

    private void applyPlayRate() {
        // PlaybackParams needs API 23; before READY, or below that level, the rate waits in
        // playRate. ENDED also passes the >= test.
        if (mediaPlayer != null && state >= STATE_READY && Build.VERSION.SDK_INT >= 23) {
            try {
                // isPlaying is read first so a player that was not playing is paused again after
                // the speed change. A rejected speed is ignored, while playRate keeps it for the
                // next prepare.
                boolean playing = mediaPlayer.isPlaying();
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) playRate));
                if (!playing) {
                    mediaPlayer.pause();
                }
            } catch (RuntimeException e) {
                // the decoder keeps its rate
            }
        }
    }

    public long getCurrentPosition() {
        // Before BUFFERING the position is the waiting seek or 0: after seekTo(5000) while
        // preparing this returns 5000, and with no seek it returns 0.
        if (mediaPlayer == null || state < STATE_BUFFERING) {
            return Math.max(pendingSeek, 0);
        }
        return mediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        // 0 until buffering or ready; a negative MediaPlayer duration (unknown length) is also
        // reported as 0.
        return mediaPlayer != null && state >= STATE_BUFFERING ? Math.max(mediaPlayer.getDuration(), 0) : 0;
    }

    /** Wall-clock time (ms) at which the stream became available to this player. */
    public long getAvailabilityStartTime() {
        return availabilityStartTime;
    }

    /**
     * Frees the MediaPlayer and returns to idle without telling listeners; the surface, pending
     * seek, rate and play-when-ready flag stay for the next prepare.
     */
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        state = STATE_IDLE;
    }
}
