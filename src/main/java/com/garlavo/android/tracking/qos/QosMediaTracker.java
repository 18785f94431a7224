/*
 * Reports playback quality for one player by turning player lifecycle callbacks into tracking
 * requests. Each callback updates a QoSMediaCollector. At chosen points the collector's map is
 * copied, merged with the basic tracking params, and given the network type and session id. The
 * copy then goes through a JavaScript module loaded from js/qos.js, and the result is sent to the
 * configured server URL with QoSHttpConnection.sendAsync. A QoSTimer calls back into onTick at the
 * configured interval, so media events are sent periodically while the player is playing.
 * mHasTrackStopEvent keeps a request from emitting its closing event twice; onRequestStart and
 * onPrepared clear it.
 */
package com.garlavo.android.tracking.qos;

import android.content.Context;

import com.garlavo.android.tracker.qos.core.QoSUtil;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.bean.Epg;
import com.garlavo.android.tracking.core.bean.EpgHelper;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.tracker.NLTrackMediaAnalytics;
import com.garlavo.android.tracking.js.JSTrackingEngine;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.media.control.MediaAnalytics;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.control.MediaRequest;
import com.garlavo.media.core.DataType;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the player's media tracker and as the listener of its own QoSTimer.
 */
class QosMediaTracker extends MediaAnalytics.SimpleMediaTracker implements QoSTimer.EventsListener, NLTrackMediaAnalytics {

    /**
     * Script path handed to JSTrackingEngine.require; if loading fails the module stays null and
     * every track method below then sends nothing.
     */
    private static final String JS_PATH = "js/qos.js";
    private final Context mApplicationContext;
    private String mServerUrl;
    private JSTrackingModule mJSTrackingModule;
    private NLTrackingBasicParams mTrackingParams;
    private QoSTimer mQoSTimer;
    private QoSMediaCollector mMediaCollector;
    private EpgHelper mEpgHelper;
    /**
     * Set once onCompletion or onError has sent the closing media event, so a later onCompletion,
     * onError or onSessionEnd does not send another.
     */
    private boolean mHasTrackStopEvent = false;

    /**
     * The tracking params are taken from the player's media request at construction time, so
     * _streamURL reflects the request current at that moment.
     */
    public QosMediaTracker(Context applicationContext, MediaControl player, QoSConfig qoSConfig) {
        super(player);
        this.mApplicationContext = applicationContext;
        this.mServerUrl = qoSConfig.getServerUrl();
        this.mJSTrackingModule = requireJSModule(this.mApplicationContext);
        this.mTrackingParams = getTrackingParamsInRequest(this.mApplicationContext, player, qoSConfig.getTrackingBasicParams());
        this.mQoSTimer = new QoSTimer(this, qoSConfig.getUpdateInterval());
        this.mMediaCollector = new QoSMediaCollector(player);
        this.mEpgHelper = new EpgHelper(player);
    }

    @Override
    public void updateMediaParams(NLTrackingBasicParams params) {
        // Each target is checked for null before the new params are passed to it, to both the
        // request params and the EPG helper.
        if (this.mTrackingParams != null) {
            this.mTrackingParams.putAll(params);
        }
        if (this.mEpgHelper != null) {
            this.mEpgHelper.updateMediaParams(params);
        }
    }

    /**
     * Releases the timer and drops it. After this the callbacks skip all timer work, and
     * onPrepared no longer sends the start, metadata or media events, because those are sent only
     * inside its timer check.
     */
    public void stopUpdatePosition() {
        if (this.mQoSTimer != null) {
            this.mQoSTimer.release();
            this.mQoSTimer = null;
        }
    }

    @Override
    public void onRequestStart() {
        this.mHasTrackStopEvent = false;
        this.mMediaCollector.mediaOpened();
        if (this.mQoSTimer != null) {
            this.mQoSTimer.initState();
        }
    }

