/*
 * Runs one media session for a video or audio view. openRequest chooses a decoder type and builds
 * a NeuPlayer. It then applies headers, bandwidth, bitrate, language, caption and DRM settings and
 * prepares the player asynchronously. Player events come back through MediaEventsListener, which
 * takes track snapshots, may hold readiness behind an advertisement, and then starts or pauses
 * according to requestedState. requestedState is what the caller asked for and playerState is what
 * the player is doing; surface binding, the remote connection, ads and playWhenReady reconcile the
 * two. Results go out through Callback, the public listeners, position polling and an optional
 * analytics tracker.
 */
package com.garlavo.media.control;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import androidx.collection.ArrayMap;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import com.longevitysoft.android.xml.plist.domain.Array;
import com.longevitysoft.android.xml.plist.domain.Dict;
import com.longevitysoft.android.xml.plist.domain.PListObject;
import com.garlavo.media.R;
import com.garlavo.media.control.assist.AdStitching;
import com.garlavo.media.control.assist.HandlerTimer;
import com.garlavo.media.control.assist.IDGenerator;
import com.garlavo.media.control.util.MediaUtil;
import com.garlavo.media.core.AbstractPlayer;
import com.garlavo.media.core.ClosedCaptionRender;
import com.garlavo.media.core.DataType;
import com.garlavo.media.core.LibNeuPlayer;
import com.garlavo.media.core.NeuPlayer;
import com.garlavo.media.core.PListData;
import com.garlavo.media.core.PListUtil;
import com.garlavo.media.core.SubtitleRender;
import com.garlavo.media.core.Util;
import com.garlavo.media.core.drm.MediaDrmCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private and built only by the two factories below, which fix videoEnabled for the life
 * of the instance. Each instance takes an id from the shared generator, and that id keys its
 * native cookie manager.
 */
class MediaPlayerManager implements MediaControl {

    /**
     * Shared by every instance; next() supplies the instanceId that setCookieManager,
     * releaseCookies and the open-request log use.
     */
    private static final IDGenerator idGenerator = new IDGenerator();

    /**
     * Process-wide flags read and written only inside the static synchronized methods.
     * libraryLoaded is set once the native library loads. licenseApplied is set once
     * NeuPlayer.init, setLicense and initHttps have run. Nothing here resets either flag.
     */
    private static boolean libraryLoaded;
    private static boolean licenseApplied;

    /**
     * Sorts bitrates in ascending order, and a null entry counts as Integer.MIN_VALUE so it sorts
     * first. It compares explicitly rather than subtracting, which avoids int overflow:
     * 2,000,000,000 minus -2,000,000,000 would wrap to a negative value.
     */
    private static final Comparator<DataType.IdBitrate> bitrateComparator = new Comparator<DataType.IdBitrate>() {
        @Override
        public int compare(DataType.IdBitrate source, DataType.IdBitrate target) {
            int sourceValue = source != null ? source.bitrate : Integer.MIN_VALUE;
            int targetValue = target != null ? target.bitrate : Integer.MIN_VALUE;

            return sourceValue < targetValue ? -1 : sourceValue == targetValue ? 0 : 1;
        }
    };

    /**
     * The video variant needs a bound surface or a connected remote session before it creates a
     * player. It keeps the screen on by default and is the only variant that accepts bindSurface
     * and unbindSurface.
     */
    static MediaPlayerManager createVideoManager(Context context) {
        return new MediaPlayerManager(context, true);
    }

    /**
     * The audio variant always has a render target, so a request opens at once. bindSurface and
     * unbindSurface throw for it.
     */
    static MediaPlayerManager createAudioManager(Context context) {
        return new MediaPlayerManager(context, false);
    }

    private final Context appContext;
    private final boolean videoEnabled;
    /**
     * getStrategy refreshes this object from the configurator on every call and returns it. All
     * callers therefore share one mutable instance.
     */
    private final MediaStrategy strategy = new MediaStrategy();
    private final int instanceId;

    // Decoder types: 0 none, 1 native hardware, 2 GarlaVo hardware, 3 software, 4 remote connection.
    private int decoderType;
    /**
     * playbackEnabled equals playWhenReady with no ad in progress, and updatePlaybackEnabled keeps
     * it so. noError becomes false only through handleError with pending=true, which is the only
     * case in which getLastError returns lastError.
     */
    private boolean playbackEnabled;
    private boolean playWhenReady;
    private boolean noError;

    /**
     * minBandwidth and maxBandwidth use -1 for "no bound"; only a value above -1 is sent to a
     * player. A closedCaptionIndex of 0 is reported to the tracker as captions off.
     */
    private int bufferLevel;
    private int minBandwidth;
    private int maxBandwidth;
    private int closedCaptionIndex;

    /**
     * Caller headers, merged after the User-Agent entry when a request opens, so a caller
     * User-Agent key replaces userAgent.
     */
    private Map<String, String> headers;
    private String userAgent;
    /**
     * A player receives these only when all three values are above zero.
     */
    private int connectTimeout;
    private int readTimeout;
    private int retryCount;

    /**
     * Defaults to videoEnabled. It is pushed to a live player at once and to each new player in
     * openRequest.
     */
    private boolean screenOnWhilePlaying;

    /**
     * setKeyRedirect normalizes this pair so that data is non-null only together with a non-empty
     * key.
     */
    private String keyRedirectKey;
    private byte[] keyRedirectData;

    private MediaDrmCallback drmCallback;

    /**
     * Kept across reopens, so reload, restarts and surface rebinds can reopen it. Only a notifying
     * resetPlayer clears it.
     */
    private MediaRequest request;
    // States: 0 idle, 1 preparing, 2 prepared, 3 playing, 4 paused, 5 completed, 6 error.
    private int requestedState;
    /**
     * True from onRequestStart until the next resetPlayer, which reads it to decide whether
     * onRequestStop and onSessionEnd are owed.
     */
    private boolean requestStarted;
    /**
     * The player's actual state, using the same numbering as requestedState; hasActivePlayer
     * treats 0, 1 and 6 as inactive.
     */
    private int playerState;
    private NeuPlayer player;
    private ClosedCaptionRender closedCaptionRender;
    private SubtitleRender subtitleRender;

    /**
     * Null until bindSurface is called. For video, hasRenderTarget depends on it whenever no
     * remote session is connected.
     */
    private SurfaceHolder surfaceHolder;
    /**
     * Set when a non-notifying reset drops a started request, so that a later notifying reset
     * still sends onSessionEnd even though requestStarted is false by then.
     */
    private boolean pendingResume;
    private boolean seeking;
    /**
     * Set by the first onPrepared of a session and cleared only by a notifying reset. A later
     * prepare therefore counts as a re-prepare when onPrepared decides on ads.
     */
    private boolean wasPrepared;
    /**
     * Marks that onSessionStart has fired for the current session. A notifying reset clears it, so
     * the next open starts a new session.
     */
    private boolean initialized;
    /**
     * Set by the first positive detection for the current player and cleared by every reset.
     */
    private boolean closedCaptionDetected;
    /**
     * Unmodifiable snapshots taken in onPrepared, or null when the player reports none.
     */
    private List<DataType.IdBitrate> bitrates;
    private List<DataType.IdLanguage> audioTracks;
    private List<DataType.IdLanguage> subtitleTracks;
    private List<DataType.IdThumbnail> thumbnails;
    /**
     * prepareStartTime is an uptime stamp taken just before prepareAsync; onPrepared subtracts it
     * to get the prepare time. adPrepareTime holds that time while readiness waits behind an ad.
     */
    private Long prepareStartTime;
    private Long adPrepareTime;
    /**
     * A position in milliseconds waiting to be applied. openRequest sends it to a new player
     * before prepare. onPlayerPrepared seeks to it if it is still set.
     */
    private Long pendingSeekTime;
    /**
     * Set by the owner. While it is true, the connection listener only records a resume position,
     * pause() works without a render target, and unbindSurface keeps the player without pausing
     * it.
     */
    private boolean suspended;
    private boolean adActive;
    private boolean fullScreen;
    private boolean adAutoplay;

    private Callback callback;
    private MediaConfigurator configurator;

    /**
     * Polls the position while shouldUpdatePosition holds. Each tick reads the position once,
     * gives it to every listener, and merges their intervals with chooseInterval into the returned
     * delay.
     */
    private final HandlerTimer positionTimer = new HandlerTimer() {
        @Override
        protected long onUpdate() {
            // Stays -1 when nothing was polled, that is, when there are no listeners or no active
            // player.
            long interval = -1;

            if (shouldUpdatePosition()) {
                long position = getCurrentPosition();
                for (PositionUpdateWrapper wrapper : positionListeners) {
                    interval = chooseInterval(interval, wrapper.interval);
                    wrapper.listener.onPositionUpdate(position);
                }
            }

            return interval;
        }
    };
    /**
     * Insertion-ordered. PositionUpdateWrapper equality uses only the listener, so adding the same
     * listener again keeps the first entry and its interval.
     */
    private final Set<PositionUpdateWrapper> positionListeners = new LinkedHashSet<>();

    private OnPreparedListener preparedListener;
    private OnID3DataStreamUpdateListener id3Listener;
    private OnCuePointEventListener cuePointListener;
    private OnCodecInformationReadyListener codecInfoListener;
    private OnErrorListener errorListener;
    private OnRequestRestartListener restartListener;
    private OnCompletionListener completionListener;
    private OnFullScreenChangedListener fullScreenListener;
    private OnAdStitcherUpdateListener adStitcherListener;
    private MediaError lastError;
    private StringBuffer logBuffer;

    private MediaConnection connection;
    /**
     * Follows remote-connection status. When not suspended: Activating pauses a playing player,
     * and Active records the resume position, then either drops a player that has no surface or
     * reopens the request; playbackEnabled is then recomputed. When suspended, Active only records
     * the resume position.
     */
    private final MediaConnection.OnConnectionChangedListener connectionListener = new MediaConnection.OnConnectionChangedListener() {
        @Override
        public void onConnectionChanged(MediaConnection connection, MediaConnection.ConnectionStatus status, Object detail) {
            // A null connection returns before anything else, including the position-timer refresh
            // at the end.
            if (connection == null) {
                return;
            } else if (!isSuspended()) {
                switch (status) {
                    case Activating:
                        // Only a playing player is paused, and byUser=false keeps the pause from
                        // being reported as a user action.
                        if (playerState == 3) {
                            pausePlayback(player, true, false);
                        }
                        break;

                    case Active:
                        // With no active player this stores the resume position as
                        // pendingSeekTime, which openRequest applies to the player it creates.
                        // Nothing to resume (no position yet, live or completed) leaves it unset.
                        Long resume = getResumePosition();
                        if (resume != null) seekToPosition(resume);
                        // With no surface the player is dropped without ending the session. The
                        // request and pendingSeekTime survive, so bindSurface can reopen from the
                        // recorded position.
                        if (surfaceHolder == null) {
                            resetPlayer(false, false);
                        } else if (request != null) {
                            openRequest(request, false);
                        }
                        break;
                }
                updatePlaybackEnabled();
            } else {
                switch (status) {
                    case Active:
                        // While suspended no player is reopened; the position is only stored or
                        // applied.
                        Long position = getResumePosition();
                        if (position != null) seekToPosition(position);
                        break;
                }
            }

            updatePositionTimer();
        }
    };

    private MediaAdvertisement advertisement;
    private boolean remoteAdEnabled;
    private boolean adInProgress;
    private boolean closingAd;
    private boolean pendingReset;
    private int adFlags = 2;
    private int pendingAdState = 0;
    private Runnable pendingAction;

    private MediaAnalytics analytics;
    private MediaAnalytics.MediaTracker tracker;
    private boolean analyticsStarted;

    /**
     * Keeps the application context rather than the one passed in. Starts with no decoder chosen,
     * playback allowed, no error, and both bandwidth bounds unset.
     */
    private MediaPlayerManager(Context context, boolean videoEnabled) {
        Context appContext = context.getApplicationContext();
        this.instanceId = idGenerator.next();

        this.videoEnabled = videoEnabled;
        this.screenOnWhilePlaying = videoEnabled;
        this.appContext = appContext;
        this.userAgent = MediaUtil.getUserAgent(this.appContext);

        this.decoderType = 0;
        this.playbackEnabled = true;
        this.playWhenReady = true;
        this.noError = true;

        this.bufferLevel = 2;
        this.minBandwidth = -1;
        this.maxBandwidth = -1;
        this.closedCaptionIndex = 0;
    }

