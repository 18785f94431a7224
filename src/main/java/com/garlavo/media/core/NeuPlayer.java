/*
 * Wraps either an Android MediaPlayer or an AbstractPlayer behind one API, and every backend call
 * branches on whether mediaPlayer is null. The class's own state field, not the backend, decides
 * which calls go through. start and pause are ignored outside their valid states, seeks made too
 * early are deferred, and stop releases the backend. Backend callbacks are funnelled into private
 * handle methods, which update cached duration, size, buffering and track lists and then notify
 * the one listener of each kind. Settings made before prepare (mute, speed, pending seek, default
 * language, caption index) are applied again in handlePrepared. Static members hold process-wide
 * settings and cookie managers shared by id.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.TimedText;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import com.garlavo.media.core.drm.MediaDrmCallback;

import java.io.IOException;
import java.net.CookieManager;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The player's control side: state, prepare, start, pause, seek, position, duration, buffering
 * and size events, closed captions and errors. Decoding and rendering are handed on to the
 * framework's {@link MediaPlayer}; a player built on an {@link AbstractPlayer} drives that one
 * instead (a remote receiver).
 */
public class NeuPlayer {

    private static final String TAG = "NeuPlayer";
    /**
     * A URL with this prefix is an offline MP4. checkSourceType reports it as MP4, and
     * setDataSource strips the prefix before the framework sees the URL.
     */
    private static final String OFFLINE_MP4_PREFIX = "GarlaVoOfflineMp4:";

    /** Error kinds (first argument of {@link OnErrorListener#onError}). */
    public static final int ERROR_SOURCE = 1;
    public static final int ERROR_PLAYBACK = 2;

    /**
     * The numeric order carries meaning. Checks such as state < STATE_PREPARED or state >=
     * STATE_STOPPED treat 3 to 6 as the band in which the backend accepts transport calls.
     * STATE_ERROR, at 8, lies above STOPPED, so start and direct seeks are refused there too.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;

    /**
     * log writes only when the level is above 6, so with the default nothing is written.
     */
    private static int logLevel = 6;
    private static boolean initialized;
    private static String license;
    private static int certificateResId;
    /**
     * Shared by every instance and guarded by the class lock. setCookieManager creates an entry on
     * the first use of an id; releaseCookieManager removes it.
     */
    private static final Map<Integer, CookieManager> cookieManagers = new HashMap<>();

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static synchronized boolean init() {
        initialized = true;
        return true;
    }

    public static synchronized void setLicense(String value) {
        license = value;
    }

    /** Keeps the raw resource of extra CA certificates for HTTPS sources. */
    public static void initHttps(int resId) {
        certificateResId = resId;
    }

    public static synchronized void releaseCookieManager(int id) {
        cookieManagers.remove(id);
    }

    /** Reads the stream kind from the URL's path extension. */
    public static DataType.SourceType checkSourceType(String url) {
        if (url == null) {
            return DataType.SourceType.UNKNOWN;
        }
        if (url.startsWith(OFFLINE_MP4_PREFIX)) {
            return DataType.SourceType.MP4;
        }
        String path = Uri.parse(url).getPath();
        path = path != null ? path.toLowerCase() : "";
        if (path.endsWith(".mp4") || path.endsWith(".m4v")) {
            return DataType.SourceType.MP4;
        } else if (path.endsWith(".m3u8")) {
            return DataType.SourceType.HLS;
        } else if (path.endsWith(".mpd")) {
            return DataType.SourceType.DASH;
        }
        return DataType.SourceType.UNKNOWN;
    }

    private final DataType.PlayerType playerType;
    private final MediaPlayer mediaPlayer;
    /**
     * The constructor fixes exactly one of mediaPlayer and remote as non-null, and each dual call
     * tests mediaPlayer first.
     */
    private final AbstractPlayer remote;

    private int state = STATE_IDLE;
    private String url;
    /**
     * Holds a position asked for before the backend could seek. handlePrepared applies it, and
     * until then getCurrentPosition reports it.
     */
    private Long pendingSeek;
    /**
     * Marks the seek that handlePrepared issues, so its completion is not passed on to the
     * seek-completed listener.
     */
    private boolean internalSeek;
    private boolean buffering;
    private long bufferStart;
    /**
     * The uptime at prepare. For a live stream, getSeekRange measures the window from this moment.
     */
    private long preparedTime;
    private long lastPosition;
    private int duration;
    private int videoWidth;
    private int videoHeight;
    private boolean muted;
    private double speed = 1.0;
    private boolean screenOnWhilePlaying;
    private SurfaceHolder display;

