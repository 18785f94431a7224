/*
 * Wraps an ExoPlayer-based player behind the app's Player interface. Control calls are forwarded
 * to it, and its state, error, size, format, range, rate and bandwidth callbacks are relayed to
 * registered listeners. The package-private constructor picks a renderer builder from the URL's
 * file extension. init then queues two QoS events, metadata and video start, on a Volley queue
 * under a session ID. Once resume starts it, a background thread posts a QoS heartbeat to the
 * handler about every 30 seconds, reporting counters that the info callbacks accumulate; pause and
 * release stop that thread, and release also stops the queue.
 */
package com.garlavo.smartphone.ufc.android.tv.exo;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceHolder;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.exoplayer.TimeRange;
import com.google.android.exoplayer.chunk.Format;
import com.google.android.exoplayer.util.Util;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.nlplayer.exoplayer.DashRendererBuilder;
import com.garlavo.nlplayer.exoplayer.DivXDRMTestMediaDrmCallback;
import com.garlavo.nlplayer.exoplayer.ExoPlayerRecoverableException;
import com.garlavo.nlplayer.exoplayer.ExtractorRendererBuilder;
import com.garlavo.nlplayer.exoplayer.HlsRendererBuilder;
import com.garlavo.smartphone.ufc.android.tv.models.ProgramModel;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.util.ArrayList;
import java.util.UUID;