    void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setConfigurator(MediaConfigurator configurator) {
        this.configurator = configurator;
    }

    @Override
    public MediaConfigurator getConfigurator() {
        // On first use with no configurator set, builds a default video or audio configurator and
        // caches it. Later calls return the same instance until setConfigurator replaces it.
        MediaConfigurator configurator = this.configurator;
        if (configurator == null) {
            Context appContext = this.appContext;
            configurator = videoEnabled ?
                    MediaConfigurator.DefaultMediaConfigurator.createVideo(appContext) :
                    MediaConfigurator.DefaultMediaConfigurator.createAudio(appContext);
            this.configurator = configurator;
        }

        return configurator;
    }

    /**
     * Stores the strategy and clears the decoder type so the next openRequest chooses again. It
     * then restarts from the resume position with start=false, which skips the restart listener.
     * For example, if this is called while playing at 42,000 ms, the new player seeks to 42,000
     * before prepare.
     */
    public void setStrategy(MediaStrategy strategy) {
        getConfigurator().setMediaStrategy(strategy);
        this.decoderType = 0;
        restartRequest(true, false);
    }

    /**
     * Copies the configurator's current strategy into the shared scratch instance and returns that
     * instance.
     */
    public MediaStrategy getStrategy() {
        MediaStrategy strategy = this.strategy;
        strategy.copyFrom(getConfigurator().getMediaStrategy());
        return strategy;
    }

    public int getDecoderType() {
        return this.decoderType;
    }

    public NeuPlayer getPlayer() {
        return this.player;
    }

    public boolean isPlaybackEnabled() {
        return this.playbackEnabled;
    }

    /**
     * 是否在Url连接准备完毕后播放
     *
     * @param playWhenReady
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        // The flag is recomputed at once. Clearing it pauses a playing player; setting it starts
        // an active player when play was requested.
        this.playWhenReady = playWhenReady;
        updatePlaybackEnabled();
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setHttpTimeout(int connTimeout, int readTimeout, int retryCount) {
        this.connectTimeout = connTimeout;
        this.readTimeout = readTimeout;
        this.retryCount = retryCount;
    }

    /**
     * Encodes with the platform default charset; null data stays null.
     */
    public void setKeyRedirectText(String key, String data) {
        setKeyRedirect(key, data != null ? data.getBytes() : null);
    }

    /**
     * An empty key becomes null, and data is dropped when there is no key or the data is empty.
     * For example, key "" with 4 bytes stores null and null. The pair goes to a live player at
     * once and to each new player in openRequest.
     */
    public void setKeyRedirect(String key, byte[] data) {
        if (key != null && key.length() == 0) {
            key = null;
        }

        if (data != null && (key == null || data.length == 0)) {
            data = null;
        }

        this.keyRedirectKey = key;
        this.keyRedirectData = data;

        NeuPlayer player = this.player;
        if (player != null) {
            player.setKeyRedirect(key, data);
        }
    }

    /**
     * Records play as the wanted state before opening, so onPlayerPrepared starts playback.
     * begin=true resets the configurator and ends any previous session.
     */
    public void open(MediaRequest request) {
        requestedState = 3;
        openRequest(request, true);
    }

    /**
     * Uses no resume mark and start=true, so a restart listener may take the restart over.
     * Otherwise pendingSeekTime is set to null and the request reopens from the beginning.
     */
    public void reload() {
        if (request == null) {
            return;
        }

        restartRequest(false, true);
    }

    /**
     * requestedState is recorded even when returning early, so updatePlaybackEnabled or
     * bindSurface can start playback later. States 1 and 3 need nothing. A prepared or paused
     * player resumes. Idle, completed, error, or no player restarts the request from the resume
     * position.
     */
    public void play() {
        requestedState = 3;
        if (!playbackEnabled || !hasRenderTarget()) {
            return;
        }

        switch (playerState) {
            case 1:
            case 3:
                return;

            case 2:
            case 4:
                NeuPlayer player = this.player;
                if (player != null) {
                    startPlayback(player, true, true);
                    return;
                }
        }

        // Reached for states 0, 5 and 6, and for states 2 or 4 when no player exists. start=true
        // lets a restart listener handle it. After completion there is no resume position, so
        // playback starts from the beginning.
        restartRequest(true, true);
    }

    /**
     * The wish is recorded even when nothing can be paused now, so a later onPlayerPrepared pauses
     * instead of starting. Only prepared or playing players are paused.
     */
    public void pause() {
        requestedState = 4;
        if ((playbackEnabled && hasRenderTarget()) || isSuspended()) {
            NeuPlayer player = this.player;
            if (player == null) {
                return;
            }

            switch (playerState) {
                case 2:
                case 3:
                    pausePlayback(player, true, true);
                    break;
            }
        }
    }

    /**
     * createPlayer applies the flag to each new player. A live player is told only when forcing is
     * turned on.
     */
    public void setForceInsecureDecoder(boolean force) {
        this.forceInsecureDecoder = force;

        NeuPlayer player = this.player;
        if (player != null && force) {
            player.setForceUseInsecureDecoder();
        }
    }

    /**
     * Performs a notifying reset: it ends the session and releases cookies, and clears the
     * request, decoder, pending seek and error. requestedState then returns to idle.
     */
    @Override
    public void releaseMedia() {
        resetPlayer(true, false);
        requestedState = 0;
    }

    /**
     * Seeks immediately if the player is active; otherwise the position is kept and applied
     * once the player is prepared.
     */
    public void seekToPosition(long positionMs) {
        if (hasActivePlayer()) {
            pendingSeekTime = null;
            doSeek(positionMs);
        } else {
            pendingSeekTime = positionMs;
        }
    }

    /**
     * Its one caller here checks hasActivePlayer first, so player is non-null. The callback and
     * tracker hear of the seek before the player moves.
     */
    protected void doSeek(long position) {
        if (callback != null) {
            callback.onSeek(position);
        }

        if (isTrackingActive()) {
            tracker.onSeek(position);
        }

        player.seekTo(position);
    }

    /**
     * If the media request is live, target to the live coverage in the stream; otherwise, do
     * nothing.
     */
    public void goLive() {
        // isLive needs an active player, so this does nothing before prepare. A paused player is
        // resumed through play(), which also records requestedState, and is then moved to the live
        // position. onGoLive fires even when no player exists.
        if (!isLive()) {
            return;
        }

        NeuPlayer player = this.player;
        if (player != null) {
            if (playerState == 4) {
                play();
            }
            player.goLive();
        }

        Callback callback = this.callback;
        if (callback != null) {
            callback.onGoLive();
        }
    }

    /**
     * The value is not stored; only the current player is affected.
     */
    public void setMuted(boolean value) {
        NeuPlayer player = this.player;
        if (player != null) {
            player.mute(value);
        }
    }

    public boolean isMuted() {
        NeuPlayer player = this.player;
        return player != null && player.isMute();
    }

    /**
     * False while idle, preparing or in error, whatever the player reports.
     */
    public boolean isActuallyPlaying() {
        return hasActivePlayer() && player.isPlaying();
    }

    @Override
    public boolean isPlaying() {
        return isActuallyPlaying();
    }

    public boolean isPlayerBuffering() {
        NeuPlayer player = this.player;
        return player != null && player.isBuffering();
    }

    public boolean isCompleted() {
        return playerState == 5;
    }

    @Override
    public boolean isLive() {
        return hasActivePlayer() && player.isLive();
    }

    @Override
    public MediaRequest getMediaRequest() {
        return request;
    }

    /**
     * Returns 0 with no player, 2 when live and 1 otherwise. Unlike isLive, it does not wait for
     * the player to be prepared.
     */
    public int getStreamType() {
        NeuPlayer player = this.player;
        return player != null ? (player.isLive() ? 2 : 1) : 0;
    }

    public int getRequestMode() {
        MediaRequest request = this.request;
        return request != null ? request.getMode() : 0;
    }

    /**
     * Returns 0 until the player is prepared, and again after a reset or an error.
     */
    @Override
    public long getCurrentPosition() {
        return hasActivePlayer() ? player.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return hasActivePlayer() ? player.getDuration() : 0;
    }

    public DataType.SeekRange getSeekRange() {
        NeuPlayer player = this.player;
        return player != null ? player.getSeekRange() : null;
    }

    @Override
    public int getDropFrameCount() {
        NeuPlayer player = this.player;
        return player != null ? player.getDropFrameCount() : 0;
    }

    public long getBytesLoaded() {
        NeuPlayer player = this.player;
        return player != null ? player.getBytesLoaded() : 0;
    }