    private int closedCaptionIndex;
    private int subtitleStreamId = -1;
    private int audioStreamId = -1;
    private int bitrateId = -1;
    private int defaultBitrate;
    private int minBandwidth = -1;
    private int maxBandwidth = -1;
    private String defaultLanguage;
    private String defaultLanguageName;
    private final List<Integer> closedCaptionTracks = new ArrayList<>();
    private final List<DataType.IdLanguage> audioStreams = new ArrayList<>();
    private final List<DataType.IdLanguage> subtitleStreams = new ArrayList<>();
    private final Map<String, String> informations = new LinkedHashMap<>();

    private ClosedCaptionRender closedCaptionRender;
    private SubtitleRender subtitleRender;
    private MediaDrmCallback drmCallback;
    private String keyRedirectKey;
    private byte[] keyRedirectData;
    private byte[] keyData;
    private byte[] keySetId;
    private boolean forceInsecureDecoder;
    private boolean adStitcherEnabled;
    private boolean preciseSeek;
    private boolean proxyEnabled;
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;
    private int cookieManagerId;

    private OnPreparedListener preparedListener;
    private OnBitrateChangedListener bitrateChangedListener;
    private OnClosedCaptionDetectedListener closedCaptionListener;
    private OnCodecInformationListener codecInformationListener;
    private OnID3DataStreamListener id3Listener;
    private OnSeekCompletedListener seekCompletedListener;
    private OnSeekRangeChangedListener seekRangeListener;
    private OnVideoSizeChangedListener videoSizeListener;
    private OnBufferTimeListener bufferTimeListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnADClickListener adClickListener;

    public NeuPlayer(DataType.PlayerType playerType) {
        this.playerType = playerType;
        this.remote = null;
        this.mediaPlayer = new MediaPlayer();
        bindFramework(mediaPlayer);
    }

    public NeuPlayer(AbstractPlayer remote) {
        this.playerType = null;
        this.remote = remote;
        this.mediaPlayer = null;
        bindRemote(remote);
    }

    // ------------------------------------------------------------------ source and set-up

    public void setDataSource(String url, Map<String, String> headers) throws IOException {
        this.url = url;
        if (mediaPlayer != null) {
            // Without the context kept by LibNeuPlayer.loadLibrary, the path-only overload is used
            // and the headers are not passed. For a remote player only the URL and state are
            // recorded here.
            String source = url.startsWith(OFFLINE_MP4_PREFIX) ? url.substring(OFFLINE_MP4_PREFIX.length()) : url;
            Context context = LibNeuPlayer.getContext();
            if (context != null) {
                mediaPlayer.setDataSource(context, Uri.parse(source), headers);
            } else {
                mediaPlayer.setDataSource(source);
            }
        }
        // If the framework call throws, the IOException propagates before state and informations
        // change.
        state = STATE_INITIALIZED;
        informations.put("source", url);
    }

    public void setCookieManager(int id) {
        // The check and the insert happen under one lock, so two players that ask for the same id
        // share a single manager.
        synchronized (NeuPlayer.class) {
            if (!cookieManagers.containsKey(id)) {
                cookieManagers.put(id, new CookieManager());
            }
        }
        this.cookieManagerId = id;
    }

    public void setPreciseSeek(boolean precise) {
        this.preciseSeek = precise;
    }

    public void setHttpTimeout(int connectTimeout, int readTimeout, int retryCount) {
        this.connectTimeout = connectTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
    }

    public void setEnableProxy(boolean enabled) {
        this.proxyEnabled = enabled;
    }

    public void setEnableOrDisableADStitcher(boolean enabled) {
        this.adStitcherEnabled = enabled;
    }

    public void setKeyData(byte[] data) {
        this.keyData = data;
    }

    public void setKeySetId(byte[] keySetId) {
        this.keySetId = keySetId;
    }

    public void setKeyRedirect(String key, byte[] data) {
        this.keyRedirectKey = key;
        this.keyRedirectData = data;
    }

    public void setMediaDrmCallback(MediaDrmCallback callback) {
        this.drmCallback = callback;
    }

    public void setForceUseInsecureDecoder() {
        this.forceInsecureDecoder = true;
    }