    @Override
    public void onPrepared(long delay) {
        this.mHasTrackStopEvent = false;
        this.mMediaCollector.mediaPrepared(delay);
        if (this.mQoSTimer != null) {
            // While the timer reports paused, as onRequestStop leaves it, no start events are
            // sent, but the timer is still started below.
            if (!this.mQoSTimer.isPaused()) {
                HashMap<String, Object> hashMap = this.mMediaCollector.getHashMap();
                HashMap<String, Object> tempMap = new HashMap<>(hashMap);
                // Start and metadata events share one snapshot of the collector map. The media
                // event is built from the collector's own map.
                trackVideoStart(tempMap);
                trackVideoMetadata(tempMap);
                trackMediaEvent(hashMap);
            }
            this.mQoSTimer.start();
        }
    }

    @Override
    public void onCompletion() {
        if (this.mQoSTimer != null) {
            this.mQoSTimer.stop();
        }
        this.mMediaCollector.mediaComplete();
        // On the first completion, two events go out: one with the collector state as is, and one
        // copy marked as a PCT media action with value "100".
        if (!this.mHasTrackStopEvent) {
            this.mHasTrackStopEvent = true;
            HashMap<String, Object> hashMap = this.mMediaCollector.getHashMap();
            trackMediaEvent(hashMap);
            HashMap<String, Object> tempMap = new HashMap<>(hashMap);
            tempMap.put("_mediaAction", "PCT");
            tempMap.put("_pctValue", "100");
            trackMediaEvent(tempMap);
        }
    }

    @Override
    public void onRequestStop(boolean toIdleState) {
        if (this.mQoSTimer != null) {
            this.mQoSTimer.pause();
        }
        // Stopping a request pauses the timer and resets the collector, but sends no event.
        this.mMediaCollector.mediaReset();
    }

    @Override
    public void onSessionEnd(boolean releasedBySystem) {
        if (this.mQoSTimer != null) {
            this.mQoSTimer.stop();
        }
        this.mMediaCollector.mediaRelease();
        // The final event is sent only if no closing event went out yet; the flag is not set here.
        if (!this.mHasTrackStopEvent) {
            trackMediaEvent(this.mMediaCollector.getHashMap());
        }
    }

    @Override
    public void onError(boolean fromMediaPlayer) {
        if (this.mQoSTimer != null) {
            this.mQoSTimer.stop();
        }
        this.mMediaCollector.mediaError();
        if (!this.mHasTrackStopEvent) {
            this.mHasTrackStopEvent = true;
            trackMediaEvent(this.mMediaCollector.getHashMap());
        }
    }

    @Override
    public void onBitrateSwitched(DataType.IdBitrate bitrate) {
        this.mMediaCollector.switchBitrate(bitrate);
    }

    @Override
    public void onBufferFinish(long bufferTime) {
        this.mMediaCollector.trackOnBufferTime(bufferTime);
    }

    @Override
    public void onPlay(boolean fromUserAction) {
        super.onPlay(fromUserAction);
        // Only play and pause from user action are recorded in the collector; the superclass is
        // informed in every case.
        if (fromUserAction) {
            this.mMediaCollector.mediaResume();
        }
    }

    @Override
    public void onPause(boolean fromUserAction) {
        super.onPause(fromUserAction);
        if (fromUserAction) {
            this.mMediaCollector.mediaPaused();
        }
    }

    @Override
    public void onTick(int index) {
        // control is the player held by the superclass. Ticks send a media event only while it is
        // playing, and the tick index is not used.
        if (control.isPlaying()) {
            trackMediaEvent(this.mMediaCollector.getHashMap());
        }
    }

    /**
     * Sends a VIDEO START event. The fixed keys are written after merge, so they take precedence
     * over anything under the same keys. Category and media action are explicitly set to null.
     */
    private void trackVideoStart(HashMap<String, Object> hashMap) {
        if (this.mJSTrackingModule != null) {
            Map<String, Object> tempMap = new HashMap<>(hashMap);
            this.mTrackingParams.merge(tempMap);
            tempMap.put("_networkType", QoSUtil.getNetworkType(this.mApplicationContext));
            tempMap.put("_sessionID", QoSUtil.getSessionID(this.mApplicationContext, false));
            tempMap.put("_trackType", "VIDEO");
            tempMap.put("_trackCategory", null);
            tempMap.put("_trackAction", "START");
            tempMap.put("_mediaAction", null);
            Map<String, String> trackData = this.mJSTrackingModule.track(tempMap);
            // The JS output is sent only when checkQoSEvent accepts it for this input map.
            if (QoSUtil.QoSParamUtil.checkQoSEvent(trackData, tempMap)) {
                QoSHttpConnection.sendAsync(this.mServerUrl, trackData);
            }
        }
    }

