/*
 * Drives a remote Cast receiver as a media player for the MediaConnection framework. It turns
 * play, pause, seek and stop calls into RemoteMediaClient requests and feeds their asynchronous
 * results back into the base class callbacks. prepareAsync must come first: it registers the
 * status listener and requests receiver status. onStatusLoaded then either loads the provider's
 * media, directly or through the receiver queue, or attaches to what is already playing, and
 * onPrepared marks the control prepared. loadState records this progress and routes status
 * updates, while release detaches everything so later calls find no client.
 */
package com.garlavo.android.chromecast.nlplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import androidx.annotation.NonNull;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.garlavo.android.chromecast.NLCast;
import com.garlavo.android.chromecast.NLCastManager;
import com.garlavo.android.chromecast.interfaces.CastRemoteListenerImpl;
import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.provider.NLQueueDataProvider;
import com.garlavo.android.chromecast.utils.CastLogger;
import com.garlavo.android.chromecast.utils.CastUtil;
import com.garlavo.media.control.MediaConnection;

public class NLCastControl extends MediaConnection.AbstractRemoteControl {

    private static final CastLogger logger = CastLogger.forClass(NLCastControl.class);

    @SuppressWarnings("FieldCanBeLocal")
    private final Context context;
    /**
     * Set from NLCast at construction and set to null by release(); getRemoteClient and
     * getCurrentPosition treat null as having no session.
     */
    private NLCastManager castManager;
    private final NLCastProvider provider;

    @SuppressWarnings("FieldCanBeLocal")
    private final boolean queueMode;
    @SuppressWarnings("FieldCanBeLocal")
    private final boolean captionsEnabled;

    /**
     * One of LoadStateConstants: NONE after prepareAsync, STATUS_LOADED once onStatusLoaded
     * begins, PREPARED after onPrepared. start() does nothing while it is NONE, and status updates
     * are routed by it.
     */
    private int loadState;
    /**
     * Bit 1 lets stopReceiver() stop the receiver. Bit 2 makes play, pause, stop and seek report
     * failed channel results as errors.
     */
    private int controlFlags;
    /**
     * Copied from the receiver's MediaInfo in onPrepared; isLive compares it with
     * STREAM_TYPE_LIVE.
     */
    private int streamType = MediaInfo.STREAM_TYPE_NONE;
    /**
     * Last size read from receiver metadata by updateVideoSize; stays 0 until both dimensions
     * arrive positive.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Start position handed to load(); only the deferred branch of seekTo writes it, so otherwise
     * it stays 0.
     */
    private long pendingSeekPosition;

    /**
     * Mirrors whether the last status update reported BUFFERING; each change is announced through
     * onReadyChanged.
     */
    private boolean ready;
    private boolean prepareRequested; // check whether prepareAsync is called.

    /**
     * lastPlayerState filters repeated reports at the start of onPlayerStateChanged, and
     * lastNotifiedState filters what reaches the base class at its end. -1 is not a player state,
     * so the first report always passes the first check.
     */
    private int lastNotifiedState = MediaStatus.PLAYER_STATE_UNKNOWN;
    private int lastPlayerState = -1;

    /**
     * Created lazily by onErrorAsync on the calling thread's looper; messages with what 1 carry
     * deferred errors.
     */
    private Handler errorHandler;

    /**
     * Retry path for a failed first requestStatus: the task reruns onStatusLoaded after 3500 ms if
     * loading has not begun. Handler and task are created once and reused.
     */
    private Handler statusHandler;
    private Runnable statusRetryTask;