    public void setDisplay(SurfaceHolder holder) {
        this.display = holder;
        if (mediaPlayer != null) {
            // After stop the framework player has been released and must not be called. The holder
            // is still kept in display.
            if (isReleased()) {
                return;
            }
            mediaPlayer.setDisplay(holder);
            if (holder != null) {
                // The framework applies the screen-on flag through the surface holder, so it is
                // set only when a holder is given. setScreenOnWhilePlaying stores the value for
                // this moment.
                mediaPlayer.setScreenOnWhilePlaying(screenOnWhilePlaying);
            }
        } else {
            remote.setDisplay(holder);
        }
    }

    public void setScreenOnWhilePlaying(boolean keep) {
        this.screenOnWhilePlaying = keep;
        if (mediaPlayer != null && display != null && !isReleased()) {
            mediaPlayer.setScreenOnWhilePlaying(keep);
        }
    }

    public void setClosedCaptionRender(ClosedCaptionRender render) {
        this.closedCaptionRender = render;
    }

    public void setSubtitleRender(SubtitleRender render) {
        this.subtitleRender = render;
    }

    public void setBandwidthRange(int min, int max) {
        this.minBandwidth = min;
        this.maxBandwidth = max;
    }

    public void setDefaultBitrate(int bitrate) {
        this.defaultBitrate = bitrate;
    }

    public void setDefaultLanguage(String language, String name) {
        this.defaultLanguage = language;
        this.defaultLanguageName = name;
        // Before prepare no audio tracks are known, so handlePrepared applies the language
        // instead.
        if (state >= STATE_PREPARED) {
            applyDefaultLanguage();
        }
    }

    // ------------------------------------------------------------------ transport

    public void prepareAsync() {
        // The state becomes PREPARING without checking the current one; the backend decides
        // whether prepareAsync is allowed there.
        state = STATE_PREPARING;
        if (mediaPlayer != null) {
            mediaPlayer.prepareAsync();
        } else {
            remote.prepareAsync();
        }
    }