public class PlayerDeviceProvided implements Player,
  com.garlavo.nlplayer.exoplayer.Player.Listener, com.garlavo.nlplayer.exoplayer.Player.InfoListener {

    private static final String TAG = "PlayerDeviceProvided";
    /**
     * Each relayed callback is delivered in registration order; duplicates are not filtered, so a
     * listener added twice gets every event twice.
     */
    ArrayList<Listener> m_listeners = new ArrayList<>();
    com.garlavo.nlplayer.exoplayer.Player m_Player;
    private RequestQueue mQueue;
    private String mCurrentViewId;
    private Handler mHandler = new Handler();
    private Thread mThread;
    private boolean isVideoPlaying = false;
    /**
     * Starts at 1 and is incremented after each heartbeat is queued, on the handler's thread.
     */
    int msgID = 1;
    String mSessionId;
    ProgramModel mProgram;
    /**
     * Dropped frames are summed by onDroppedFrames and zeroed after each heartbeat reports them.
     */
    int mDropFrameCount;
    /**
     * Running total of bytes loaded; unlike mBytesLoadedDelta, it is never reset.
     */
    long mBytesLoaded;
    long mBytesLoadedDelta;
    /**
     * Buffering milliseconds summed since the last heartbeat; timeBufferingCount holds the start
     * timestamp while buffering is in progress.
     */
    long timeBuffering;
    long timeBufferingCount;
    /**
     * Bitrate of the last enabled video format, divided by 1000 before it is stored.
     */
    int mBitrate;
    private String mUrl;

    /**
     * Guards startVideoHeartbeat so a second thread is not started until pause or release clears
     * it.
     */
    private boolean mHBrunning = false;
    /**
     * Stays 0 until the first onStateChanged call stores a real state.
     */
    int previousPlaybackState;
    Context mContext;

    PlayerDeviceProvided(Context context, String URL, ProgramModel program) {
        mContext = context;
        // ExoPlayer's Util builds the user agent from the app's package information plus this
        // name.
        String userAgent = Util.getUserAgent(context, "NL Application Platform Player");
        m_Player = new com.garlavo.nlplayer.exoplayer.Player(
          RendererBuilderHelper.getRendererBuilder(context, userAgent, URL));
        mProgram = program;
        mUrl = URL;
        // Runs last because sendQos reads mContext and mProgram, which are assigned above.
        init();
    }

    public PlayerDeviceProvided(com.garlavo.nlplayer.exoplayer.Player player) {
        m_Player = player;
        init();
    }

    protected void init() {
        // Session ID is the current Unix time in whole seconds, so 12,345,678 ms gives "12345".
        mSessionId = System.currentTimeMillis()/1000 + "";
        sendQos();
        // Listeners are attached only after the start-up QoS events have been queued.
        m_Player.addListener(this);
        m_Player.addInfoListener(this);
    }

    private void sendQos() {
        // A fresh Volley queue is created here and reused by every later heartbeat until release
        // stops it.
        mQueue = Volley.newRequestQueue(mContext);

        // Metadata and video start go out as two separate requests that share the same sessionID
        // parameter.
        ExoQosRequest metaDataRequest = createNewRequest(mSessionId);
        metaDataRequest.getParams().put("eventCatKey", "video:" + mProgram.getId());
        metaDataRequest.getParams().put("eventCatMetaData", mProgram.getMetaDate());
        metaDataRequest.getParams().put("eventName", "EVENT_CAT_METADATA");
        metaDataRequest.getParams().put("messageType", "APP_EVENT");
        mQueue.add(metaDataRequest);

        ExoQosRequest videoStartRequest = createNewRequest(mSessionId);
        videoStartRequest.getParams().put("eventCatContentId", mProgram.getId() + "");
        videoStartRequest.getParams().put("eventName", "VIDEO_START");
        videoStartRequest.getParams().put("messageType", "APP_EVENT");
        mQueue.add(videoStartRequest);
    }

    private void sendQosHeartbeat(String viewId) {
        ExoQosRequest videoHeartbeatRequest = createNewRequest(mSessionId);
        videoHeartbeatRequest.getParams().put("updateInterval", "30");
        videoHeartbeatRequest.getParams().put("streamDescription", mProgram.getName());
        videoHeartbeatRequest.getParams().put("streamURL", mUrl);
        videoHeartbeatRequest.getParams().put("viewID", viewId);
        videoHeartbeatRequest.getParams().put("ppId", mProgram.getId() + "");
        videoHeartbeatRequest.getParams().put("ppType", "video");
        String ppGs;
        // ppGs is "3" when the program has no live state and "1" otherwise.
        if (mProgram.getLiveState() == null) {
            ppGs = "3";
        } else {
            ppGs = "1";
        }
        videoHeartbeatRequest.getParams().put("ppGs", ppGs);
        videoHeartbeatRequest.getParams().put("messageType", "VIDEO_HB");
        videoHeartbeatRequest.getParams().put("msgID", msgID + "");
        videoHeartbeatRequest.getParams().put("bitrate", mBitrate + "");
        videoHeartbeatRequest.getParams().put("bytesLoaded",mBytesLoaded + "");
        videoHeartbeatRequest.getParams().put("bytesLoadedDelta",mBytesLoadedDelta + "");
        // Each delta counter is read into the request and then zeroed, so the next heartbeat
        // covers only its own interval.
        mBytesLoadedDelta = 0;
        videoHeartbeatRequest.getParams().put("dropFrameCount",mDropFrameCount + "");
        mDropFrameCount = 0;
        videoHeartbeatRequest.getParams().put("bufferTime",timeBuffering + "");
        timeBuffering = 0;
        // The cast to int is applied before the division, giving whole seconds: a position of
        // 95,400 ms is sent as "95".
        videoHeartbeatRequest.getParams().put("playTime", Integer.toString((int) getCurrentPosition()/1000));
        mQueue.add(videoHeartbeatRequest);
    }

    public void startVideoHeartbeat(String videoViewId) {
        // Only the first view ID is kept; later calls reuse it until release sets it back to null.
        if (mCurrentViewId == null) {
            mCurrentViewId = videoViewId;
        }
        if (!mHBrunning) {
            mHBrunning = true;
            // The worker never sends requests itself; it posts them to mHandler, so
            // sendQosHeartbeat and msgID++ run on the thread whose looper the handler was created
            // with. The first heartbeat is posted at once, before the first sleep.
            mThread = new Thread(new Runnable() {
                @Override public void run() {
                    while (!mThread.isInterrupted()) { // DIE
                        try {
                            mHandler.post(new Runnable() {
                                @Override public void run() {
                                    sendQosHeartbeat(mCurrentViewId);
                                    msgID++;
                                }
                            });
                            // An interrupt during sleep throws and clears the interrupted flag,
                            // which is why the catch breaks out rather than relying on the loop
                            // test.
                            Thread.sleep(30 /* s */ * 1000); // 30 = reportHeartbeat in seconds
                        } catch (InterruptedException exc) {
                            // DIE
                            break;
                        }
                    }
                }
            });
            mThread.start();
        }
    }

    /**
     * Creates a new ExoQosRequest object.
     *
     * @return The resulting {@link ExoQosRequest}.
     */
    private ExoQosRequest createNewRequest(String sessionId) {

        // The QoS endpoint is looked up from the "nl.service.qos" configuration key each time a
        // request is built.
        String url = ConfigurationManager.NLConfigurations.getUrl("nl.service.qos");
        // Both response listeners are empty, so replies and network failures are ignored.
        ExoQosRequest request =
          new ExoQosRequest(url, new Response.Listener<String>() {
              @Override public void onResponse(String response) {
              }
          }, new Response.ErrorListener() {
              @Override public void onErrorResponse(VolleyError error) {
              }
          }, mContext);

        // Every QoS request carries the session ID; callers then add their event-specific
        // parameters to the same map.
        request.getParams().put("sessionID", sessionId);

        return request;
    }

    @Override
    public void setDivXDRMAuxInfo(String authInfo) {
        m_Player.setDivXDRMAuxInfo(authInfo);
    }

    @Override
    public void seekTo(final long destinationMS) {
        m_Player.seekTo(destinationMS);
    }

    @Override
    public void prepare() {
        // Seeking to 0 first makes each prepare start playback from the beginning.
        m_Player.seekTo(0);
        m_Player.prepare();
        isVideoPlaying = true;
    }

    @Override
    public void setSurfaceHolder(SurfaceHolder holder) {
        m_Player.setSurface(holder.getSurface());
    }

    @Override
    public void resume() {
        m_Player.setPlayWhenReady(true);
        // With a view ID already set, playback is marked as playing and the heartbeat reuses that
        // ID. Otherwise a random UUID is passed, and it becomes the view ID because mCurrentViewId
        // is still null.
        if (mCurrentViewId != null) {
            isVideoPlaying = true;
            startVideoHeartbeat(mCurrentViewId);
        } else {
            startVideoHeartbeat(UUID.randomUUID() + "");
        }
    }

    @Override
    public void pause() {
        // Stops the heartbeat thread but keeps mCurrentViewId, so a later resume reports under the
        // same view.
        m_Player.setPlayWhenReady(false);
        isVideoPlaying = false;
        mHBrunning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    @Override
    public void setPlayRate(double newRate) {
        m_Player.setPlayRate(newRate);
    }

    @Override
    public void instantReplay(int mode, double rate) {
        // TODO this method is not yet supported
    }

    @Override
    public long getCurrentPosition() {
        return m_Player.getCurrentPosition();
    }

    @Override
    public long getAST() {
        return m_Player.getAvailabilityStartTime();
    }

    @Override
    public long getDuration() {
        return m_Player.getDuration();
    }

    @Override
    public void blockingClearSurface() {
        m_Player.blockingClearSurface();
    }

    @Override
    public void release() {
        // Clears the view ID, so a heartbeat started after this gets a new one, and stops the QoS
        // request queue.
        m_Player.release();
        isVideoPlaying = false;
        mCurrentViewId = null;
        mHBrunning = false;
        if (mThread != null) {
            mThread.interrupt();
        }
        mQueue.stop();
    }

    @Override
    public void addListener(Listener listener) {
        m_listeners.add(listener);
    }

    /**
     * Maps a content URL to a renderer builder by the extension of its last path segment.
     */
    private static class RendererBuilderHelper {

        private static final String EXT_DASH = ".mpd";
        private static final String EXT_SS = ".ism";
        private static final String EXT_HLS = ".m3u8";
        public static final int TYPE_DASH = 0;
        public static final int TYPE_SS = 1;
        public static final int TYPE_HLS = 2;
        public static final int TYPE_OTHER = 3;

        private static int inferContentType(Uri uri) {
            // Only the last path segment is examined, so a query string is ignored: a path ending
            // in master.m3u8 followed by a query still yields TYPE_HLS.
            String lastPathSegment = uri.getLastPathSegment();
            if (lastPathSegment == null) {
                return TYPE_OTHER;
            } else if (lastPathSegment.endsWith(EXT_DASH)) {
                return TYPE_DASH;
            } else if (lastPathSegment.endsWith(EXT_SS)) {
                return TYPE_SS;
            } else if (lastPathSegment.endsWith(EXT_HLS)) {
                return TYPE_HLS;
            } else {
                return TYPE_OTHER;
            }
        }

        private static com.garlavo.nlplayer.exoplayer.Player.RendererBuilder getRendererBuilder(
          Context context, String userAgent, String URL) {
            Uri contentUri = Uri.parse(URL);
            int type = inferContentType(contentUri);
            // TYPE_SS has no case here, so an ".ism" URL reaches the default branch and throws
            // IllegalStateException.
            switch (type) {
                case TYPE_DASH:
                    // DASH content gets a DivX DRM callback.
                    return new DashRendererBuilder(context, userAgent, contentUri.toString(),
                      new DivXDRMTestMediaDrmCallback("blah"));
                case TYPE_HLS:
                    // Installs a process-wide default CookieManager before building the HLS
                    // renderer, so HTTP connections that consult the default CookieHandler keep
                    // cookies.
                    CookieManager cm = new CookieManager();
                    CookieHandler.setDefault(cm);
                    return new HlsRendererBuilder(context, userAgent, contentUri.toString());
                case TYPE_OTHER:
                    // Any URL without a recognised extension, or with no path segment, is handed
                    // to the extractor-based builder.
                    return new ExtractorRendererBuilder(context, userAgent, contentUri);
                default:
                    throw new IllegalStateException("Unsupported type: " + type);
            }
        }
    }

    // Player.Listener Implementation

    public void onStateChanged(boolean playWhenReady, int playbackState) {
        // Listeners are notified before the buffering bookkeeping runs.
        for (Listener listener : m_listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
        // The current-state check runs before the previous-state check, and previousPlaybackState
        // is updated last. For example, entering BUFFERING at 10000 ms and leaving it at 12500 ms
        // adds 2500 to timeBuffering.
        if (playbackState == STATE_BUFFERING && previousPlaybackState != STATE_BUFFERING) {
            // Start Timing the buffering
            timeBufferingCount = System.currentTimeMillis();
        }
        if (previousPlaybackState == STATE_BUFFERING && playbackState != STATE_BUFFERING) { // PREVIOUS BUFFERING -> NOW PLAYING || PAUSE
            // timeBufferingCount briefly holds the elapsed time before it is zeroed.
            timeBufferingCount = System.currentTimeMillis() - timeBufferingCount;
            timeBuffering += timeBufferingCount;
            timeBufferingCount = 0L;
        }
        previousPlaybackState = playbackState;
    }

    public void onError(Exception e) {
      // Any other exception is passed unchanged to each listener's onError.
      if(e instanceof ExoPlayerRecoverableException) {
	      Log.w(TAG, "ExoPlayer threw ExoPlayerRecoverableException, attempting to restart player", e);
	      // A recoverable error does not reach listeners' onError. It is reported as a state
	      // change to CUSTOM_PLAYER_STATE_RECOVER_ERROR with playWhenReady true, and it also passes
	      // through the buffering bookkeeping below.
	      onStateChanged(true, CUSTOM_PLAYER_STATE_RECOVER_ERROR);
      } else {
	      for(Listener listener : m_listeners)
	      {
		      listener.onError(e);
	      }
      }
    }

    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
                                   float pixelWidthHeightRatio) {
        // A zero height yields 1 instead of dividing by zero; 1280×720 with a pixel ratio of 1.0
        // gives about 1.778.
        float aspectRatio = (height == 0) ? 1 : (width * pixelWidthHeightRatio) / height;
        Log.d(TAG, "videoSizeChanged - new aspectRatio: " + aspectRatio);
        for (Listener listener : m_listeners) {
            listener.onAspectRatioChange(aspectRatio);
        }
    }

    // InfoListener Implementation

    @Override
    public void onVideoFormatEnabled(com.google.android.exoplayer.chunk.Format format, int trigger, long mediaTimeMs) {
        Log.d(TAG, "formatEnabled: " + format.bitrate + ",width: " + format.width + ", height: " + format.height);
        for(Listener listener : m_listeners)
        {
            // Listeners get the raw format bitrate, while the copy kept for heartbeats is divided
            // by 1000, so 2,500,000 becomes 2500.
            listener.onVideoLevelChanged(format.bitrate, format.width, format.height);
        }
        mBitrate = format.bitrate / 1000;
    }

    @Override
    public void onAvailableRangeChanged(TimeRange timeRange) {
        // getCurrentBoundsMs fills this array in place with the start and end of the range in
        // milliseconds.
        long [] boundsMT = {0,0};
        timeRange.getCurrentBoundsMs(boundsMT);
        Log.d(TAG, "onAvailableRangeChanged: (start=" + boundsMT[0] + ", end=" + boundsMT[1] + ")");
        for(Listener listener : m_listeners)
        {
            listener.onSeekRangeChange(boundsMT[0], boundsMT[1]);
        }
    }

    @Override
    public void onAudioTrackMute() {
        // Only logged; listeners are not told.
        Log.d(TAG, "onAudioTrackMute");
    }

    @Override
    public void onPlayRateChanged(double newRate) {
        // Each registered listener is told of the new rate.
        Log.d(TAG, "onPlayRateChanged: newRate = " + newRate);
        for(Listener listener : m_listeners)
        {
            listener.onPlayRateChange(newRate);
        }
    }

    @Override
    public void onAudioFormatEnabled(Format format, int trigger, long mediaTimeMs) {
        // Audio format changes are only logged; nothing is stored or forwarded.
        Log.d(TAG, "Audio Enabled: format-" + format + "; trigger-" + trigger + ";mediaTimeMs-" + mediaTimeMs);
        // todo: what to do with this info
    }

    @Override
    public void onDroppedFrames(int count, long elapsed) {
        Log.d(TAG, "DroppedFrames: count-" + count + "; elapsed-" + elapsed);
        // Counts from several callbacks add up until the next heartbeat sends and zeroes the
        // total.
        mDropFrameCount += count;
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        Log.d(TAG, "BandwidthSample: elaspedMs = " + elapsedMs + " ; bytes = " + bytes + " ; bandwidth = " + bitrateEstimate);
        // The same byte count goes into both totals; only the delta is reset by the heartbeat.
        mBytesLoaded += bytes;
        mBytesLoadedDelta += bytes;
        for (Listener listener : m_listeners) {
            listener.onBandwidthEvent(bitrateEstimate);
        }
    }

    @Override
    public void onLoadStarted(int sourceId, long length, int type, int trigger, Format format,
                              long mediaStartTimeMs, long mediaEndTimeMs) {
        // Only logged; format.toString() is called directly on the format passed in.
        String message = "sourceId: " + sourceId + "; " + "length: " + length + "; " +
            "type: " + type + "; " + "trigger: " + trigger + "; " + "format: " + format.toString() + "; " +
            "mediaStartTimeMs: " + mediaStartTimeMs + "; " + "mediaEndTimeMs: " + mediaEndTimeMs + "; ";
        Log.d(TAG, "LoadStarted: \n" + message);
        // todo: what to do with this info
    }

    public void onLoadCompleted(int sourceId, long bytesLoaded, int type, int trigger, Format format,
                                long mediaStartTimeMs, long mediaEndTimeMs, long elapsedRealtimeMs, long loadDurationMs) {
        // Builds a log-only summary; none of these values reach listeners or QoS.
        String message = "sourceId: " + sourceId + "; " + "bytesLoaded: " + bytesLoaded + "; " +
            "type: " + type + "; " + "trigger: " + trigger + "; " + "format: " + format.toString() + "; " +
            "mediaStartTimeMs: " + mediaStartTimeMs + "; " + "mediaEndTimeMs: " + mediaEndTimeMs + "; " +
            "elapsedRealtimeMs: " + elapsedRealtimeMs + "; " + "loadDurationMs: " + loadDurationMs + "; ";
        Log.d(TAG, "LoadCompleted: \n" + message);
    }

    public void onDecoderInitialized(String decoderName, long elapsedRealtimeMs, long initializationDurationMs) {
        // Only the decoder name is logged; the timing arguments are not used.
        Log.d(TAG, "DecoderInitialized: " + decoderName);
        // todo: what to do with this info
    }
}