    /**
     * Used after a queue insert: polls every 1000 ms until the receiver reports PLAYING, then
     * calls onPrepared. Polling is stopped by stopReceiver, release and onError.
     */
    private Handler pollHandler;
    private final Runnable statusPoller = new Runnable() {
        @Override
        public void run() {
            RemoteMediaClient client;
            // No client means the control was released or the session ended, so polling just
            // stops.
            if ((client = getRemoteClient()) == null) {
                return;
            }

            client.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    // The request's own status is not checked; only the player state cached after
                    // it decides.
                    if (isPlaying()) {
                        onPrepared();
                    } else {
                        schedulePoll();
                    }
                }
            });
        }
    };

    /**
     * Receives receiver updates once prepareAsync registers it; release removes it.
     */
    private final CastRemoteListenerImpl remoteListener = new CastRemoteListenerImpl() {
        @Override
        public void onStatusUpdated() {
            setReady(MediaStatus.PLAYER_STATE_BUFFERING == getPlayerState());
            // Before loading, whichever of this update and the requestStatus callback arrives
            // first runs onStatusLoaded, and STATUS_LOADED keeps the other from loading again.
            // Once prepared, updates become player state changes.
            switch (loadState) {
                case LoadStateConstants.NONE: {
                    onStatusLoaded();
                    break;
                }
                case LoadStateConstants.PREPARED: {
                    onPlayerStateChanged();
                    break;
                }
            }
        }

        @Override
        public void onMetadataUpdated() {
            updateVideoSize();
        }
    };

    /**
     * The connection argument is not stored. Queue mode and the captions preference are read once
     * here from the manager.
     */
    public NLCastControl(Context context, NLCastMediaConnection connection, NLCastProvider provider) {
        this.context = context;
        this.castManager = NLCast.getManager();
        this.queueMode = castManager.isPlaylistEnabled();
        this.captionsEnabled = castManager.getConfiguration().isEnableCaptionsPreference();
        this.provider = provider;
    }

    private RemoteMediaClient getRemoteClient() {
        return castManager == null ? null : castManager.getRemoteMediaClient();
    }

    @Override
    public void prepareAsync() {
        logger.info("prepareAsync");

        // Marks that preparation was requested; seekTo can defer a seek only before this.
        prepareRequested = true;
        RemoteMediaClient client;
        if ((client = getRemoteClient()) == null) {
            onErrorAsync(4, 2, "no current media session");
            return;
        }

        // Resetting to NONE lets the next status result or update trigger onStatusLoaded.
        loadState = LoadStateConstants.NONE;

        // Removing first keeps the listener from being registered twice when prepareAsync runs
        // again.
        client.removeListener(remoteListener);
        client.addListener(remoteListener);
        try {
            client.requestStatus().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    Status status = result.getStatus();
                    if (status.isSuccess()) {
                        // The listener may already have started loading.
                        if (loadState == LoadStateConstants.NONE) {
                            onStatusLoaded();
                        }
                    } else {
                        if (statusHandler == null) {
                            statusHandler = new Handler();
                        }
                        if (statusRetryTask == null) {
                            statusRetryTask = new Runnable() {
                                @Override
                                public void run() {
                                    if (loadState == LoadStateConstants.NONE) {
                                        onStatusLoaded();
                                    }
                                }
                            };
                        }
                        // A failed status request is not reported as an error; loading is retried
                        // once, 3500 ms later.
                        statusHandler.postDelayed(statusRetryTask, 3500);
                    }

                    //update preference setting
                    updateCaptionsPreference(captionsEnabled);
                }
            });
        } catch (Exception e) {
            logger.warnWithArgs("Failed to call requestStatus()", e);
        }
    }

    @Override
    public void start() {
        // Play requests made before preparation starts are silently dropped.
        if (loadState == LoadStateConstants.NONE) {
            return;
        }
        logger.info("start");
        RemoteMediaClient client;
        if ((client = getRemoteClient()) == null) {
            onErrorAsync(4, 1, "no current media session");
            return;
        }
        try {
            // With bit 2 set a failed play becomes an error; otherwise play is sent only to an
            // existing media session and its result just refreshes the player state.
            if ((controlFlags & 2) != 0) {
                client.play().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            reportChannelError(4, 1, result);
                        }
                    }
                });
            } else if (client.hasMediaSession()) {
                client.play().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        onPlayerStateChanged();
                    }
                });
            }
        } catch (Exception e) {
            logger.infoWithArgs("Failed to call play()", e);
        }
    }

    @Override
    public void pauseReceiver() {
        logger.info("pause");
        RemoteMediaClient client;
        if ((client = getRemoteClient()) == null) {
            onErrorAsync(4, 1, "no current media session");
            return;
        }
        try {
            // Same split as start(): bit 2 reports failures, otherwise only an existing session is
            // paused and the state is refreshed.
            if ((controlFlags & 2) != 0) {
                client.pause().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            reportChannelError(4, 1, result);
                        }
                    }
                });
            } else if (client.hasMediaSession()) {
                client.pause().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        onPlayerStateChanged();
                    }
                });
            }
        } catch (Exception e) {
            logger.infoWithArgs("Failed to call pause()", e);
        }
    }

    @Override
    public void stopReceiver() {
        logger.info("stop");

        // Queue polling always ends here, even when bit 1 is clear and the receiver keeps running.
        if (pollHandler != null) {
            pollHandler.removeCallbacks(statusPoller);
            pollHandler = null;
        }

        if ((controlFlags & 1) != 0) {
            RemoteMediaClient client;
            if ((client = getRemoteClient()) == null) {
                onErrorAsync(4, 1, "no current media session");
                return;
            }
            try {
                if ((controlFlags & 2) != 0) {
                    client.stop().setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                        @Override
                        public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                            if (!result.getStatus().isSuccess()) {
                                reportChannelError(4, 1, result);
                            }
                        }
                    });
                } else {
                    // Result ignored: without bit 2 a failed stop is not reported.
                    client.stop();
                }
            } catch (Exception e) {
                logger.infoWithArgs("Failed to call stop()", e);
            }
        }
    }

    @Override
    public void release() {
        logger.info("release");
        if (pollHandler != null) {
            pollHandler.removeCallbacks(statusPoller);
            pollHandler = null;
        }
        if (statusHandler != null) {
            // Cancels a pending status retry so it cannot start a load after release.
            statusHandler.removeCallbacks(statusRetryTask);
        }
        RemoteMediaClient client = getRemoteClient();
        if (client != null) {
            client.removeListener(remoteListener);
        }
        // From here getRemoteClient returns null, so pending callbacks and later calls find no
        // client and either stop or report "no current media session".
        castManager = null;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {

    }

    @Override
    public boolean isSeekDeferred() {
        // Seeks are not deferred here, so seekTo takes the immediate branch.
        return false;
    }

    @Override
    public void seekTo(long position) {
        logger.infoWithArgs("seekTo [position:{}]", position);

        if (isSeekDeferred() && !prepareRequested) {
            pendingSeekPosition = position;
        } else {
            RemoteMediaClient client;
            if ((client = getRemoteClient()) == null) {
                onErrorAsync(4, 3, "no current media session");
                return;
            }
            try {
                client.seek(position).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                        // Without bit 2 a failed seek still counts as complete.
                        if ((controlFlags & 2) != 0) {
                            boolean success = result.getStatus().isSuccess();
                            if (!success) {
                                reportChannelError(4, 3, result);
                                return;
                            }
                        }
                        onSeekComplete();
                    }
                });
            } catch (Exception e) {
                logger.infoWithArgs("Failed to call seek()", e);
            }
        }
    }

    @Override
    public int getBufferPercentage() {
        return 0;
    }

    @Override
    public boolean isLive() {
        return streamType == MediaInfo.STREAM_TYPE_LIVE;
    }

    @Override
    public boolean isPlaying() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING;
    }

    @Override
    public boolean isPaused() {
        return getPlayerState() == MediaStatus.PLAYER_STATE_PAUSED;
    }

    @Override
    public boolean isStopped() {
        int s = getPlayerState();
        // UNKNOWN also covers having no client or no media status.
        return s == MediaStatus.PLAYER_STATE_UNKNOWN || s == MediaStatus.PLAYER_STATE_IDLE;
    }

    @Override
    public int getVideoWidth() {
        return videoWidth;
    }

    @Override
    public int getVideoHeight() {
        return videoHeight;
    }

    @Override
    public long getDuration() {
        RemoteMediaClient client = getRemoteClient();
        // 0 when there is no client.
        return client != null ? client.getStreamDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        RemoteMediaClient client = getRemoteClient();
        // Without a client the manager's stored position is used, or 0 once released.
        if (client != null) {
            return client.getApproximateStreamPosition();
        }
        return castManager != null ? castManager.getPosition() : 0;
    }

    /**
     * With the receiver stopped (UNKNOWN or IDLE), any non-null provider is loaded. Otherwise a
     * load happens only when both sides have media and the manager's current provider holds other
     * content. The same content just attaches through onPrepared(). An exception from the load is
     * logged and reported as a load error.
     */
    protected void onStatusLoaded() {
        logger.info("onStatusLoaded");
        RemoteMediaClient client = getRemoteClient();
        if (client == null) {
            onError(4, 2, "no current media session");
            return;
        }

        // Set before loading so a later status update or the retry cannot start a second load.
        loadState = LoadStateConstants.STATUS_LOADED;
        boolean play = isStopped() ? null != provider : (null != provider && null != provider.getMediaInfo() && null != client.getMediaInfo() && !CastUtil.isSameContent(castManager.getCurrentProvider(), provider));
        if (play) {
            MediaInfo mediaInfo = provider.getMediaInfo();
            try {
                // queueMode, read at construction, selects the receiver queue over a single load.
                if (queueMode) {
                    queuePlay(mediaInfo);
                } else {
                    loadMedia(mediaInfo);
                }
            } catch (Exception e) {
                logger.warn("Calling 'load' failed.");
                onError(4, 2, "load failed");
            }
        } else {
            onPrepared();
        }
    }

    private void loadMedia(MediaInfo mediaInfo) {
        logger.infoWithArgs("play [mediaInfo:{}]", mediaInfo == null ? null : mediaInfo.toJson());
        RemoteMediaClient client = getRemoteClient();
        if (client == null || mediaInfo == null) {
            onError(4, 2, "no current media session");
            return;
        }
        // Autoplays from pendingSeekPosition; onPrepared runs only after the receiver confirms the
        // load.
        client.load(mediaInfo, true, pendingSeekPosition).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                if (!result.getStatus().isSuccess()) {
                    reportChannelError(4, 2, result);
                    return;
                }
                onPrepared();
            }
        });
    }

    private void queuePlay(MediaInfo mediaInfo) {
        logger.infoWithArgs("queuePlay [mediaInfo:{}]", mediaInfo == null ? null : mediaInfo.toJson());

        RemoteMediaClient client = getRemoteClient();
        NLQueueDataProvider queue = NLQueueDataProvider.getInstance(context);
        if (client == null || queue == null) {
            onError(4, 2, "no current media session");
            return;
        }
        // The item autoplays and preloads 20 seconds before it is reached.
        MediaQueueItem queueItem = new MediaQueueItem.Builder(mediaInfo).setAutoplay(true).setPreloadTime(20).build();

        int queueSize = queue.getQueueSize();
        // When the queue provider reports empty yet has a positive size, its items and the new one
        // are loaded as a fresh queue whose start index equals queueSize; for example, 3 stored
        // items give start index 3.
        if (queue.isQueueEmpty() && queueSize > 0) {
            MediaQueueItem[] newItems;
            java.util.List<MediaQueueItem> items = queue.getQueueItems();
            newItems = CastUtil.copyItemsWith(items, queueItem);
            client.queueLoad(newItems, queueSize, MediaStatus.REPEAT_MODE_REPEAT_OFF, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                @Override
                public void onResult(@NonNull RemoteMediaClient.MediaChannelResult result) {
                    if (!result.getStatus().isSuccess()) {
                        reportChannelError(4, 2, result);
                        return;
                    }
                    onPrepared();
                }
            });
        } else {
            final MediaQueueItem[] items = new MediaQueueItem[]{queueItem};
            // No queue yet: the single item becomes a new queue starting at index 0.
            if (queueSize == 0) {
                client.queueLoad(items, queueSize, MediaStatus.REPEAT_MODE_REPEAT_OFF, null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            reportChannelError(4, 2, result);
                            return;
                        }
                        onPrepared();
                    }
                });
            } else {
                // Otherwise the item is inserted before the current item and queuePrevious moves
                // onto it; preparation then completes through polling rather than here.
                client.queueInsertItems(items, queue.getCurrentItemId(), null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
                    @Override
                    public void onResult(RemoteMediaClient.MediaChannelResult result) {
                        if (!result.getStatus().isSuccess()) {
                            reportChannelError(4, 2, result);
                            return;
                        }
                        queuePrevious();
                    }
                });
            }
        }
    }

    protected void queuePrevious() {
        logger.info("queuePrev");

        RemoteMediaClient client = getRemoteClient();
        NLQueueDataProvider queue = NLQueueDataProvider.getInstance(context);
        if (client == null || queue == null) {
            onError(4, 2, "no current media session");
            return;
        }

        // Steps back to the item just inserted before the current one.
        client.queuePrev(null).setResultCallback(new ResultCallback<RemoteMediaClient.MediaChannelResult>() {
            @Override
            public void onResult(RemoteMediaClient.MediaChannelResult result) {
                if (!result.getStatus().isSuccess()) {
                    reportChannelError(4, 2, result);
                    return;
                }
                // Cancels a scheduled poll so the immediate run does not leave two polls pending.
                if (pollHandler != null) {
                    pollHandler.removeCallbacks(statusPoller);
                }
                statusPoller.run();
            }
        });
    }

    private void schedulePoll() {
        if (pollHandler == null) {
            pollHandler = new Handler();
        }
        // Each call posts one run; the poller posts again only while the receiver is not PLAYING.
        pollHandler.postDelayed(statusPoller, 1000);
    }

    @Override
    protected void onPrepared() {
        logger.info("onPrepared");
        RemoteMediaClient client = getRemoteClient();
        if (client == null) {
            onError(4, 2, "no current media session");
            return;
        }
        // From now on status updates go to onPlayerStateChanged instead of onStatusLoaded.
        loadState = LoadStateConstants.PREPARED;
        MediaInfo media = client.getMediaInfo();
        if (media != null) {
            this.streamType = media.getStreamType();
        }
        updateVideoSize();
        super.onPrepared();
    }

    @Override
    protected void onPlayerStateChanged() {
        RemoteMediaClient client = getRemoteClient();
        if (client == null) {
            return;
        }
        int playerState = getPlayerState();
        // Repeated status updates with the same player state are ignored.
        if (lastPlayerState == playerState) {
            return;
        }
        lastPlayerState = playerState;
        // While prepared, the manager holding other content means this control's media was
        // replaced; that is reported as an interruption and the state change is not passed on.
        if (loadState == LoadStateConstants.PREPARED && provider != null) {
            NLCastProvider currentProvider = castManager.getCurrentProvider();
            if (null != currentProvider && null != provider && !CastUtil.isSameContent(currentProvider, provider)) {
                onErrorAsync(4, 19, "ERROR_VIDEO_INTERRUPTED");
                return;
            }
        }
        MediaStatus mediaStatus = client.getMediaStatus();
        if (mediaStatus != null) {
            // FINISHED counts as completion only once the receiver is IDLE; the canceled and error
            // idle reasons become deferred errors.
            switch (mediaStatus.getIdleReason()) {
                case MediaStatus.IDLE_REASON_FINISHED:
                    if (MediaStatus.PLAYER_STATE_IDLE == mediaStatus.getPlayerState()) {
                        onCompletion();
                    }
                    break;
                case MediaStatus.IDLE_REASON_CANCELED:
                    onErrorAsync(4, 19, "remote canceled");
                    break;
                case MediaStatus.IDLE_REASON_ERROR:
                    onErrorAsync(4, 19, "remote error");
                    break;
            }
        }

        int newState = getPlayerState();
        // The base class is told only when the state differs from the last one it received.
        if (lastNotifiedState != newState) {
            lastNotifiedState = newState;
            super.onPlayerStateChanged();
        }
    }

    protected void updateVideoSize() {
        logger.info("onMetadataUpdated");
        RemoteMediaClient client = getRemoteClient();
        if (client == null) {
            return;
        }

        MediaInfo mediaInfo = client.getMediaInfo();
        if (mediaInfo == null) {
            return;
        }

        MediaMetadata metadata = mediaInfo.getMetadata();
        if (metadata != null) {
            int videoWidth = metadata.getInt(MediaMetadata.KEY_WIDTH);
            int videoHeight = metadata.getInt(MediaMetadata.KEY_HEIGHT);
            // Both dimensions must be positive, and onVideoSizeChanged fires only on a real
            // change; 1280x720 arriving again after 1280x720 is ignored.
            if (videoWidth > 0 && videoHeight > 0) {
                if (this.videoWidth != videoWidth || this.videoHeight != videoHeight) {
                    this.videoWidth = videoWidth;
                    this.videoHeight = videoHeight;
                    onVideoSizeChanged(videoWidth, videoHeight);
                }
            }
        }
    }

    @Override
    protected void onError(int what, int extra, String msg) {
        logger.warnWithArgs("onError [what:{}, extra:{}, text{}]", what, extra, msg);
        // Any error stops queue polling and discards deferred errors still waiting in the queue.
        if (pollHandler != null) {
            pollHandler.removeCallbacks(statusPoller);
            pollHandler = null;
        }
        if (errorHandler != null) {
            errorHandler.removeMessages(1);
        }
        super.onError(what, extra, msg);
    }

    protected void onErrorAsync(int what, int extra, String msg) {
        logger.warnWithArgs("onErrorAsync [what:{}, extra:{}, text{}]", what, extra, msg);
        if (errorHandler == null) {
            // Posting moves the error to a later looper turn, so callers such as play or seek
            // return before listeners see it.
            errorHandler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    onError(msg.arg1, msg.arg2, (String) msg.obj);
                    return true;
                }
            });
        }
        errorHandler.sendMessage(errorHandler.obtainMessage(1, what, extra, msg));
    }

    private void reportChannelError(int what, int extra,
                                    RemoteMediaClient.MediaChannelResult channelResult) {
        logger.warnWithArgs("onChannelResultError [what:{}, extra:{}, channelResult{}]",
                what, extra, channelResult);
        // The message stays null when the result or its status is missing.
        String msg = null;
        if (channelResult != null) {
            Status status = channelResult.getStatus();
            if (status != null) {
                msg = status.getStatusMessage();
            }
        }
        this.onError(what, extra, msg);
    }

    private int getPlayerState() {
        RemoteMediaClient client = this.getRemoteClient();
        if (client != null) {
            MediaStatus status = client.getMediaStatus();
            if (status != null) {
                return status.getPlayerState();
            }
        }

        // UNKNOWN is returned when there is no client or no media status.
        return MediaStatus.PLAYER_STATE_UNKNOWN;
    }

    @Override
    public boolean isReady() {
        return this.ready;
    }

    private void setReady(boolean ready) {
        // onReadyChanged fires only on transitions, not on every update.
        if (ready != this.ready) {
            this.ready = ready;
            onReadyChanged(this.ready);
        }
    }

    /**
     * The values are not consecutive (PREPARED is 3); they are only compared for equality.
     */
    private static interface LoadStateConstants {
        int NONE = 0;
        int STATUS_LOADED = 1;
        int PREPARED = 3;
    }
}