    public void start() {
        // Ignored outside PREPARED through COMPLETED. A start before prepare finishes is not
        // queued, so callers start from the prepared listener.
        if (state < STATE_PREPARED || state >= STATE_STOPPED) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.start();
        } else {
            remote.start();
        }
        state = STATE_STARTED;
    }

    public void pause() {
        // Only a started player pauses; a second pause does nothing.
        if (state != STATE_STARTED) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        } else {
            remote.pause();
        }
        state = STATE_PAUSED;
    }

    /** Stops and frees the decoder; position and duration stay readable. */
    public void stop() {
        if (isReleased()) {
            return;
        }
        // The position is read before release so getCurrentPosition can still report it
        // afterwards.
        lastPosition = getCurrentPosition();
        if (mediaPlayer != null) {
            // The framework's stop is used only from prepared through completed. From idle,
            // preparing or error it is skipped, and release follows in every case.
            if (state >= STATE_PREPARED && state <= STATE_COMPLETED) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        } else {
            remote.stop();
            remote.release();
        }
        // isReleased tests only this state, so every guard that checks it treats the backend as
        // gone from here on.
        state = STATE_STOPPED;
        if (subtitleRender != null) {
            subtitleRender.reset();
        }
    }

    /** Before prepare the position is kept and applied once prepared. */
    public void seekTo(long ms) {
        // Also taken while stopped or in error. For example, seekTo(30000) during preparing stores
        // 30000, and handlePrepared later seeks there.
        if (state < STATE_PREPARED || state >= STATE_STOPPED) {
            pendingSeek = ms;
            return;
        }
        // Kept as the fallback that getCurrentPosition returns in states where the backend is not
        // asked.
        lastPosition = ms;
        if (mediaPlayer != null) {
            if (Build.VERSION.SDK_INT >= 26) {
                // From API 26, precise seeks land on the exact frame (SEEK_CLOSEST) and others on
                // the preceding sync frame, which is faster. Older APIs take only int
                // milliseconds, so the value is narrowed.
                mediaPlayer.seekTo(ms, preciseSeek ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
            } else {
                mediaPlayer.seekTo((int) ms);
            }
        } else {
            remote.seekTo(ms);
        }
    }

    /** Moves a live stream to its newest position. */
    public void goLive() {
        DataType.SeekRange range = getSeekRange();
        if (isLive() && range != null) {
            // For a live stream the end is measured from prepare time, as getSeekRange computes
            // it.
            seekTo(range.endTime);
        }
    }

    public boolean isPlaying() {
        if (isReleased() || state < STATE_PREPARED) {
            return false;
        }
        return mediaPlayer != null ? mediaPlayer.isPlaying() : remote.isPlaying();
    }

    public boolean isBuffering() {
        return buffering;
    }

    /** A stream without a duration is live. */
    public boolean isLive() {
        if (remote != null) {
            return remote.isLive();
        }
        // A framework stream counts as live once prepared with a duration of zero or less, the
        // value the framework gives when it knows no length.
        return state >= STATE_PREPARED && duration <= 0;
    }

    public long getCurrentPosition() {
        if (isReleased() || state < STATE_PREPARED || state == STATE_ERROR) {
            // The pending seek wins over the last known position: after stop this is the position
            // read when stopping, and while preparing it is any requested seek.
            return pendingSeek != null ? pendingSeek : lastPosition;
        }
        lastPosition = mediaPlayer != null ? mediaPlayer.getCurrentPosition() : remote.getCurrentPosition();
        return lastPosition;
    }

    public int getDuration() {
        if (remote != null && !isReleased()) {
            // A remote duration is read again on every call and narrowed to int; a framework
            // duration is fixed at prepare.
            duration = (int) remote.getDuration();
        }
        // Negative durations are reported as 0.
        return Math.max(duration, 0);
    }

    /** On demand the whole stream; live the span since it was prepared, which goes on in real time. */
    public DataType.SeekRange getSeekRange() {
        if (state < STATE_PREPARED) {
            return null;
        }
        // On demand the window is 0 to duration. Live, the end is the larger of the current
        // position and the time since prepare: prepared 90 s ago at position 60000 gives 0 to
        // 90000.
        long end = isLive() ? Math.max(getCurrentPosition(), android.os.SystemClock.uptimeMillis() - preparedTime) : getDuration();
        return new DataType.SeekRange(0, end);
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getExtendFlags() {
        return remote != null && !isReleased() ? remote.getExtendFlags() : 0;
    }

    public int getDropFrameCount() {
        return 0;
    }

    public long getBytesLoaded() {
        return 0;
    }

    public void mute(boolean mute) {
        this.muted = mute;
        // The flag is stored even after release, and handlePrepared applies it again once a new
        // prepare completes.
        float volume = mute ? 0f : 1f;
        if (isReleased()) {
            return;
        }
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        } else {
            remote.setVolume(volume, volume);
        }
    }

    public boolean isMute() {
        return muted;
    }

    public void setPlaybackSpeed(double speed) {
        double previous = this.speed;
        this.speed = speed;
        // PlaybackParams needs API 23 and a prepared framework player. Otherwise the speed is only
        // stored, and handlePrepared applies it when it is not 1.0.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= 23 && state >= STATE_PREPARED && !isReleased()) {
            try {
                boolean playing = mediaPlayer.isPlaying();
                mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed((float) speed));
                // Setting playback params can start the framework player, so a player that was not
                // playing is paused again.
                if (!playing) {
                    mediaPlayer.pause();
                }
            } catch (RuntimeException e) {
                log("Speed " + speed + " not supported: " + e);
                // When the speed is rejected the old value comes back, so getPlaybackSpeed matches
                // what plays.
                this.speed = previous;
            }
        }
    }

    public double getPlaybackSpeed() {
        return speed;
    }

    // ------------------------------------------------------------------ tracks

    public DataType.PlayerInfo getPlayerInfo() {
        DataType.PlayerInfo info = new DataType.PlayerInfo();
        info.playerType = playerType;
        info.videoWidth = videoWidth;
        info.videoHeight = videoHeight;
        return info;
    }

    public Map<String, String> getInformations() {
        // A copy, so callers cannot change the internal map; the insertion order of keys is kept.
        return new LinkedHashMap<>(informations);
    }

    /** The framework player picks the rendition itself, so no bitrate list is offered. */
    public List<DataType.IdBitrate> getBitrates() {
        return null;
    }

    public int getBitrateId() {
        return bitrateId;
    }

    public void switchBitrate(int id) {
        this.bitrateId = id;
    }

    public List<DataType.IdLanguage> getAudioStreams() {
        // Returns null instead of an empty list when no audio track is known. Otherwise it returns
        // a copy.
        return audioStreams.isEmpty() ? null : new ArrayList<>(audioStreams);
    }

    public int getAudioStreamId() {
        return audioStreamId;
    }

    public void switchAudioStream(int id) {
        // The id is a framework track index taken from readTracks. It is recorded only if
        // selectTrack succeeded, so switches made before prepare, or on a remote player, are
        // dropped.
        if (selectTrack(id)) {
            audioStreamId = id;
        }
    }

    public List<DataType.IdLanguage> getSubtitleStreams() {
        return subtitleStreams.isEmpty() ? null : new ArrayList<>(subtitleStreams);
    }

    public int getSubtitleStreamId() {
        return subtitleStreamId;
    }

    /** -1 turns subtitles off. */
    public void switchSubtitleStream(int id) {
        if (id < 0) {
            // With subtitles already off this passes -1, which deselectTrack ignores, so turning
            // them off twice does no harm.
            deselectTrack(subtitleStreamId);
            subtitleStreamId = -1;
            if (subtitleRender != null) {
                subtitleRender.reset();
            }
        } else if (selectTrack(id)) {
            subtitleStreamId = id;
        }
    }

    public List<DataType.IdThumbnail> getThumbnailStreams() {
        return null;
    }

    /** 0 turns closed captions off; n selects the n-th caption channel of the stream. */
    public void selectClosedCaption(int index) {
        int old = closedCaptionIndex;
        // The index is stored even before prepare, and handlePrepared calls this again to apply
        // it. Index 2 picks closedCaptionTracks.get(1).
        closedCaptionIndex = Math.max(index, 0);
        if (state < STATE_PREPARED) {
            return;
        }
        // The previous channel is deselected first, so only one caption track is selected at a
        // time.
        if (old > 0 && old <= closedCaptionTracks.size()) {
            deselectTrack(closedCaptionTracks.get(old - 1));
        }
        if (closedCaptionIndex > 0 && closedCaptionIndex <= closedCaptionTracks.size()) {
            selectTrack(closedCaptionTracks.get(closedCaptionIndex - 1));
        } else if (closedCaptionRender != null) {
            closedCaptionRender.reset();
        }
    }

    // ------------------------------------------------------------------ listeners

    public void setOnPreparedListener(OnPreparedListener l) {
        preparedListener = l;
    }

    public void setOnBitrateChangedListener(OnBitrateChangedListener l) {
        bitrateChangedListener = l;
    }

    public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener l) {
        closedCaptionListener = l;
    }

    public void setOnCodecInformationListener(OnCodecInformationListener l) {
        codecInformationListener = l;
    }

    public void setOnID3DataStreamListener(OnID3DataStreamListener l) {
        id3Listener = l;
    }

    public void setOnSeekCompletedListener(OnSeekCompletedListener l) {
        seekCompletedListener = l;
    }

    public void setOnSeekRangeChangedListener(OnSeekRangeChangedListener l) {
        seekRangeListener = l;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener l) {
        videoSizeListener = l;
    }

    public void setOnBufferTimeListener(OnBufferTimeListener l) {
        bufferTimeListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        completionListener = l;
    }

    public void setOnErrorListener(OnErrorListener l) {
        errorListener = l;
    }

    public void setOnADClickListener(OnADClickListener l) {
        adClickListener = l;
    }

    // ------------------------------------------------------------------ events

    private boolean isReleased() {
        return state == STATE_STOPPED;
    }

    private void bindFramework(MediaPlayer mp) {
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The framework duration is read once, here.
                duration = player.getDuration();
                videoWidth = player.getVideoWidth();
                videoHeight = player.getVideoHeight();
                // Tracks are read before handlePrepared, so the default language and caption index
                // find the lists filled.
                readTracks(player);
                handlePrepared();
            }
        });
        mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer player, int width, int height) {
                handleVideoSize(width, height);
            }
        });
        mp.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer player) {
                handleSeekComplete();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                handleCompletion();
            }
        });
        mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer player, int what, int extra) {
                switch (what) {
                    // Buffering and metadata codes are reported as handled; every other info code
                    // returns false.
                    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        handleBuffering(true);
                        return true;
                    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        handleBuffering(false);
                        return true;
                    // A metadata update can change the track list, so it is read again; the audio
                    // choice is kept by readTracks.
                    case MediaPlayer.MEDIA_INFO_METADATA_UPDATE:
                        readTracks(player);
                        return true;
                    default:
                        return false;
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer player, int what, int extra) {
                handleError(what, extra);
                // Returning true marks the error as handled, so the framework does not go on to
                // call the completion listener.
                return true;
            }
        });
        if (Build.VERSION.SDK_INT >= 23) {
            // ID3 frames of the stream (HLS timed metadata), as raw bytes with their time.
            mp.setOnTimedMetaDataAvailableListener(new MediaPlayer.OnTimedMetaDataAvailableListener() {
                @Override
                public void onTimedMetaDataAvailable(MediaPlayer player, android.media.TimedMetaData data) {
                    OnID3DataStreamListener l = id3Listener;
                    byte[] bytes = data != null ? data.getMetaData() : null;
                    if (l != null && bytes != null) {
                        // TimedMetaData timestamps are in microseconds, so dividing by 1000 gives
                        // milliseconds. The byte count is passed as both size and length.
                        l.onID3DataStream(NeuPlayer.this, data.getTimestamp() / 1000, bytes.length, bytes, bytes.length);
                    }
                }
            });
        }
        mp.setOnTimedTextListener(new MediaPlayer.OnTimedTextListener() {
            @Override
            public void onTimedText(MediaPlayer player, TimedText text) {
                // A null TimedText is passed on as null text, which handleText posts as an empty
                // sample.
                handleText(text != null ? text.getText() : null);
            }
        });
    }

    private void bindRemote(AbstractPlayer player) {
        player.setOnPreparedListener(new AbstractPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(AbstractPlayer p) {
                // The remote duration is narrowed to int. No tracks are read here, so a remote
                // player has no audio, subtitle or caption lists.
                duration = (int) p.getDuration();
                videoWidth = p.getVideoWidth();
                videoHeight = p.getVideoHeight();
                handlePrepared();
            }
        });
        player.setOnVideoSizeChangedListener(new AbstractPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(AbstractPlayer p, int width, int height) {
                handleVideoSize(width, height);
            }
        });
        player.setOnCompletionListener(new AbstractPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(AbstractPlayer p) {
                handleCompletion();
            }
        });
        player.setOnBufferingUpdateListener(new AbstractPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(AbstractPlayer p, int percent) {
                // A remote buffer percentage only updates the information map; it does not change
                // the buffering flag.
                informations.put("buffer", percent + "%");
            }
        });
        player.setOnBufferingStatusListener(new AbstractPlayer.OnBufferingStatusListener() {
            @Override
            public void onBufferingStatus(AbstractPlayer p, boolean active) {
                handleBuffering(active);
            }
        });
        player.setOnClosedCaptionDetectedListener(new AbstractPlayer.OnClosedCaptionDetectedListener() {
            @Override
            public void onClosedCaptionDetected(AbstractPlayer p, boolean available) {
                OnClosedCaptionDetectedListener l = closedCaptionListener;
                if (l != null) {
                    l.onClosedCaptionDetected(NeuPlayer.this, available);
                }
            }
        });
        player.setOnSeekCompletedListener(new AbstractPlayer.OnSeekCompletedListener() {
            @Override
            public void onSeekComplete() {
                handleSeekComplete();
            }
        });
        player.setOnErrorListener(new AbstractPlayer.OnErrorListener() {
            @Override
            public void onError(AbstractPlayer p, int what, int extra) {
                handleError(what, extra);
            }
        });
    }

    private void handlePrepared() {
        // A prepare callback that arrives after stop is dropped.
        if (isReleased()) {
            return;
        }
        state = STATE_PREPARED;
        preparedTime = android.os.SystemClock.uptimeMillis();
        informations.put("duration", String.valueOf(duration));
        informations.put("player", playerType != null ? playerType.name() : "remote");
        // Mute is applied again now that the backend accepts volume changes.
        if (muted) {
            mute(true);
        }
        if (speed != 1.0) {
            setPlaybackSpeed(speed);
        }
        // The pending seek is cleared before seekTo runs, since seekTo in PREPARED acts at once.
        // internalSeek hides this seek's completion from the listener.
        if (pendingSeek != null) {
            long position = pendingSeek;
            pendingSeek = null;
            internalSeek = true;
            seekTo(position);
        }
        // Tracks are chosen before any listener runs, so the prepared listener already sees the
        // audio and caption selection in effect.
        applyDefaultLanguage();
        selectClosedCaption(closedCaptionIndex);

        OnClosedCaptionDetectedListener cc = closedCaptionListener;
        // The detected event fires only when caption channels were found.
        if (cc != null && !closedCaptionTracks.isEmpty()) {
            cc.onClosedCaptionDetected(this, true);
        }
        OnPreparedListener prepared = preparedListener;
        if (prepared != null) {
            prepared.onPrepared(this);
        }
        OnCodecInformationListener codec = codecInformationListener;
        // If the prepared listener stopped the player, the codec and seek-range listeners are
        // skipped.
        if (codec != null && !isReleased()) {
            codec.onCodecInformationReady(this);
        }
        OnSeekRangeChangedListener range = seekRangeListener;
        if (range != null && !isReleased()) {
            range.onSeekRangeChanged(this, getSeekRange());
        }
    }

    private void handleVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
        informations.put("resolution", width + "x" + height);
        if (subtitleRender != null) {
            subtitleRender.videoSizeChanged(width, height);
        }
        OnVideoSizeChangedListener l = videoSizeListener;
        if (l != null) {
            l.onVideoSizeChanged(this, width, height);
        }
    }

    private void handleSeekComplete() {
        // Each internal seek hides exactly one completion, then the flag clears.
        if (internalSeek) {
            internalSeek = false;
            return;
        }
        OnSeekCompletedListener l = seekCompletedListener;
        if (l != null) {
            l.onSeekCompleted(this);
        }
    }

    private void handleCompletion() {
        // A completion after an error or a stop is ignored. Otherwise the position is pinned to
        // the duration, so reads after the end report the full length.
        if (state == STATE_ERROR || isReleased()) {
            return;
        }
        lastPosition = duration;
        state = STATE_COMPLETED;
        OnCompletionListener l = completionListener;
        if (l != null) {
            l.onCompletion(this);
        }
    }

    private void handleBuffering(boolean start) {
        // Repeated start or end events collapse into one. The finish callback gets the elapsed
        // uptime: started at 1000 and ended at 3500 gives 2500.
        if (buffering == start) {
            return;
        }
        buffering = start;
        OnBufferTimeListener l = bufferTimeListener;
        if (start) {
            bufferStart = android.os.SystemClock.uptimeMillis();
            if (l != null) {
                l.onBufferStart(this);
            }
        } else if (l != null) {
            l.onBufferFinish(this, android.os.SystemClock.uptimeMillis() - bufferStart);
        }
    }

    /** what is the framework's error kind, extra its detail code. */
    private void handleError(int what, int extra) {
        // The kind is decided before state is overwritten, so an error before prepare counts as a
        // source error. what 1 with extra 5 gives {"what":1,"extra":5,"url":"<url>"}.
        int kind = state < STATE_PREPARED ? ERROR_SOURCE : ERROR_PLAYBACK;
        state = STATE_ERROR;
        String detail = "{\"what\":" + what + ",\"extra\":" + extra + ",\"url\":\"" + url + "\"}";
        OnErrorListener l = errorListener;
        if (l != null) {
            l.onError(this, kind, what, detail);
        }
    }

    private void handleText(String text) {
        // While a caption channel is selected and a caption render is set, text goes to that
        // render; otherwise it goes to the subtitle render.
        SubtitleRender render = closedCaptionIndex > 0 && closedCaptionRender != null ? closedCaptionRender : subtitleRender;
        if (render == null) {
            return;
        }
        if (text == null || text.length() == 0) {
            // Empty or null text is posted as a sample with no data and zero size.
            render.postSample(SubtitleRender.CODEC_TEXT, 0, 0, 0, 0, null, 0);
        } else {
            // The text is sent as UTF-8 bytes together with the current video size.
            byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
            render.postSample(SubtitleRender.CODEC_TEXT, 0, 0, videoWidth, videoHeight, bytes, bytes.length);
        }
    }

    /** Sorts the framework's tracks into audio streams, subtitle streams and caption channels. */
    private void readTracks(MediaPlayer player) {
        MediaPlayer.TrackInfo[] tracks;
        try {
            // getTrackInfo can throw in some player states. In that case the previous lists are
            // kept unchanged.
            tracks = player.getTrackInfo();
        } catch (RuntimeException e) {
            log("No track information: " + e);
            return;
        }
        if (tracks == null) {
            return;
        }
        // The lists are rebuilt from scratch. Each id is the framework track index i, the value
        // selectTrack later passes back.
        audioStreams.clear();
        subtitleStreams.clear();
        closedCaptionTracks.clear();
        for (int i = 0; i < tracks.length; i++) {
            MediaPlayer.TrackInfo track = tracks[i];
            if (track == null) {
                continue;
            }
            String language = track.getLanguage();
            MediaFormat format = track.getFormat();
            String mime = format != null && format.containsKey(MediaFormat.KEY_MIME) ? format.getString(MediaFormat.KEY_MIME) : null;
            switch (track.getTrackType()) {
                case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO:
                    // The language also serves as the display name.
                    audioStreams.add(new DataType.IdLanguage(i, language, language));
                    break;
                case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_SUBTITLE:
                case MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_TIMEDTEXT:
                    // Tracks whose MIME type contains "cea-" become caption channels. Their order
                    // here sets the 1-based index that selectClosedCaption uses.
                    if (mime != null && mime.contains("cea-")) {
                        closedCaptionTracks.add(i);
                    } else {
                        subtitleStreams.add(new DataType.IdLanguage(i, language, language));
                    }
                    break;
                default:
                    break;
            }
        }
        // The first audio track becomes current only while none is chosen, so a re-read keeps an
        // earlier switch.
        if (audioStreamId < 0 && !audioStreams.isEmpty()) {
            audioStreamId = audioStreams.get(0).id;
        }
    }

    private void applyDefaultLanguage() {
        if (defaultLanguage == null || defaultLanguage.length() == 0) {
            return;
        }
        for (DataType.IdLanguage track : audioStreams) {
            // The match ignores case and the first match wins. With no match the audio choice
            // stays as it is.
            if (defaultLanguage.equalsIgnoreCase(track.language)) {
                switchAudioStream(track.id);
                return;
            }
        }
    }

    private boolean selectTrack(int index) {
        // Returns false on a remote player, on a negative index, or outside prepared states.
        // Framework exceptions are caught and logged, and the result is then false.
        if (mediaPlayer == null || index < 0 || state < STATE_PREPARED || isReleased()) {
            return false;
        }
        try {
            mediaPlayer.selectTrack(index);
            return true;
        } catch (RuntimeException e) {
            log("Track " + index + " not selected: " + e);
            return false;
        }
    }

    private void deselectTrack(int index) {
        // Same guards as selectTrack, so deselecting -1 or deselecting before prepare is silently
        // skipped.
        if (mediaPlayer == null || index < 0 || state < STATE_PREPARED || isReleased()) {
            return;
        }
        try {
            mediaPlayer.deselectTrack(index);
        } catch (RuntimeException e) {
            log("Track " + index + " not deselected: " + e);
        }
    }

    private static void log(String message) {
        if (logLevel > 6) {
            Log.d(TAG, message);
        }
    }

    // ------------------------------------------------------------------ listener types

    public interface OnPreparedListener {
        void onPrepared(NeuPlayer player);
    }

    public interface OnBitrateChangedListener {
        void onBitrateChanged(NeuPlayer player, int bitrate);
    }

    public interface OnClosedCaptionDetectedListener {
        void onClosedCaptionDetected(NeuPlayer player, boolean enabled);

        void onClosedCaptionDetected(NeuPlayer player, int pid, boolean available);
    }

    public interface OnCodecInformationListener {
        void onCodecInformationReady(NeuPlayer player);
    }

    public interface OnID3DataStreamListener {
        /**
         * pts is in milliseconds; size and length both carry the byte count.
         */
        void onID3DataStream(NeuPlayer player, long pts, long size, byte[] data, int length);
    }

    public interface OnSeekCompletedListener {
        void onSeekCompleted(NeuPlayer player);
    }

    public interface OnSeekRangeChangedListener {
        void onSeekRangeChanged(NeuPlayer player, DataType.SeekRange range);
    }

    public interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(NeuPlayer player, int width, int height);
    }

    public interface OnBufferTimeListener {
        void onBufferStart(NeuPlayer player);

        /**
         * duration is the milliseconds spent buffering, measured with uptimeMillis.
         */
        void onBufferFinish(NeuPlayer player, long duration);
    }

    public interface OnCompletionListener {
        void onCompletion(NeuPlayer player);
    }

    public interface OnErrorListener {
        /** kind is {@link #ERROR_SOURCE} or {@link #ERROR_PLAYBACK}; detail is JSON text. */
        void onError(NeuPlayer player, int kind, int code, String detail);

        boolean onWarning(NeuPlayer player, String info);

        boolean onDownloadError(NeuPlayer player, DataType.DownloadError error);
    }

    public interface OnADClickListener {
        void onADClickStart(String type, String data);

        void onADClickEnd();
    }
}