    /**
     * Same as trackVideoStart, except the category is METADATA and the track action is null.
     */
    private void trackVideoMetadata(HashMap<String, Object> hashMap) {
        if (this.mJSTrackingModule != null) {
            Map<String, Object> tempMap = new HashMap<>(hashMap);
            this.mTrackingParams.merge(tempMap);
            tempMap.put("_networkType", QoSUtil.getNetworkType(this.mApplicationContext));
            tempMap.put("_sessionID", QoSUtil.getSessionID(this.mApplicationContext, false));
            tempMap.put("_trackType", "VIDEO");
            tempMap.put("_trackCategory", "METADATA");
            tempMap.put("_trackAction", null);
            tempMap.put("_mediaAction", null);
            Map<String, String> trackData = this.mJSTrackingModule.track(tempMap);
            if (QoSUtil.QoSParamUtil.checkQoSEvent(trackData, tempMap)) {
                QoSHttpConnection.sendAsync(this.mServerUrl, trackData);
            }
        }
    }

    /**
     * Sends a media event. It adds EPG fields when the helper has an EPG, and it uses the module's
     * trackMedia instead of track.
     */
    private void trackMediaEvent(HashMap<String, Object> hashMap) {
        if (this.mJSTrackingModule != null) {
            Map<String, Object> tempMap = new HashMap<>(hashMap);
            this.mTrackingParams.merge(tempMap);
            tempMap.put("_networkType", QoSUtil.getNetworkType(this.mApplicationContext));
            tempMap.put("_sessionID", QoSUtil.getSessionID(this.mApplicationContext, false));
            // fill EPG
            Epg epg = this.mEpgHelper.getEpg();
            if (epg != null) {
                tempMap.putAll(epg.toMap());
            }

            Map<String, String> trackData = this.mJSTrackingModule.trackMedia(tempMap);
            if (trackData != null) {
                // The collector's getCNDBytes entries are added to the script output after the
                // script ran, so the script never sees them.
                trackData.putAll(this.mMediaCollector.getCNDBytes());
                if (QoSUtil.QoSParamUtil.checkQoSMedia(trackData, tempMap)) {
                    QoSHttpConnection.sendAsync(this.mServerUrl, trackData);
                }
            } else {
                // With no script output, checkQoSMedia still gets the input map, but nothing is
                // sent.
                QoSUtil.QoSParamUtil.checkQoSMedia(null, tempMap);
            }
        }
    }

    /**
     * Any exception while loading the script is printed and turned into a null module, which
     * disables sending for this tracker.
     */
    private synchronized JSTrackingModule requireJSModule(Context applicationContext) {
        try {
            return JSTrackingEngine.getInstance(applicationContext).require(JS_PATH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts from a new NLTrackingBasicParams built from the configured ones. It adds the
     * request's data source as _streamURL. It then adds the media-specific params from NLTracking,
     * after QoSUtil.initTrackingParameters has processed them.
     */
    private static NLTrackingBasicParams getTrackingParamsInRequest(Context context, MediaControl controller, NLTrackingBasicParams trackingParams) {
        trackingParams = new NLTrackingBasicParams(trackingParams);
        MediaRequest request = controller.getMediaRequest();
        if (request != null) {
            trackingParams.put("_streamURL", request.getDataSource());
            NLTrackingBasicParams mediaTrackingParams = NLTracking.getInstance().getMediaTrackingParams(request);
            if (mediaTrackingParams != null) {
                QoSUtil.initTrackingParameters(context, mediaTrackingParams);
                trackingParams.putAll(mediaTrackingParams);
            }
        }
        return trackingParams;
    }
}