    /**
     * Parses the player's per-CDN byte string. getMultiCDNBytesString returns the same data
     * unparsed.
     */
    public MultiCDNBytes[] getMultiCDNBytes() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return MediaUtil.parseMultiCDNBytes(info.multiCDNBytes);
            }
        }
        return null;
    }

    @Override
    public String getMultiCDNBytesString() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return info.multiCDNBytes;
            }
        }
        return null;
    }

    @Override
    public MediaError getLastError() {
        // handleError keeps lastError for every error. Errors raised while opening (null URL,
        // player creation, configuration) and ad errors use pending=false and leave noError true,
        // so this returns null for them.
        return noError ? null : lastError;
    }

    @Override
    public Map<String, String> getCodecInformation() {
        NeuPlayer player = this.player;
        return player != null ? player.getInformations() : null;
    }

    @Deprecated
    public void setBufferLevel(int level) {
        this.bufferLevel = level;
    }

    public boolean hasMultipleBitrates() {
        List<DataType.IdBitrate> bitrates = this.bitrates;
        return bitrates != null && bitrates.size() > 1;
    }

    @Override
    public List<DataType.IdBitrate> getBitrates() {
        return this.bitrates;
    }

    /**
     * Looks up the player's bitrate id in the snapshot list. Returns null with no list or no
     * player, or when the id is not in the list, for example a bitrate filtered out for the
     * software decoder.
     */
    @Override
    public DataType.IdBitrate getCurrentBitrate() {
        List<DataType.IdBitrate> bitrates = this.bitrates;
        NeuPlayer player = this.player;
        if (bitrates != null && player != null) {
            int id = player.getBitrateId();
            for (DataType.IdBitrate bitrateId : bitrates) {
                if (bitrateId.id == id) {
                    return bitrateId;
                }
            }
        }

        return null;
    }

    /**
     * Only stored in the configurator, with negative values becoming 0. It reaches a player at the
     * next open through resolveMaxBitrate.
     */
    public void setDefaultBitrate(int bitrate) {
        applyBitrateConfig(bitrate, false);
    }

    /**
     * Reports the player's current download speed, or 0 when there is no player or no player info.
     */
    @Override
    public int getBandwidth() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            if (info != null) {
                return info.downloadSpeed;
            }
        }

        return 0;
    }

    /**
     * Clamps the value to 0 or more and writes it as the current or the default bitrate. Units are
     * whatever the caller passes; switchBitrate divides by 1000 first.
     */
    private void applyBitrateConfig(int bitrate, boolean current) {
        bitrate = Math.max(bitrate, 0);
        if (current) {
            getConfigurator().setCurrentBitrate(bitrate);
        } else {
            getConfigurator().setDefaultBitrate(bitrate);
        }
    }

    /**
     * Values below -1 become -1, meaning no bound. The stored max is not clamped; only the copy
     * sent to a live player is capped for the software decoder, and openRequest applies the same
     * cap. For example, (-5, 4000) with decoder 3 and a cap of 3000 stores -1 and 4000 but sends
     * -1 and 3000.
     */
    public void setBandwidthRange(int min, int max) {
        min = Math.max(min, -1);
        max = Math.max(max, -1);

        this.minBandwidth = min;
        this.maxBandwidth = max;

        NeuPlayer player = this.player;
        if (player != null) {
            max = clampBandwidth(getStrategy(), decoderType, max);
            player.setBandwidthRange(min, max);
        }
    }

    /**
     * Stores the choice as the current bitrate divided by 1000 (2,500,000 becomes 2500), notifies
     * the callback and tracker, then asks the player to switch by id. With no player only the
     * stored config and the notifications change.
     */
    public void switchBitrate(DataType.IdBitrate bitrate) {
        if (bitrate == null) {
            return;
        }

        applyBitrateConfig(bitrate.bitrate / 1000, true);

        Callback callback = this.callback;
        if (callback != null) {
            callback.onBitrateSwitched(bitrate);
        }

        if (isTrackingActive()) {
            tracker.onBitrateSwitched(bitrate);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.switchBitrate(bitrate.id);
        }
    }

    public boolean hasMultipleAudioTracks() {
        List<DataType.IdLanguage> tracks = this.audioTracks;
        return tracks != null && tracks.size() > 1;
    }

    public List<DataType.IdLanguage> getAudioTracks() {
        return this.audioTracks;
    }

    /**
     * Same lookup as getCurrentBitrate, using the player's audio stream id.
     */
    public DataType.IdLanguage getCurrentAudioTrack() {
        List<DataType.IdLanguage> tracks = this.audioTracks;
        NeuPlayer player = this.player;
        if (tracks != null && player != null) {
            int id = player.getAudioStreamId();
            for (DataType.IdLanguage track : tracks) {
                if (track.id == id) {
                    return track;
                }
            }
        }

        return null;
    }

    public void setDefaultLanguage(String language, String country) {
        applyLanguage(language, country, false);
    }

    /**
     * Null or empty values become empty strings before they reach the configurator and the player.
     * current selects which configurator slot is written; a live player receives the pair in
     * either case.
     */
    public void applyLanguage(String language, String country, boolean current) {
        if (TextUtils.isEmpty(language)) {
            language = "";
        }
        if (TextUtils.isEmpty(country)) {
            country = "";
        }

        if (current) {
            getConfigurator().setCurrentLanguage(language, country);
        } else {
            getConfigurator().setDefaultLanguage(language, country);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.setDefaultLanguage(language, country);
        }
    }

    /**
     * Stores track.language and track.name as the current language pair, notifies the callback,
     * and switches the player by stream id. The tracker receives the name, or the language when
     * the name is empty.
     */
    public void switchAudioTrack(DataType.IdLanguage track) {
        if (track == null) {
            return;
        }

        applyLanguage(track.language, track.name, true);

        Callback callback = this.callback;
        if (callback != null) {
            callback.onAudioTrackSwitched(track);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.switchAudioStream(track.id);
        }

        if (isTrackingActive()) {
            Bundle bundle = new Bundle();
            bundle.putString("what", "audio_track");
            bundle.putString("value", TextUtils.isEmpty(track.name) ? track.language : track.name);
            tracker.onTrackChanged(bundle);
        }
    }

    public List<DataType.IdLanguage> getSubtitleTracks() {
        return this.subtitleTracks;
    }

    public DataType.IdLanguage getCurrentSubtitleTrack() {
        List<DataType.IdLanguage> tracks = this.subtitleTracks;
        NeuPlayer player = this.player;
        if (tracks != null && player != null) {
            int id = player.getSubtitleStreamId();
            for (DataType.IdLanguage track : tracks) {
                if (track.id == id) {
                    return track;
                }
            }
        }

        return null;
    }

    /**
     * Nothing is stored in the configurator, so a reopen does not restore the choice. The tracker
     * is told only for ids above 0, so selecting id 0 or -1 is not reported.
     */
    public void switchSubtitleTrack(DataType.IdLanguage track) {
        if (track == null) {
            return;
        }

        if (callback != null) {
            callback.onSubtitleTrackSwitched(track);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.switchSubtitleStream(track.id);
        }

        if (isTrackingActive() && track.id > 0) {
            Bundle bundle = new Bundle();
            bundle.putString("what", "text_track");
            bundle.putString("value", TextUtils.isEmpty(track.name) ? track.language : track.name);
            tracker.onTrackChanged(bundle);
        }
    }

    public boolean isAdActive() {
        return adActive;
    }

    public String getPlayerInfoText() {
        NeuPlayer player = this.player;
        if (player != null) {
            DataType.PlayerInfo info = player.getPlayerInfo();
            return info != null ? info.toString() : null;
        }

        return null;
    }

    /**
     * The callback fires only when the value actually changes.
     */
    public void setAdActive(boolean active) {
        if (this.adActive == active) {
            return;
        }

        this.adActive = active;

        Callback callback = this.callback;
        if (callback != null) {
            callback.onAdActiveChanged(active);
        }
    }

    public boolean hasClosedCaption() {
        return closedCaptionDetected;
    }

    /**
     * Returns 0 until captions are detected for the current player; every reset clears detection.
     */
    public int getClosedCaptionIndex() {
        return closedCaptionDetected ? closedCaptionIndex : 0;
    }

    public void setClosedCaptionDefault(int index) {
        applyClosedCaptionConfig(index, false);
    }

    public void applyClosedCaptionConfig(int index, boolean current) {
        index = Math.max(index, 0);
        if (current) {
            getConfigurator().setCurrentClosedCaption(index);
        } else {
            getConfigurator().setDefaultClosedCaption(index);
        }
    }

    /**
     * Negative indexes become 0. The index is stored as the current config, which lets a reopen
     * select it again, and locally. The callback is notified, the player switches, and the tracker
     * receives "off" for 0 or "cc" otherwise.
     */
    public void selectClosedCaption(int index) {
        index = Math.max(index, 0);

        applyClosedCaptionConfig(index, true);
        this.closedCaptionIndex = index;

        Callback callback = this.callback;
        if (callback != null) {
            callback.onClosedCaptionSelected(index);
        }

        NeuPlayer player = this.player;
        if (player != null) {
            player.selectClosedCaption(index);
        }

        if (isTrackingActive()) {
            Bundle bundle = new Bundle();
            bundle.putString("what", "text_track");
            bundle.putString("value", index == 0 ? "off" : "cc");
            tracker.onTrackChanged(bundle);
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * The listener fires only when the value actually changes.
     */
    public void setFullScreen(boolean fullScreen) {
        if (this.fullScreen == fullScreen) {
            return;
        }

        this.fullScreen = fullScreen;
        if (fullScreenListener != null) {
            fullScreenListener.onFullScreenChanged(fullScreen);
        }
    }

    public void setScreenOnWhilePlaying(boolean keep) {
        this.screenOnWhilePlaying = keep;

        NeuPlayer player = this.player;
        if (player != null) {
            player.setScreenOnWhilePlaying(keep);
        }
    }

    public int getVideoWidth() {
        NeuPlayer player = this.player;
        return player != null ? player.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        NeuPlayer player = this.player;
        return player != null ? player.getVideoHeight() : 0;
    }

    /**
     * Clamped to the range 0.125–2.0, so 3.0 becomes 2.0 and 0.0 becomes 0.125. Nothing is stored
     * when there is no player.
     */
    public void setPlaybackSpeed(double speed) {
        NeuPlayer player = this.player;
        if (player != null) {
            player.setPlaybackSpeed(Math.min(Math.max(speed, 0.125), 2.0));
        }
    }

    /**
     * Returns 1.0 when there is no player.
     */
    public double getPlaybackSpeed() {
        NeuPlayer player = this.player;
        return player != null ? player.getPlaybackSpeed() : 1.0;
    }

    public void setDrmCallback(MediaDrmCallback callback) {
        this.drmCallback = callback;
    }

    /* package */ static synchronized void setNativeLogEnabled(boolean enabled) {
        // Before the library loads this does nothing; initLibrary later sets the level from
        // MediaLog.isVerbose instead.
        if (libraryLoaded) {
            setNativeLogLevel(enabled);
        }
    }

    /* package */ void bindSurface(SurfaceHolder surfaceHolder) {
        if (!videoEnabled) {
            throw new UnsupportedOperationException("Method bindSurface(...) is not supported for audio.");
        }

        // Stored first so that hasRenderTarget is true for the startPlayback or openRequest calls
        // that follow.
        this.surfaceHolder = surfaceHolder;

        NeuPlayer player = this.player;
        if (player != null) {
            player.setDisplay(this.surfaceHolder);

            // A play request starts the player now, since startPlayback needed this surface.
            if (requestedState == 3) {
                startPlayback(player, true, true);
            } else if (requestedState == 4 && isAdAutoplay()) {
                boolean mute = isMuted();
                if (!mute) {
                    setMuted(true);
                }
                startPlayback(player, true, true);
                pausePlayback(player, true, true);
                if (!mute) {
                    setMuted(false);
                }
            }
        } else if (this.request != null) {
            openRequest(this.request, false);
        }

    }


    /* package */
    void setSuspended(boolean suspended) {
        // Only stores the flag; the connection listener, pause and unbindSurface read it.
        this.suspended = suspended;
    }

    /* package */
    boolean isSuspended() {
        return suspended;
    }

    public boolean isAdAutoplay() {
        return adAutoplay;
    }

    public void setAdAutoplay(boolean adAutoplay) {
        this.adAutoplay = adAutoplay;
    }

    /* package */ void unbindSurface(boolean keepState) {
        if (!videoEnabled) {
            throw new UnsupportedOperationException("Method unbindSurface() is not supported for audio.");
        }

        // Read before the field is cleared, because hasRenderTarget depends on it.
        boolean hadSurface = hasRenderTarget();
        this.surfaceHolder = null;

        // The player is kept when asked to, when there was no render target anyway, or while
        // suspended. A locally playing player is paused unless suspended; the player itself only
        // loses its display.
        if (keepState || !hadSurface || suspended) {
            if (!isRemoteConnected() && !suspended && playerState == 3) {
                pausePlayback(player, true, true);
            }

            NeuPlayer player = this.player;
            if (player != null) {
                player.setDisplay(null);
            }
            return;
        }

        // Otherwise the resume position is saved and the player is dropped without ending the
        // session, so a later bindSurface reopens from that position. With a remote connection
        // nothing is torn down.
        if (!isRemoteConnected()) {
            this.pendingSeekTime = getResumePosition();
            resetPlayer(false, false);
        }
    }

    /* package */ void setClosedCaptionRender(ClosedCaptionRender render) {
        // Kept for players created later and applied at once to a live player.
        this.closedCaptionRender = render;

        NeuPlayer player = this.player;
        if (player != null) {
            player.setClosedCaptionRender(render);
        }
    }

    public void setSubtitleRender(SubtitleRender render) {
        this.subtitleRender = render;

        NeuPlayer player = this.player;
        if (player != null) {
            player.setSubtitleRender(render);
        }
    }

    private static void setNativeLogLevel(boolean enabled) {
        if (enabled) {
            NeuPlayer.setLogLevel(255);
        } else {
            NeuPlayer.setLogLevel(6);
        }
    }

    /**
     * Main open path. begin=true starts a new session: configurator reset, previous session ended,
     * start position taken from the request. begin=false reopens within the session and keeps
     * pendingSeekTime. It may stop early for a pre-roll ad or a missing surface; otherwise it
     * creates, configures and prepares a player.
     */
    private void openRequest(MediaRequest request, boolean begin) {
        if (request == null) {
            throw new NullPointerException("Media request cannot be null.");
        }

        if (begin) {
            getConfigurator().reset();
        }

        String url = request.getUrl();
        // A null URL does not throw. The error is built here and reported only after
        // onRequestStart, even when no surface is bound.
        MediaError error = url == null ?
                new MediaError(16, 60000,
                        "Data source cannot be null.") : null;

        // Tears down the previous player; pending=true marks the resulting stop and end callbacks
        // as part of a reopen.
        resetPlayer(begin, true);
        MediaUtil.prepare(this.appContext);
        this.request = request;
        // State 1 keeps hasActivePlayer false, so seeks made during prepare are stored rather than
        // sent.
        this.playerState = 1;

        if (begin) {
            // The value getDurationCompat returns becomes the pending position, which is sent to
            // the player before prepare.
            this.pendingSeekTime = request.getDurationCompat();
        }

        // Pre-roll gate: ads must be allowed for this open, and either adFlags has the bit with
        // value 1 set or a remote session has ads enabled. The default adFlags of 2 skips this
        // gate and leaves ads to the check in onPrepared.
        if (shouldShowAd(begin)
                && ((this.adFlags & 1) != 0
                || (isRemoteConnected() && remoteAdEnabled))) {
            MediaAdvertisement advertisement = this.advertisement;
            if (advertisement != null) {
                advertisement.load(request);
                // A local ad in progress parks the open as pendingAdState 1. onAdFinished then
                // reopens through doPlay(true).
                if (this.adInProgress && (!isRemoteConnected() || !remoteAdEnabled)) {
                    this.pendingAdState = 1;
                    return;
                }
            }
        }

        MediaStrategy strategy = getStrategy();
        int decoderType = this.decoderType;

        // The decoder is chosen only while the type is 0, which happens after setStrategy or a
        // notifying reset. With a null URL the type stays 0.
        if (decoderType == 0) {
            if (error == null) {
                decoderType = chooseDecoderType(strategy, url, request.getContentType());
            }

            setDecoderType(decoderType);
        }

        // onSessionStart fires once per session and before the surface check, so an open deferred
        // for lack of a surface has already started the session.
        if (!initialized) {
            initialized = true;
            startTracking();
            Callback callback = this.callback;
            if (callback != null) {
                callback.onSessionStart(request);
            }
            if (isTrackingActive()) {
                tracker.onSessionStart();
            }
        }

        // With no surface the open stops here; bindSurface or the connection listener reopens
        // later. An error still continues, so it is reported without a surface.
        if (error == null && !hasRenderTarget()) {
            return;
        }

        logOpenRequest(request, strategy, decoderType);
        // From here on the request counts as started, and the next resetPlayer reports its stop.
        requestStarted = true;

        Callback callback = this.callback;
        if (callback != null) {
            callback.onRequestStart(request);
        }

        if (isTrackingActive()) {
            tracker.onRequestStart();
        }

        // handleError drops the player and sets both states to 6; the null-URL error therefore
        // arrives after onRequestStart.
        if (error != null) {
            handleError(error, false);
            return;
        }

        NeuPlayer player = null;
        try {
            // Throws when the native library cannot load or initialize. That failure and any other
            // creation failure are reported with the exception message.
            player = createPlayer(decoderType);
        } catch (Exception e) {
            final StringBuffer sb = getLogBuffer();
            sb.append("Failed to create media player:\n").append(e.getMessage());
            MediaError mediaError = new MediaError(23, 60001, sb.toString());
            handleError(mediaError, false);

            return;
        }

        this.player = player;
        // Player events now go to eventsListener; resetPlayer detaches them by binding null.
        bindListeners(player, eventsListener);

        MediaConfigurator configurator = getConfigurator();
        int minBandwidth = this.minBandwidth;
        // Bandwidth and bitrate are capped only for decoder 3. Caption, language and ad-stitcher
        // settings come from the configurator, so a reopen keeps the last current choices.
        int maxBandwidth = clampBandwidth(strategy, decoderType, this.maxBandwidth);
        int maxBitrate = resolveMaxBitrate(strategy, configurator, decoderType);
        int closedCaptionIndex = configurator.getClosedCaption();
        String language = configurator.getLanguage();
        String subtitle = configurator.getLanguageName();
        boolean adEnabled = configurator.isAdStitcherEnabled();
        String keyRedirectKey = this.keyRedirectKey;
        this.closedCaptionIndex = closedCaptionIndex;

        player.setScreenOnWhilePlaying(screenOnWhilePlaying);
        player.setClosedCaptionRender(closedCaptionRender);
        player.setSubtitleRender(subtitleRender);
        // AD Stitcher
        player.setEnableOrDisableADStitcher(adEnabled);

        if (videoEnabled) {
            SurfaceHolder surfaceHolder = this.surfaceHolder;
            if (surfaceHolder != null) {
                player.setDisplay(surfaceHolder);
            }
        }

        try {
            // headers
            Map<String, String> headers = new ArrayMap<>();
            headers.put("User-Agent", userAgent);
            Map<String, String> extra = this.headers;
            if (extra != null && !extra.isEmpty()) {
                headers.putAll(extra);
            }
            configureProxy(player, request);
            player.setDataSource(url, headers);
            player.setCookieManager(this.instanceId);
            player.setPreciseSeek(true);

            if (this.connectTimeout > 0 && this.readTimeout > 0 && this.retryCount > 0) {
                player.setHttpTimeout(this.connectTimeout, this.readTimeout, this.retryCount);
            }

            MediaEncryption encryption = request.getEncryption();
            if (encryption != null) {
                player.setKeyData(encryption.getKeyData());
            }

            // Applied before prepare and then cleared, so onPlayerPrepared does not seek a second
            // time.
            if (this.pendingSeekTime != null) {
                player.seekTo(this.pendingSeekTime);
                this.pendingSeekTime = null;
            }

            if (keyRedirectKey != null) {
                player.setKeyRedirect(keyRedirectKey, this.keyRedirectData);
            }

            // When both values are -1, no range is sent.
            if (minBandwidth > -1 || maxBandwidth > -1) {
                player.setBandwidthRange(minBandwidth, maxBandwidth);
            }

            // Zero means no default bitrate is set on the player.
            if (maxBitrate > 0) {
                player.setDefaultBitrate(maxBitrate);
            }

            if (closedCaptionIndex > 0) {
                player.selectClosedCaption(closedCaptionIndex);
            }

            if (language != null || subtitle != null) {
                player.setDefaultLanguage(language, subtitle);
            }

            // An explicit DRM callback wins. Otherwise, on API 18 and above, an offline DASH
            // source uses its stored key set id and marks it used. An online source gets a license
            // callback only when the request has both a license URL and a user agent.
            if (drmCallback != null) {
                player.setMediaDrmCallback(drmCallback);
            } else if (Build.VERSION.SDK_INT >= 18) {
                // 离线播放、缓存的流
                boolean isOfflineDash = Util.isOfflineDASHDataSource(url);
                if (isOfflineDash) {
                    byte[] keySetId = DRMLicenseManager.getInstance().getKeySetId(url);
                    player.setKeySetId(keySetId);
                    DRMLicenseManager.getInstance().markKeySetIdUsed(url);
                } else {
                    String licenseUrl = request.getLicenseUrl();
                    String userAgent = request.getUserAgent();
                    if (!TextUtils.isEmpty(licenseUrl) && !TextUtils.isEmpty(userAgent)) {
                        MediaDrmCallback drmCallback = new WidevineMediaDrmCallback(licenseUrl,
                                userAgent);
                        player.setMediaDrmCallback(drmCallback);
                    }
                }
            }

            // onPrepared reads this stamp to log and report the prepare time.
            prepareStartTime = SystemClock.uptimeMillis();
            player.prepareAsync();
        } catch (Exception e) {
            // Any failure during configuration is reported as a connect error that carries the
            // URL, with pending=false.
            handleError(new MediaError(23, 60002, "Unable to connect: " + url), false);
        }
    }

    /**
     * createPlayer applies this to every new player.
     */
    private boolean forceInsecureDecoder;

    private void configureProxy(NeuPlayer player, MediaRequest request) {
        // Proxy use follows the global MediaLog switch; the request is not consulted.
        player.setEnableProxy(MediaLog.isProxyEnabled());
    }

    /**
     * Builds a multi-line report of the request, headers, strategy, decoder and build labels in
     * the shared log buffer. It is skipped entirely when the logger is not ready.
     */
    private void logOpenRequest(MediaRequest request, MediaStrategy strategy, int decoderType) {
        if (!MediaLog.isLoggerReady()) {
            return;
        }

        final StringBuffer sb = getLogBuffer();
        sb.append("Open media request:\n");
        request.appendTo(sb, "    ");

        sb.append("\n \n");

        sb.append("Player information:\n");
        sb.append("    ").append("id: '").append(this.instanceId).append("'\n");

        sb.append("    ").append("headers: {");
        Map<String, String> headers = this.headers;
        if (headers != null && !headers.isEmpty()) {
            String prefix = "\n        ";
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                sb.append(prefix).append(entry.getKey()).append(": ").append(entry.getValue());
            }
        }
        sb.append("}\n");

        sb.append("    ").append("strategy: '");
        strategy.appendTo(sb);
        sb.append("'\n");

        sb.append("    ").append("decoder: '");
        switch (decoderType) {
            case 1:
                sb.append("native_hardware");
                break;

            case 2:
                sb.append("garlavo_hardware");
                break;

            case 3:
                sb.append("garlavo_software");
                break;

            case 4:
                sb.append("remote_connection");
                break;

            default:
                sb.append("unknown (illegal data source)");
                break;
        }

        sb.append("'\n");

        sb.append("    ").append("version: '").append("7.0922").append("'\n");
        sb.append("    ").append("core_version: '").append("19.2.27").append("'");

        MediaLog.logInfo("MediaPlayerManager", sb);
    }

    /**
     * autoPlay decides whether the resume position is kept as the mark. With start=true, a restart
     * listener that returns true takes over. Otherwise, if a request exists, the mark replaces
     * pendingSeekTime and the request reopens within the same session.
     */
    private void restartRequest(boolean autoPlay, boolean start) {
        Long mark = autoPlay ? getResumePosition() : null;
        if ((!start || restartListener == null || !restartListener.onRequestRestart(mark)) && request != null) {
            // Fallback
            pendingSeekTime = mark;
            openRequest(request, false);
        }
    }

    /**
     * Needs a render target and returns silently without one. State 3 is set before start, so
     * listeners already see playing.
     */
    private void startPlayback(NeuPlayer player, boolean byUser, boolean play) {
        if (!hasRenderTarget()) {
            return;
        }
        playerState = 3;
        updatePositionTimer();

        // start() is called only when the player is not already playing, play is true, and either
        // the user asked or playback is local. A non-user start under a remote connection only
        // updates state and notifications.
        if (!player.isPlaying() && ((byUser || !isRemoteConnected()) && play)) {
            player.start();
        }

        if (callback != null) {
            callback.onPlay(byUser);
        }

        if (isTrackingActive()) {
            tracker.onPlay(byUser);
        }
    }

    /**
     * Unlike startPlayback it needs no render target; state 4 and the notifications apply even
     * when the player was not playing.
     */
    private void pausePlayback(NeuPlayer player, boolean byUser, boolean pause) {
        playerState = 4;
        updatePositionTimer();

        if (player.isPlaying() && pause) {
            player.pause();
        }

        if (callback != null) {
            callback.onPause(byUser);
        }

        if (isTrackingActive()) {
            tracker.onPause(byUser);
        }
    }

    /**
     * notify=true ends the whole session: callbacks, tracker dispatch, cookies, and the request,
     * decoder and error are cleared. notify=false drops only the player. pending is passed through
     * to the stop and end callbacks.
     */
    private void resetPlayer(boolean notify, boolean pending) {
        boolean requestWasStarted = requestStarted;
        requestStarted = false;
        final NeuPlayer player = this.player;

        if (requestWasStarted) {
            requestStarted = false;

            if (callback != null) {
                callback.onRequestStop(pending);
            }

            if (isTrackingActive()) {
                tracker.onRequestStop(pending);
            }
        }

        // A session ends when a request was started, or when an earlier non-notifying reset left
        // pendingResume set.
        if (notify) {
            if (requestWasStarted || pendingResume) {
                pendingResume = false;
                if (callback != null) {
                    callback.onSessionEnd(pending);
                }

                if (isTrackingActive()) {
                    tracker.onSessionEnd(pending);
                }

                stopTracking();
            }
        } else if (requestWasStarted) {
            pendingResume = true;
        }

        // Idle is set before the player stops, so hasActivePlayer is already false during
        // teardown.
        playerState = 0;

        if (player != null) {
            player.stop();
            // Detaching the listeners keeps late events from the stopped player away from this
            // manager.
            bindListeners(player, null);
            this.player = null;
        }

        this.seeking = false;
        MediaAdvertisement advertisement = this.advertisement;
        if (advertisement != null) {
            // Closing the ad also finishes it, which may run a parked runAfterAd action.
            closeAd(advertisement);
        }

        this.closedCaptionDetected = false;
        this.prepareStartTime = null;
        this.adPrepareTime = null;
        this.bitrates = null;
        this.audioTracks = null;

        // Only a notifying reset clears the request, decoder, resume position, error flag and
        // remote-ad flag.
        if (notify) {
            releaseCookies(this.instanceId);
            this.initialized = false;
            this.wasPrepared = false;
            this.setDecoderType(0);
            this.pendingSeekTime = null;
            this.request = null;
            this.noError = true;
            this.remoteAdEnabled = false;
        }

        System.gc();
    }

    /**
     * pending=true is used for player and DRM errors and clears noError, so getLastError exposes
     * the error. The error listener is called before the player is dropped.
     */
    private void handleError(MediaError error, boolean pending) {
        this.noError = !pending;
        this.lastError = error;
        if (error != null && MediaLog.isLoggerReady()) {
            MediaLog.logError("MediaPlayerManager", error.toString());
        }

        if (isTrackingActive()) {
            tracker.onError(pending);
        }

        if (errorListener != null) {
            errorListener.onError(error);
        }

        // The player is dropped without ending the session, then both states become 6, so a later
        // play() restarts the request.
        resetPlayer(false, false);
        this.playerState = 6;
        this.requestedState = 6;
    }

    private void logWarning(String message) {
        if (message != null && MediaLog.isLoggerReady()) {
            MediaLog.logError("MediaPlayerManager", message);
        }

        if (isTrackingActive()) {
            tracker.onWarning(message);
        }
    }

    /**
     * Runs when the player is ready and no ad holds it, or later when an ad releases it. It
     * publishes tracks with current ids and announces captions. It then starts or pauses according
     * to requestedState if playback is enabled.
     */
    private void onPlayerPrepared(NeuPlayer player, long timeCost) {
        playerState = 2;
        updatePositionTimer();

        if (preparedListener != null) {
            preparedListener.onPrepared();
        }

        if (isTrackingActive()) {
            tracker.onPrepared(timeCost);
        }

        // A position still pending is sent now that the player is active.
        if (pendingSeekTime != null) {
            seekToPosition(pendingSeekTime);
        }

        List<DataType.IdBitrate> bitrates = this.bitrates;
        if (bitrates != null && callback != null) {
            int origin = getConfigurator().getBitrate();
            // With a configured bitrate of 0, the current id is reported as -1 instead of the
            // player's id.
            int current = origin == 0 ? -1 : player.getBitrateId();
            callback.onBitratesAvailable(bitrates, current);
        }

        if (closedCaptionDetected) {
            notifyClosedCaption();
        }

        List<DataType.IdLanguage> audioTracks = this.audioTracks;
        if (audioTracks != null && callback != null) {
            int streamId = player.getAudioStreamId();
            callback.onAudioTracksAvailable(audioTracks, streamId);
        }

        List<DataType.IdLanguage> subtitleTracks = this.subtitleTracks;
        if (subtitleTracks != null && callback != null) {
            int streamId = player.getSubtitleStreamId();
            callback.onSubtitleTracksAvailable(subtitleTracks, streamId);
        }

        List<DataType.IdThumbnail> thumbnailTracks = this.thumbnails;
        if (thumbnailTracks != null && callback != null) {
            callback.onThumbnailsAvailable(thumbnailTracks);
        }

        // While playWhenReady is off or an ad is in progress the player stays prepared;
        // updatePlaybackEnabled starts it later.
        if (playbackEnabled) {
            switch (requestedState) {
                case 3:
                    startPlayback(player, false, true);
                    break;

                case 4:
                    pausePlayback(player, false, true);
                    break;
            }
        }
    }

    private void notifyClosedCaption() {
        Callback callback = this.callback;
        if (callback != null) {
            callback.onClosedCaptionDetected(this.closedCaptionIndex);
        }
    }

    /**
     * Acts only when the value changes and a player is active. Enabling starts playback if play
     * was requested; disabling pauses a playing player.
     */
    private void updatePlaybackEnabled() {
        boolean enabled = playWhenReady && !adInProgress;
        if (playbackEnabled == enabled) {
            return;
        }

        playbackEnabled = enabled;
        if (!hasActivePlayer()) {
            return;
        }

        if (enabled) {
            if (requestedState == 3) {
                startPlayback(player, true, true);
            }
        } else if (playerState == 3) {
            pausePlayback(player, true, true);
        }
    }

    /**
     * Outside decoder 3, or when the configured bitrate is 0, the configured value passes through.
     * For decoder 3 it is capped by maxSoftwareBitrate unless that is -1 or lower. For example, a
     * configured 5000 with a cap of 3000 gives 3000, and with a cap of -1 stays 5000.
     */
    private int resolveMaxBitrate(MediaStrategy strategy, MediaConfigurator configurator, int decoderType) {
        int cfgBitrate = configurator.getBitrate();
        if (decoderType != 3 || cfgBitrate == 0) {
            return cfgBitrate;
        }

        int max = strategy.maxSoftwareBitrate;
        return max <= -1 || cfgBitrate <= max ? cfgBitrate : max;
    }

    /**
     * Only decoder 3 is capped, and a cap of -1 or lower means none. An unset maxBandwidth (-1)
     * takes the cap; otherwise the smaller value wins. With a cap of 3000: -1 gives 3000, 4000
     * gives 3000, and 2000 stays 2000.
     */
    private int clampBandwidth(MediaStrategy strategy, int decoderType, int maxBandwidth) {
        if (decoderType != 3) {
            return maxBandwidth;
        }

        int max = strategy.maxSoftwareBitrate;
        if (max <= -1) {
            return maxBandwidth;
        } else if (maxBandwidth <= -1) {
            return max;
        } else {
            return Math.min(maxBandwidth, max);
        }
    }

    /**
     * Audio always has a render target; video needs a bound surface or a connected remote session.
     */
    private boolean hasRenderTarget() {
        return !videoEnabled || surfaceHolder != null || isRemoteConnected();
    }

    /**
     * Mapping: 1 to Native, 2 to GarlaVoAuto, and any other value to GarlaVoSoftware. A remote
     * connection wraps the remote control whatever the type.
     */
    private NeuPlayer createPlayer(int decoderType) {
        // The native library and license are set up on the first player creation rather than at
        // construction.
        if (!initLibrary(this.appContext)) {
            throw new IllegalStateException("Failed to init player library.");
        }

        NeuPlayer player;
        if (!isRemoteConnected()) {
            switch (decoderType) {
                case 1:
                    player = new NeuPlayer(DataType.PlayerType.Native);
                    break;

                case 2:
                    player = new NeuPlayer(DataType.PlayerType.GarlaVoAuto);
                    break;

                default:
                    player = new NeuPlayer(DataType.PlayerType.GarlaVoSoftware);
                    break;
            }
        } else {
            // A remote session gets a NeuPlayer wrapping the connection's remote control, whatever
            // the decoder type.
            player = new NeuPlayer(new WrappedAbstractPlayer(connection.createRemoteControl(this, request)));
        }

        // The force flag applies to local and remote players alike.
        if (forceInsecureDecoder) {
            player.setForceUseInsecureDecoder();
        }

        return player;
    }

    /**
     * A connected remote session gives 4. Strategy decoder 1 asks for native decoding, which is
     * used only when the SDK level lies within nativeMinSdk..nativeMaxSdk. Otherwise the result is
     * 2, unless the strategy says 3. For example, strategy 1 with a range of 21–29 gives 1 on SDK
     * 28 and 2 on SDK 30.
     */
    private int chooseDecoderType(MediaStrategy strategy, String url, String contentType) {
        if (isRemoteConnected()) {
            return 4;
        }

        int decoderType = strategy.decoder;

        // MP4 sources always use the native decoder.
        if (NeuPlayer.checkSourceType(url) == DataType.SourceType.MP4) {
            return 1;
        }

        boolean useGarlaVo = true;
        if (decoderType == 1) {
            int sdk = Build.VERSION.SDK_INT;
            useGarlaVo = !(sdk <= strategy.nativeMaxSdk && sdk >= strategy.nativeMinSdk);
        }

        if (useGarlaVo) {
            return decoderType != 3 ? 2 : 3;
        } else {
            return 1;
        }
    }

    /**
     * The callback fires only on a real change, including the reset to 0.
     */
    private void setDecoderType(int decoderType) {
        if (this.decoderType == decoderType) {
            return;
        }

        this.decoderType = decoderType;
        Callback callback = this.callback;
        if (callback != null) {
            callback.onDecoderTypeChanged(decoderType);
        }
    }

    /**
     * Two one-time steps, each retried on later calls until it succeeds. First the native library
     * loads and the log level is set from MediaLog.isVerbose. Then NeuPlayer.init runs, followed
     * by license and HTTPS certificate setup. The class-level lock stops concurrent managers from
     * running them twice.
     */
    public static synchronized boolean initLibrary(Context context) {
        if (!libraryLoaded) {
            if (!LibNeuPlayer.loadLibrary(context)) {
                return false;
            } else {
                setNativeLogLevel(MediaLog.isVerbose());
                libraryLoaded = true;
            }
        }

        // Runs only after the library has loaded, because a failed load returns false above.
        if (!licenseApplied) {
            if (!NeuPlayer.init()) {
                return false;
            } else {
                NeuPlayer.setLicense(readLicense(context));

                // 设置https证书
                NeuPlayer.initHttps(R.raw.cacert);
                licenseApplied = true;
            }
        }

        return true;
    }

    /**
     * Looks by name in the app's package for non-blank license text: first a string resource, then
     * a raw resource, trimming whitespace each time. A missing resource has id 0 and is skipped.
     * If neither gives text, a fixed literal is returned, chosen by package prefix.
     */
    private static String readLicense(Context context) {
        String pkgName = context.getPackageName();
        Resources res = context.getResources();
        int resId = res.getIdentifier("nlmediaplayer_m_license", "string", pkgName);
        String license;

        // Reads from string resource.
        if (resId != 0) {
            license = res.getString(resId);
            if (license != null) {
                license = license.trim();
                if (license.length() != 0) {
                    return license;
                }
            }
        }

        // Reads from raw resource.
        resId = res.getIdentifier("m_license", "raw", pkgName);
        if (resId != 0) {
            license = MediaUtil.readString(res.openRawResource(resId));
            if (license != null) {
                license = license.trim();
                if (license.length() != 0) {
                    return license;
                }
            }
        }

        // Fallbacks.
        return pkgName.startsWith("com.garlavo.") ? "YOUR_PLAYER_LICENSE_KEY" : "";
    }

    /**
     * Does nothing until the library is loaded and the license has been applied.
     */
    public static synchronized void releaseCookies(int instanceId) {
        if (libraryLoaded && licenseApplied) {
            NeuPlayer.releaseCookieManager(instanceId);
        }
    }

    /**
     * True only with a player in states 2 to 5; idle, preparing and error count as inactive.
     */
    private boolean hasActivePlayer() {
        if (player == null) {
            return false;
        } else switch (playerState) {
            case 0:
            case 1:
            case 6:
                return false;

            default:
                return true;
        }
    }

    /**
     * A pending seek wins. Otherwise the current position of an active, non-live, not-completed
     * player is returned, else null. For example, video on demand playing at 42,000 ms gives
     * 42,000, while a live stream gives null.
     */
    private Long getResumePosition() {
        Long pending = pendingSeekTime;
        if (pending != null) {
            return pending;
        }

        return hasActivePlayer() && !isLive() && playerState != 5 ? player.getCurrentPosition() : null;
    }

    /**
     * One buffer is reused and emptied on each call, so text built from it must be consumed before
     * the next call.
     */
    private StringBuffer getLogBuffer() {
        StringBuffer sb = logBuffer;
        if (sb == null) {
            logBuffer = sb = new StringBuffer();
        } else {
            sb.setLength(0);
        }

        return sb;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnID3DataStreamUpdateListener(OnID3DataStreamUpdateListener listener) {
        id3Listener = listener;
    }

    @Override
    public void setOnCuePointEventListener(OnCuePointEventListener listener) {
        cuePointListener = listener;
    }

    @Override
    public void setOnCodecInformationReadyListener(OnCodecInformationReadyListener listener) {
        codecInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnRequestRestartListener(OnRequestRestartListener listener) {
        restartListener = listener;
    }

    @Override
    public void setOnFullScreenChangedListener(OnFullScreenChangedListener listener) {
        fullScreenListener = listener;
    }

    @Override
    public void setOnAdStitcherUpdateListener(OnAdStitcherUpdateListener occ) {
        adStitcherListener = occ;
    }

    /**
     * Only starts polling, and only when listeners exist and a player is active; nothing here
     * stops it.
     */
    private void updatePositionTimer() {
        if (!shouldUpdatePosition()) {
            return;
        }

        positionTimer.startUpdate();
    }

    private boolean shouldUpdatePosition() {
        return positionListeners.size() > 0 && hasActivePlayer();
    }

    /**
     * Polls every 500 ms by default.
     */
    public void addPositionListener(OnPositionUpdateListener listener) {
        addPositionListenerWithInterval(listener, 500);
    }

    /**
     * @param listener OnPositionUpdateListener
     * @param interval 更新时间间隔
     */
    public void addPositionListenerWithInterval(OnPositionUpdateListener listener, long interval) {
        // Rejects null listeners and intervals of zero or less. Re-adding a listener already
        // present keeps its old interval, because the set compares listeners only.
        if (listener == null) {
            throw new NullPointerException("Listener must NOT be null.");
        }

        if (interval <= 0) {
            throw new IllegalArgumentException("Interval must greater than 0.");
        }

        positionListeners.add(new PositionUpdateWrapper(listener, interval));
        updatePositionTimer();
    }

    /**
     * Finds the wrapper whose listener is this exact instance and removes it; an unknown listener
     * is ignored.
     */
    public void removePositionListener(OnPositionUpdateListener listener) {
        if (listener == null) {
            return;
        }

        PositionUpdateWrapper removed = null;
        Set<PositionUpdateWrapper> listeners = this.positionListeners;
        for (PositionUpdateWrapper wrapper : listeners) {
            if (wrapper != null && wrapper.listener == listener) {
                removed = wrapper;
                break;
            }
        }
        if (removed != null) {
            listeners.remove(removed);
        }
    }

    /**
     * Moves connectionListener from the old connection to the new one. The same instance does
     * nothing, and null simply detaches.
     */
    public void setConnection(MediaConnection connection) {
        MediaConnection olds = this.connection;
        if (olds == connection) {
            return;
        }

        if (olds != null) {
            olds.removeOnConnectionChangedListener(connectionListener);
        }

        if (connection != null) {
            connection.addOnConnectionChangedListener(connectionListener);
        }

        this.connection = connection;
    }

    public boolean isRemoteConnected() {
        return isConnectionActive(this.connection);
    }

    public MediaConnection getConnection() {
        return this.connection;
    }

    private static boolean isConnectionActive(MediaConnection connection) {
        return connection != null && connection.isConnected();
    }

    /**
     * True when any bit of flag is set in the player's extend flags; for example, flag 6 matches
     * extend flags of 4.
     */
    public boolean hasExtendFlag(int flag) {
        NeuPlayer player = this.player;
        return player != null && (flag & player.getExtendFlags()) != 0;
    }

    // ===========================================================================================
    // Ad
    // ===========================================================================================

    public void setAdFlags(int flags) {
        // The bit with value 1 enables the ad check before opening, and the bit with value 2 the
        // check after prepare; the default is 2.
        this.adFlags = flags;
    }

    public boolean isPendingReset() {
        return pendingReset;
    }

    public MediaAdvertisement getAdvertisement() {
        return advertisement;
    }

    /**
     * Swapping closes the old ad, which finishes any ad in progress, and then releases it. The new
     * ad reports through adCallback.
     */
    public void setAdvertisement(MediaAdvertisement advertisement) {
        MediaAdvertisement olds = this.advertisement;
        if (advertisement == olds) {
            return;
        }

        this.advertisement = advertisement;

        if (olds != null) {
            closeAd(olds);
            olds.release();
        }

        if (advertisement != null) {
            advertisement.setCallback(adCallback);
        }
    }

    /**
     * Returns whether should wait for advertisement. If this method returns {@code false}, the specified task will be executed immediately.
     */
    public boolean runAfterAd(Runnable action) {
        MediaAdvertisement ad = this.advertisement;
        boolean await = false;

        // After ad.load(null), an ad still in progress parks the action in pendingAction,
        // replacing any earlier one; finishAd runs it. With no ad, or none in progress, the action
        // runs at once.
        if (ad != null) {
            ad.load(null);
            if (adInProgress) {
                await = true;
            } else {
                await = false;
            }
        }

        if (!await) {
            this.pendingAction = null;

            // Executes action immediately.
            if (action != null) {
                action.run();
            }
        } else {
            this.pendingAction = action;
        }

        return await;
    }

    /**
     * pauseAd and resumeAd forward only while an ad is in progress.
     */
    public void pauseAd() {
        if (adInProgress && advertisement != null) {
            advertisement.pause();
        }
    }

    public void resumeAd() {
        if (adInProgress && advertisement != null) {
            advertisement.resume();
        }
    }

    /**
     * Needs a request whose URL resolves to non-empty text.
     */
    public boolean hasValidSource() {
        return !(request == null
                || TextUtils.isEmpty(MediaUtil.resolveUrl(this.request.getUrl())));
    }

    /**
     * A request whose isEnabled is false shows no ads. A remote session follows remoteAdEnabled.
     * Locally, ads are allowed on a fresh start or when no reset is pending.
     */
    private boolean shouldShowAd(boolean start) {
        MediaRequest request = this.request;
        if (request != null && !request.isEnabled()) {
            return false;
        } else {
            return isRemoteConnected() ? remoteAdEnabled : (start || !pendingReset);
        }
    }

    /**
     * Clearing also drops pendingAdState. Returns whether adInProgress changed, and on a change
     * recomputes playbackEnabled.
     */
    private boolean setAdPending(boolean adPending) {
        if (!adPending) {
            pendingAdState = 0;
        }

        boolean statusChanged = adInProgress != adPending;
        if (statusChanged) {
            adInProgress = adPending;
            updatePlaybackEnabled();
        }

        return statusChanged;
    }

    /**
     * The callback and the parked action fire only when an ad was actually in progress; the action
     * is dropped in either case.
     */
    private void finishAd(MediaAdvertisement ad) {
        if (setAdPending(false)) {
            if (callback != null) {
                callback.onAdFinished(ad);
            }

            if (pendingAction != null) {
                pendingAction.run();
            }
        }

        pendingAction = null;
    }

    /**
     * closingAd is raised while close runs, so onAdFinished finishes the ad instead of closing it
     * again. The finally block clears the flag even if close throws.
     */
    private void closeAd(MediaAdvertisement ad) {
        finishAd(ad);
        closingAd = true;
        try {
            ad.close();
        } finally {
            closingAd = false;
        }
    }

    /**
     * Dispatches any running tracker to the old analytics before switching; the new analytics
     * starts tracking at the next session start.
     */
    public void setAnalytics(MediaAnalytics analytics) {
        stopTracking();
        this.analytics = analytics;
    }

    private void startTracking() {
        MediaAnalytics analytics = this.analytics;
        if (analytics != null) {
            analyticsStarted = true;
            tracker = analytics.createTracker(this);
        }
    }

    /**
     * Dispatches the tracker only when this analytics started it; the tracker is cleared in every
     * case.
     */
    private void stopTracking() {
        MediaAnalytics analytics = this.analytics;
        if (analytics != null) {
            if (analyticsStarted) {
                analytics.dispatchTracker(tracker);
            }
        }

        analyticsStarted = false;
        tracker = null;
    }

    /**
     * Tracker events are suppressed while a remote session is connected.
     */
    private boolean isTrackingActive() {
        return tracker != null && !isRemoteConnected();
    }

    public List<DataType.IdThumbnail> getThumbnails() {
        return this.thumbnails;
    }

    /**
     * One object fills all twelve listener roles; passing null clears each of them.
     */
    private static void bindListeners(NeuPlayer player, MediaEventsListener listener) {
        player.setOnPreparedListener(listener);
        player.setOnBitrateChangedListener(listener);
        player.setOnClosedCaptionDetectedListener(listener);
        player.setOnCodecInformationListener(listener);
        player.setOnID3DataStreamListener(listener);
        player.setOnSeekCompletedListener(listener);
        player.setOnSeekRangeChangedListener(listener);
        player.setOnVideoSizeChangedListener(listener);
        player.setOnBufferTimeListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnErrorListener(listener);
        player.setOnADClickListener(listener);
    }

    private final MediaEventsListener eventsListener = new MediaEventsListener();

    /**
     * Receives every event of the current player and turns it into state changes, track snapshots,
     * ad decisions and notifications.
     */
    private class MediaEventsListener implements NeuPlayer.OnPreparedListener,
            NeuPlayer.OnBitrateChangedListener,
            NeuPlayer.OnClosedCaptionDetectedListener,
            NeuPlayer.OnCodecInformationListener,
            NeuPlayer.OnID3DataStreamListener,
            NeuPlayer.OnSeekCompletedListener,
            NeuPlayer.OnSeekRangeChangedListener,
            NeuPlayer.OnVideoSizeChangedListener,
            NeuPlayer.OnBufferTimeListener,
            NeuPlayer.OnCompletionListener,
            NeuPlayer.OnErrorListener,
            NeuPlayer.OnADClickListener {

        // --------------------------------------- Player ---------------------------------------

        @Override
        public void onPrepared(NeuPlayer mp) {
            // The prepare time is uptime since prepareAsync, or -1 when no stamp exists.
            Long prepareStart = prepareStartTime;
            long timeCost = prepareStart != null ? (SystemClock.uptimeMillis() - prepareStart) : -1;
            if (MediaLog.isLoggerReady()) {
                MediaLog.logInfo("MediaPlayerManager", getLogBuffer().
                        append("Media prepared in ").append(timeCost).append(" milliseconds."));
            }

            // True for any prepare after the first in a session, and passed to shouldShowAd as
            // start=false.
            boolean rePrepared = wasPrepared;
            wasPrepared = true;

            // Snapshots are refreshed before the ad decision, so they are ready when
            // onPlayerPrepared publishes them later.
            updateBitrates(mp);
            updateAudioStreams(mp);
            updateSubtitleStreams(mp);
            updateThumbnails(mp);

            // Post-prepare ad: with the adFlags bit of value 2 and no remote ad, the ad is loaded
            // with the media duration (-1 for live). If an ad is then in progress, readiness is
            // parked as pendingAdState 2 together with the prepare time.
            if ((adFlags & 2) != 0
                    && (!isRemoteConnected() || !remoteAdEnabled)
                    && shouldShowAd(!rePrepared)) {
                MediaAdvertisement ad = advertisement;
                if (ad != null) {
                    long duration = !mp.isLive() ? mp.getDuration() : -1;
                    ad.loadWithDuration(request, duration);
                    if (adInProgress) {
                        adPrepareTime = timeCost;
                        pendingAdState = 2;
                        return;
                    }
                }
            }

            onPlayerPrepared(mp, timeCost);
        }

        /**
         * Empty or missing lists give null. For decoder 3 the list is filtered, and if nothing
         * survives the filter bitrates is set to null.
         */
        private void updateBitrates(NeuPlayer mp) {
            List<DataType.IdBitrate> availables = mp.getBitrates();
            if (availables == null || availables.isEmpty()) {
                bitrates = null;
                return;
            }

            int decoderType = MediaPlayerManager.this.decoderType;
            if (decoderType == 3) {
                // The cap is multiplied by 1000 to match the track units, so a cap of 3000 keeps
                // entries up to 3,000,000. A cap of -1 gives -1000, which fails the test and keeps
                // everything.
                int maxBitrate = getStrategy().maxSoftwareBitrate * 1000;
                if (maxBitrate > -1) {
                    List<DataType.IdBitrate> filtered = null;
                    for (DataType.IdBitrate bitrate : availables) {
                        if (bitrate != null && bitrate.bitrate <= maxBitrate) {
                            if (filtered == null) {
                                filtered = new ArrayList<>();
                            }
                            filtered.add(bitrate);
                        }
                    }

                    if (filtered != null && !filtered.isEmpty()) {
                        availables = filtered;
                    } else {
                        bitrates = null;
                        return;
                    }
                }
            }

            // Sorts in place, then wraps the list unmodifiable; when nothing was filtered, the
            // player's own list is the one sorted.
            Collections.sort(availables, bitrateComparator);
            bitrates = Collections.unmodifiableList(availables);
        }

        private void updateAudioStreams(NeuPlayer mp) {
            List<DataType.IdLanguage> availables = mp.getAudioStreams();
            List<DataType.IdLanguage> audioTracks = availables != null && !availables.isEmpty() ?
                    Collections.unmodifiableList(availables) : null;

            MediaPlayerManager.this.audioTracks = audioTracks;
        }

        private void updateSubtitleStreams(NeuPlayer mp) {
            List<DataType.IdLanguage> availables = mp.getSubtitleStreams();
            List<DataType.IdLanguage> subtitles = availables != null && !availables.isEmpty() ?
                    Collections.unmodifiableList(availables) : null;

            MediaPlayerManager.this.subtitleTracks = subtitles;
            // When subtitles exist and the player has one selected, it is switched off with id -1,
            // so subtitles start disabled.
            if (MediaPlayerManager.this.subtitleTracks != null && mp.getSubtitleStreamId() >= 0) {
                // Disable stream.
                mp.switchSubtitleStream(-1);
            }
        }

        private void updateThumbnails(NeuPlayer mp) {
            List<DataType.IdThumbnail> availables = mp.getThumbnailStreams();
            List<DataType.IdThumbnail> thumbnails = availables != null && !availables.isEmpty() ?
                    Collections.unmodifiableList(availables) : null;

            MediaPlayerManager.this.thumbnails = thumbnails;
        }

        @Override
        public void onBitrateChanged(NeuPlayer mp, int bitrate) {
            Callback callback = MediaPlayerManager.this.callback;
            if (callback != null) {
                callback.onBitrateChanged(bitrate);
            }

            if (isTrackingActive()) {
                tracker.onBitrateChanged(bitrate);
            }
        }

        @Override
        public void onClosedCaptionDetected(NeuPlayer mp, boolean enabled) {
            // Only the first positive detection per player counts. Before prepare it is only
            // recorded, and onPlayerPrepared announces it later.
            if (enabled && !closedCaptionDetected) {
                closedCaptionDetected = true;
                // Ignores notification if player is not prepared.
                if (MediaPlayerManager.this.hasActivePlayer()) {
                    notifyClosedCaption();
                }
            }
        }

        @Override
        public void onClosedCaptionDetected(NeuPlayer mp, int pid, boolean available) {
        }

        @Override
        public void onID3DataStream(NeuPlayer mp, long pts, long size, byte[] bytes, int length) {
            // The listener receives the raw bytes before they are scanned for cue points.
            OnID3DataStreamUpdateListener id3Listener = MediaPlayerManager.this.id3Listener;
            if (id3Listener != null) {
                id3Listener.onID3DataStreamUpdate(pts, size, bytes, length);
            }
            handleId3Data(bytes, length);
        }

        /**
         * Reports "PreStart" and "PostStop" cue points found in the "ad-list" of the ID3 plist.
         */
        private void handleId3Data(byte[] data, int length) {
            if (data == null || data.length == 0) {
                return;
            }

            OnCuePointEventListener cuePointListener = MediaPlayerManager.this.cuePointListener;
            if (cuePointListener == null) {
                return;
            }

            try {
                // Decodes the first length bytes as UTF-8, filters the text to plist content and
                // parses it. Empty or missing results return quietly.
                String utf8 = new String(data, 0, length, "UTF-8");
                String formatted = PListUtil.filterPListData(utf8);
                if (TextUtils.isEmpty(formatted)) {
                    return;
                }
                PListData pListData = PListUtil.parse(formatted);
                if (pListData == null || pListData.getpList() == null) {
                    return;
                }
                //获取主dict
                Dict dicts = (Dict) pListData.getpList().getRootElement();
                Map<String, PListObject> dict = dicts.getConfigMap();
                if (dict == null || dict.isEmpty()) {
                    return;
                }

                if (!dict.containsKey("ad-list")) {
                    return;
                }

                //获取array
                Array keyObject = (Array) dict.get("ad-list");
                if (keyObject == null || keyObject.isEmpty()) {
                    return;
                }

                // Only the first entry whose cueType is PreStart or PostStop fires, and the loop
                // then stops; entries without a cueType are skipped.
                for (PListObject obj : keyObject) {
                    // 只处理 cuetype 是 prestart 和 poststop 时的回调
                    Dict boxes = (Dict) obj;
                    PListObject object = boxes.getConfigMap().get("cueType");
                    if (object == null) {
                        continue;
                    }

                    String value = ((com.longevitysoft.android.xml.plist.domain.String) object).getValue();
                    if (TextUtils.isEmpty(value)) {
                        continue;
                    }

                    if (TextUtils.equals(value, "PreStart")) {
                        cuePointListener.onCuePointStart();
                        break;
                    } else if (TextUtils.equals(value, "PostStop")) {
                        cuePointListener.onCuePointEnd();
                        break;
                    }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCodecInformationReady(NeuPlayer mp) {
            Map<String, String> informations = mp.getInformations();
            if (codecInfoListener != null) {
                codecInfoListener.onCodecInformationReady(informations);
            }

            if (isTrackingActive()) {
                tracker.onCodecInformationReady(informations);
            }
        }

        @Override
        public void onSeekCompleted(NeuPlayer mp) {
            // The flag is cleared before branching. When it was set, the completed seek stands in
            // for readiness and onPlayerPrepared runs with the saved ad prepare time; otherwise
            // this is an ordinary seek reported to the callback and tracker.
            final boolean seeking = MediaPlayerManager.this.seeking;
            MediaPlayerManager.this.seeking = false;

            if (seeking) {
                Long time = adPrepareTime;
                onPlayerPrepared(mp, time != null ? time : -1);
            } else {
                if (callback != null) {
                    callback.onSeekCompleted();
                }

                if (isTrackingActive()) {
                    tracker.onSeekCompleted();
                }
            }
        }

        @Override
        public void onSeekRangeChanged(NeuPlayer mp, DataType.SeekRange range) {

            if (callback != null) {
                callback.onSeekRangeChanged(range);
            }
        }

        @Override
        public void onVideoSizeChanged(NeuPlayer mp, int width, int height) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logDebug("MediaPlayerManager", getLogBuffer().
                        append("Video size changed: ").append(width).append(" * ").append(height));
            }

            // Zero dimensions are logged but not reported.
            if (width != 0 && height != 0 && callback != null) {
                callback.onVideoSizeChanged(width, height);
            }
        }

        @Override
        public void onBufferStart(NeuPlayer player) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logInfo("MediaPlayerManager", "Start buffering....");
            }
            if (callback != null) {
                callback.onBufferingChanged(true);
            }

            if (isTrackingActive()) {
                tracker.onBufferStart();
            }
        }

        @Override
        public void onBufferFinish(NeuPlayer player, long duration) {
            if (MediaLog.isLoggerReady()) {
                MediaLog.logInfo("MediaPlayerManager", "Stop buffering....");
            }
            if (callback != null) {
                callback.onBufferingChanged(false);
                callback.onBufferFinished(duration);
            }

            if (isTrackingActive()) {
                tracker.onBufferFinish(duration);
            }
        }

        @Override
        public void onCompletion(NeuPlayer mp) {
            // Stops the player but keeps it, and sets both states to 5. getResumePosition then
            // returns null, so a later play() restarts from the beginning.
            mp.stop();
            playerState = 5;
            requestedState = 5;
            updatePositionTimer();

            if (isTrackingActive()) {
                tracker.onCompletion();
            }

            if (completionListener != null) {
                completionListener.onCompletion();
            }
        }

        @Override
        public void onError(NeuPlayer mp, int kind, int code, String detail) {
            // pending=true, so getLastError reports this error. The HTTP code is taken from the
            // detail when the detail is JSON.
            handleError(new MediaError(kind, code, parseHttpCode(detail), detail), true);
        }

        /**
         * Returns -1 unless the detail is a JSON object with an httpCode that parses as an int,
         * given as a number or a string. For example, {"httpCode":"404"} gives 404, while plain
         * text or "abc" gives -1.
         */
        private int parseHttpCode(String errorInfo) {
            final String CODE = "httpCode";
            int result = -1;

            if (TextUtils.isEmpty(errorInfo)) {
                return result;
            }

            JSONObject object;
            try {
                object = new JSONObject(errorInfo);
                String code = object.optString(CODE);

                if (!TextUtils.isEmpty(code)) {
                    result = Integer.parseInt(code);
                }
            } catch (JSONException | NumberFormatException e) {
                // Ignored.
            }

            return result;
        }

        @Override
        public boolean onWarning(NeuPlayer mp, String info) {
            // Warnings are logged and tracked but do not change player state.
            logWarning(info);
            return true;
        }

        @Override
        public boolean onDownloadError(NeuPlayer player, DataType.DownloadError downloadError) {
            if (downloadError != null && MediaLog.isLoggerReady()) {
                MediaLog.logError("MediaPlayerManager", getLogBuffer().
                        append("Download Error:")
                        .append("\n    ").append("m3u8 count: ").append(downloadError.m3u8Count)
                        .append("\n    ").append("ts count: ").append(downloadError.tsCount)
                        .append("\n    ").append("key count: ").append(downloadError.keyCount)
                        .append("\n    ").append("description: ").append(downloadError.description));
            }

            return false;
        }

        @Override
        public void onADClickStart(String type, String data) {
            // Parsed stitching data goes to the ad-stitcher listener; onADClickEnd then reports an
            // update.
            if (adStitcherListener != null) {
                adStitcherListener.onAdStitch(AdStitching.AdStitchingUtil.parse(type, data));
            }
        }

        @Override
        public void onADClickEnd() {

            if (adStitcherListener != null) {
                adStitcherListener.onAdStitcherUpdate();
            }
        }
    }


    /**
     * Resumes whatever was parked behind an ad according to pendingAdState: 1 is a deferred open,
     * 2 a deferred prepare, and 3 a deferred session end.
     */
    private final MediaAdvertisement.Callback adCallback = new MediaAdvertisement.Callback() {
        @Override
        public void onAdClicked(MediaAdvertisement ma, MediaAdvertisement.Ad ad, String url) {
            Callback callback = MediaPlayerManager.this.callback;
            if (callback != null) {
                callback.onAdClicked(ma, ad, url);
            }
        }

        @Override
        public void onAdPrepared(MediaAdvertisement ma, boolean pause) {
            int pendingAdState = MediaPlayerManager.this.pendingAdState;
            Callback callback = MediaPlayerManager.this.callback;

            if (isTrackingActive()) {
                tracker.onAdPrepared(ma);
            }

            // When the ad is prepared, state 2 publishes readiness and state 3 ends the session as
            // not pending. State 1 only applies a pending seek, because doPlay(false) does not
            // open. The state is then cleared, and the ad is paused if asked.
            switch (pendingAdState) {
                case 2:
                    Long time = adPrepareTime;
                    onPlayerPrepared(player, time != null ? time : -1);
                    break;

                case 1:
                    doPlay(false);
                    break;

                case 3:
                    if (callback != null) {
                        callback.onSessionEnd(false);
                    }

                    if (isTrackingActive()) {
                        tracker.onSessionEnd(false);
                    }
                    break;
            }

            MediaPlayerManager.this.pendingAdState = 0;

            if (pause) {
                pauseAd();
            }
        }

        @Override
        public void onAdFinished(MediaAdvertisement ma) {
            int pendingAdState = MediaPlayerManager.this.pendingAdState;
            Callback callback = MediaPlayerManager.this.callback;

            // Each parked state finishes the ad before resuming, so playbackEnabled is recomputed
            // first; state 1 reopens the request here.
            switch (pendingAdState) {
                case 2:
                    finishAd(ma);
                    Long time = adPrepareTime;
                    onPlayerPrepared(player, time != null ? time : -1);
                    break;

                case 1:
                    finishAd(ma);
                    doPlay(true);
                    break;

                case 3:
                    finishAd(ma);

                    if (callback != null) {
                        callback.onSessionEnd(true);
                    }

                    if (isTrackingActive()) {
                        tracker.onSessionEnd(true);
                    }
                    break;

                // With nothing parked, the ad is closed unless closeAd is already closing it, in
                // which case it is only finished.
                default:
                    if (!closingAd) {
                        advertisement.close();
                    } else {
                        finishAd(ma);
                    }
                    break;
            }
        }

        @Override
        public void onAdError(MediaAdvertisement ma, MediaError error) {
            // Clears the ad with load(null) and closes it. If the request still has a usable URL,
            // the content opens as though the ad had finished; otherwise the ad error is reported
            // with pending=false.
            boolean hasValidSource = false;
            if (advertisement != null) {
                advertisement.load(null);
                hasValidSource = hasValidSource();
            }

            ma.close();
            if (!hasValidSource) {
                handleError(error, false);
            } else {
                doPlay(true);
            }
        }
    };

    /**
     * open=true reopens the request within the session. Any pending seek is then applied at once
     * if the player is active, or kept for the next prepare.
     */
    private void doPlay(boolean open) {
        if (open) {
            openRequest(request, false);
        }

        Long time = pendingSeekTime;
        if (time != null) {
            seekToPosition(time);
        }
    }

    /**
     * Equality and hash use only the listener, so a set holds one wrapper per listener. equals
     * also matches a bare listener.
     */
    private static final class PositionUpdateWrapper {

        final long interval;
        final OnPositionUpdateListener listener;

        PositionUpdateWrapper(OnPositionUpdateListener listener, long interval) {
            this.interval = interval;
            this.listener = listener;
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }

        @Override
        public boolean equals(Object object) {
            OnPositionUpdateListener target;

            if (object instanceof PositionUpdateWrapper) {
                target = ((PositionUpdateWrapper) object).listener;
            } else if (object instanceof OnPositionUpdateListener) {
                target = (OnPositionUpdateListener) object;
            } else {
                target = null;
            }

            return target != null && listener.equals(target);
        }
    }


    /**
     * License callback for online DRM playback; the request's user agent serves as the auth token.
     * Failures are posted to the main looper and handled there as pending errors.
     */
    @TargetApi(18)
    private class WidevineMediaDrmCallback implements MediaDrmCallback {
        private String licenseUrl;
        private String authToken;
        private Handler handler = new Handler(Looper.getMainLooper());

        public WidevineMediaDrmCallback(String licenseUrl, String authToken) {
            this.licenseUrl = licenseUrl;
            this.authToken = authToken;
        }

        @Override
        public byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest provisionRequest) {
            // Provisioning posts to the default URL with the request data appended as
            // signedRequest, decoded with the default charset.
            String url = provisionRequest.getDefaultUrl() + "&signedRequest=" + new String(provisionRequest.getData());
            StringBuilder error = new StringBuilder();
            byte[] responseBody = Util.executePost(url, null, null, error);
            if (responseBody == null) {
                reportLicenseError(9, 60003, error);
            }
            return responseBody;
        }

        @Override
        public byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest keyRequest) {
            // The key request sends the key data as the body, with the auth token in both the
            // Authorization and CustomData headers.
            HashMap<String, String> headers = new HashMap<>();
            headers.put("Content-Type", "application/x-www-form-urlencoded");
            headers.put("Authorization", authToken);
            headers.put("CustomData", authToken);
            StringBuilder error = new StringBuilder();
            byte[] response = Util.executePost(licenseUrl, keyRequest.getData(), headers, error);
            if (response == null) {
                reportLicenseError(9, 60004, error);
            }
            return response;
        }

        /**
         * The message is taken before the buffer is cleared. The caller still receives the null
         * response, while handleError runs on the main looper.
         */
        private void reportLicenseError(final int type, final int code, final StringBuilder error) {
            final String message = extractErrorMessage(error);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleError(new MediaError(type, code, message), true);
                }
            });
            error.setLength(0);
        }

        private String extractErrorMessage(StringBuilder error) {
            String errorMessage = error.toString();
            if (!TextUtils.isEmpty(errorMessage)) {
                return errorMessage;
            } else {
                return "Request DRM License Error";
            }
        }
    }


    /**
     * Adapts a remote control to the AbstractPlayer interface. Commands are forwarded unchanged,
     * and remote events are re-sent to the listeners NeuPlayer registered, with this wrapper as
     * the source.
     */
    private class WrappedAbstractPlayer implements AbstractPlayer {

        private final MediaConnection.RemoteControl remoteControl;
        private OnPreparedListener preparedListener;
        private OnVideoSizeChangedListener videoSizeListener;
        private OnCompletionListener completionListener;
        private OnBufferingUpdateListener bufferingUpdateListener;
        private OnBufferingStatusListener bufferingStatusListener;
        private OnClosedCaptionDetectedListener closedCaptionListener;
        private OnSeekCompletedListener seekCompletedListener;
        private OnErrorListener errorListener;

        private final MediaConnection.RemoteControl.Callback remoteCallback = new MediaConnection.RemoteControl.Callback() {
            @Override
            public void onPlayerPrepared() {
                OnPreparedListener prepared = preparedListener;
                if (prepared != null) {
                    prepared.onPrepared(WrappedAbstractPlayer.this);
                }
            }

            @Override
            public void onCompletion() {
                OnCompletionListener completion = completionListener;
                if (completion != null) {
                    completion.onCompletion(WrappedAbstractPlayer.this);
                }
            }

            @Override
            public void onBufferingUpdate(int percent) {
                OnBufferingUpdateListener buffering = bufferingUpdateListener;
                if (buffering != null) {
                    buffering.onBufferingUpdate(WrappedAbstractPlayer.this, percent);
                }
            }

            @Override
            public void onBufferingStatus(boolean active) {
                OnBufferingStatusListener buffering = bufferingStatusListener;
                if (buffering != null) {
                    buffering.onBufferingStatus(WrappedAbstractPlayer.this, active);
                }
            }

            @Override
            public void onSeekCompleted() {
                OnSeekCompletedListener seekCompleted = seekCompletedListener;
                if (seekCompleted != null) {
                    seekCompleted.onSeekComplete();
                }
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {
                OnVideoSizeChangedListener videoSizeChanged = videoSizeListener;
                if (videoSizeChanged != null) {
                    videoSizeChanged.onVideoSizeChanged(WrappedAbstractPlayer.this, width, height);
                }
            }

            @Override
            public void onClosedCaptionDetected(boolean available) {
                OnClosedCaptionDetectedListener closedCaptionChanged = closedCaptionListener;
                if (closedCaptionChanged != null) {
                    closedCaptionChanged.onClosedCaptionDetected(WrappedAbstractPlayer.this, available);
                }
            }

            @Override
            public void onError(int what, int extra) {
                OnErrorListener error = errorListener;
                if (error != null) {
                    error.onError(WrappedAbstractPlayer.this, what, extra);
                }
            }
        };

        /**
         * Registers the callback during construction, before NeuPlayer has set any listener. An
         * event arriving that early finds a null listener and is dropped.
         */
        WrappedAbstractPlayer(MediaConnection.RemoteControl remoteControl) {
            this.remoteControl = remoteControl;

            remoteControl.setCallback(remoteCallback);
        }

        @Override
        public void prepareAsync() {
            remoteControl.prepare();
        }

        @Override
        public void start() {
            remoteControl.start();
        }

        @Override
        public void pause() {
            remoteControl.pause();
        }

        @Override
        public void stop() {
            remoteControl.stop();
        }

        @Override
        public void release() {
            remoteControl.release();
        }

        @Override
        public void seekTo(long ms) {
            remoteControl.seekTo(ms);
        }

        @Override
        public void setVolume(float left, float right) {
            remoteControl.setVolume(left, right);
        }

        @Override
        public int getVideoWidth() {
            return remoteControl.getVideoWidth();
        }

        @Override
        public int getVideoHeight() {
            return remoteControl.getVideoHeight();
        }

        @Override
        public boolean isLive() {
            return remoteControl.isLive();
        }

        @Override
        public boolean isPlaying() {
            return remoteControl.isPlaying();
        }

        @Override
        public boolean isPaused() {
            return remoteControl.isPaused();
        }

        @Override
        public boolean isStopped() {
            return remoteControl.isStopped();
        }

        @Override
        public boolean isBuffering() {
            return remoteControl.isBuffering();
        }

        @Override
        public boolean canSeek() {
            return remoteControl.canSeek();
        }

        @Override
        public boolean canPreSeek() {
            return remoteControl.canPreSeek();
        }

        @Override
        public int getExtendFlags() {
            return remoteControl.getExtendFlags();
        }

        @Override
        public long getDuration() {
            return remoteControl.getDuration();
        }

        @Override
        public long getCurrentPosition() {
            return remoteControl.getCurrentPosition();
        }

        @Override
        public void setOnPreparedListener(OnPreparedListener listener) {
            this.preparedListener = listener;
        }

        @Override
        public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
            this.videoSizeListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
            this.completionListener = listener;
        }

        @Override
        public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
            this.bufferingUpdateListener = listener;
        }

        @Override
        public void setOnBufferingStatusListener(OnBufferingStatusListener listener) {
            this.bufferingStatusListener = listener;
        }

        @Override
        public void setOnClosedCaptionDetectedListener(OnClosedCaptionDetectedListener listener) {
            this.closedCaptionListener = listener;
        }

        @Override
        public void setOnSeekCompletedListener(OnSeekCompletedListener listener) {
            this.seekCompletedListener = listener;
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
            this.errorListener = listener;
        }

        /**
         * Setting a display has no effect on the remote control.
         */
        @Override
        public void setDisplay(SurfaceHolder holder) {
            // Do nothing.
        }
    }

    /**
     * What the manager reports to the view and controller that own it: session and request
     * life, transport, tracks, seek, buffering, size, decoder and ads.
     */
    interface Callback {
        void onSessionStart(MediaRequest request);

        /**
         * pending is true when openRequest begins a new session over an old one, and false for
         * releaseMedia. The ad paths pass true or false according to whether the ad finished or
         * was only prepared.
         */
        void onSessionEnd(boolean pending);

        void onRequestStart(MediaRequest request);

        /**
         * pending is true when the stop comes from a reopen inside openRequest.
         */
        void onRequestStop(boolean pending);

        void onDecoderTypeChanged(int decoderType);

        void onPlay(boolean byUser);

        void onPause(boolean byUser);

        void onSeek(long position);

        void onSeekCompleted();

        void onSeekRangeChanged(DataType.SeekRange range);

        void onGoLive();

        void onBufferingChanged(boolean buffering);

        void onBufferFinished(long duration);

        void onVideoSizeChanged(int width, int height);

        /**
         * currentId is -1 when the configured bitrate is 0, and the player's bitrate id otherwise.
         */
        void onBitratesAvailable(List<DataType.IdBitrate> bitrates, int currentId);

        void onBitrateChanged(int bitrate);

        void onBitrateSwitched(DataType.IdBitrate bitrate);

        void onAudioTracksAvailable(List<DataType.IdLanguage> tracks, int currentId);

        void onAudioTrackSwitched(DataType.IdLanguage track);

        void onSubtitleTracksAvailable(List<DataType.IdLanguage> tracks, int currentId);

        void onSubtitleTrackSwitched(DataType.IdLanguage track);

        void onThumbnailsAvailable(List<DataType.IdThumbnail> thumbnails);

        void onClosedCaptionDetected(int index);

        void onClosedCaptionSelected(int index);

        void onAdActiveChanged(boolean active);

        void onAdClicked(MediaAdvertisement advertisement, MediaAdvertisement.Ad ad, String url);

        void onAdFinished(MediaAdvertisement advertisement);
    }
}
