package com.alletec.doris.ext.ima;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import com.alletec.doris.ExoDorisLibraryInfo;
import com.alletec.doris.entity.Source;
import com.alletec.doris.entity.SourceBuilder;
import com.alletec.doris.ext.ima.entity.AdInfo;
import com.alletec.doris.ext.ima.entity.AdTagParameters;
import com.alletec.doris.ext.ima.entity.ImaLanguage;
import com.alletec.doris.ext.ima.entity.ImaSource;
import com.google.ads.interactivemedia.v3.api.AdErrorEvent;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdsLoader;
import com.google.ads.interactivemedia.v3.api.AdsManagerLoadedEvent;
import com.google.ads.interactivemedia.v3.api.CuePoint;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;
import com.google.ads.interactivemedia.v3.api.StreamDisplayContainer;
import com.google.ads.interactivemedia.v3.api.StreamManager;
import com.google.ads.interactivemedia.v3.api.StreamRequest;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.google.ads.interactivemedia.v3.api.player.VideoStreamPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges the ExoDoris player and the IMA stream SDK: it requests the stream, loads the URL that
 * IMA returns, and keeps seeks from skipping unplayed ad breaks.
 */
public class ExoDorisImaWrapper implements AdEvent.AdEventListener, AdErrorEvent.AdErrorListener, AdsLoader.AdsLoadedListener {

    private static final String TAG = ExoDorisImaWrapper.class.getName();
    private final Context context;
    private ExoDorisImaPlayer videoPlayer;
    private ViewGroup adUiContainer;
    private ImaSource imaSource;
    private StreamDisplayContainer displayContainer;
    private ImaSdkFactory sdkFactory;
    private StreamManager streamManager;
    private List<VideoStreamPlayer.VideoStreamPlayerCallback> playerCallbacks;
    private AdsLoader adsLoader;
    private double snapBackTime;
    private Uri fallbackUri;

    public ExoDorisImaWrapper(Context context, ExoDorisImaPlayer videoPlayer, ViewGroup adUiContainer, ImaLanguage imaLanguage) {
        this.context = context;
        this.videoPlayer = videoPlayer;
        this.adUiContainer = adUiContainer;
        this.imaSource = null;
        this.sdkFactory = ImaSdkFactory.getInstance();
        this.playerCallbacks = new ArrayList<>();
        this.snapBackTime = 0.0;
        this.fallbackUri = null;

        // Runs last because it uses the context, player and container set above.
        this.createAdsLoader(imaLanguage);
    }

    private void createAdsLoader(ImaLanguage imaLanguage) {
        ImaSdkSettings settings = this.sdkFactory.createImaSdkSettings();
        settings.setPlayerType("ExoDoris");
        String exoDorisVersion = new ExoDorisLibraryInfo(this.context).getVersion();
        settings.setPlayerVersion(exoDorisVersion);

        if (imaLanguage != null) {
            settings.setLanguage(imaLanguage.getIsoCode());
        }

        VideoStreamPlayer videoStreamPlayer = createVideoStreamPlayer();
        displayContainer = ImaSdkFactory.createStreamDisplayContainer(adUiContainer, videoStreamPlayer);

        videoPlayer.setExoDorisImaPlayerCallback(new ExoDorisImaPlayerCallback() {
            @Override
            public void onUserTextReceived(String userText) {
                for (VideoStreamPlayer.VideoStreamPlayerCallback callback: playerCallbacks) {
                    callback.onUserTextReceived(userText);
                }
            }

            @Override
            public void onSeek(int windowIndex, long positionMs) {
                if (videoPlayer == null) return;

                long seekTime = calculateSeekPosition(positionMs);
                videoPlayer.seekTo(windowIndex, seekTime);
            }

            private long calculateSeekPosition(long positionMs) {
                return isStreamManagerLoaded() ? calculateSeekPositionWithAds(positionMs) : positionMs;
            }

            private boolean isStreamManagerLoaded() {
                return streamManager != null;
            }

            // Player positions are in milliseconds and IMA stream times are in seconds, so values
            // are divided by 1000 going in and multiplied coming out. A seek into or past an
            // unplayed ad break is moved to the start of that break. For example, seeking to 90000
            // ms past an unplayed break at 60–75 s stores 90.0 as the snap-back time and returns
            // 60000.
            private long calculateSeekPositionWithAds(long positionMs) {
                double newTime = positionMs;
                CuePoint prevCuePoint = streamManager.getPreviousCuePointForStreamTime(newTime / 1000);

                if (isCuePointEligibleForDisplay(prevCuePoint)) {
                    // Only a seek that lands after the break's end records a snap-back target. A
                    // seek inside the break, say to 65000 ms, just plays the break from its start.
                    if (isEligibleForSnapBack(prevCuePoint, newTime)) {
                        snapBackTime = newTime / 1000;
                    }

                    newTime = prevCuePoint.getStartTime() * 1000;
                    Log.i(TAG, "SnapBack to " + newTime);
                    // Seeking stays disabled until onAdBreakEnded turns it back on.
                    videoPlayer.setCanSeek(false);
                }

                return Math.round(newTime);
            }

            private boolean isCuePointEligibleForDisplay(CuePoint cuePoint) {
                return cuePoint != null && !cuePoint.isPlayed();
            }

            private boolean isEligibleForSnapBack(CuePoint cuePoint, double newTime) {
                return newTime > (cuePoint.getEndTime() * 1000);
            }
        });

        adsLoader = sdkFactory.createAdsLoader(context, settings, displayContainer);
    }

    public void requestAndPlayAds(ImaSource imaSource) {
        this.imaSource = imaSource;

        // Listeners are registered before the request is sent so the loaded and error callbacks
        // can't be missed.
        adsLoader.removeAdErrorListener(this);
        adsLoader.removeAdsLoadedListener(this);
        adsLoader.addAdErrorListener(this);
        adsLoader.addAdsLoadedListener(this);

        StreamRequest streamRequest = buildStreamRequest();
        adsLoader.requestStream(streamRequest);
    }

    private StreamRequest buildStreamRequest() {
        StreamRequest streamRequest;
        // VOD streams are identified by content source id and video id, live streams by asset key.
        if (imaSource.isVod()) {
            streamRequest = sdkFactory.createVodStreamRequest(imaSource.getContentSourceId(), imaSource.getVideoId(), imaSource.getApiKey());
        } else {
            streamRequest = sdkFactory.createLiveStreamRequest(imaSource.getAssetKey(), imaSource.getApiKey());
        }

        streamRequest.setAuthToken(imaSource.getAuthToken());
        streamRequest.setFormat(imaSource.getStreamFormat());
        if (imaSource.getAdTagParameters() != null) {
            Map hashMap = AdTagParametersHelper.toMap(imaSource.getAdTagParameters());
            streamRequest.setAdTagParameters(hashMap);
        }

        return streamRequest;
    }

    private VideoStreamPlayer createVideoStreamPlayer() {
        return new VideoStreamPlayer() {
            @Override
            public void loadUrl(String mediaUrl, List<HashMap<String, String>> subtitles) {
                // Keeps every other setting of the source and swaps only the URI for the stream
                // URL that IMA returns. This needs requestAndPlayAds to have set imaSource.
                Source newSource = new SourceBuilder(imaSource.getSource()).setUri(Uri.parse(mediaUrl)).build();
                videoPlayer.load(newSource);
            }

            @Override
            public void pause() {
                videoPlayer.pause();
            }

            @Override
            public void resume() {
                videoPlayer.play();
            }

            @Override
            public void addCallback(VideoStreamPlayerCallback callback) {
                playerCallbacks.add(callback);
            }

            @Override
            public void removeCallback(VideoStreamPlayerCallback callback) {
                playerCallbacks.remove(callback);
            }

            @Override
            public void onAdBreakStarted() {
                videoPlayer.setCanSeek(false);
                videoPlayer.enableControls(false);
                Log.i(TAG, "Ad Break Started");
            }

            @Override
            public void onAdBreakEnded() {
                videoPlayer.setCanSeek(true);
                videoPlayer.enableControls(true);
                AdInfo adInfo = getAdInfo();
                // Refreshes the ad markers so the break that just played shows as played.
                videoPlayer.setExtraAdGroupMarkers(adInfo.getAdGroupTimesMs(), adInfo.getPlayedAdGroups());
                // A snap-back time of 0 means none is pending. It is cleared after every break, so
                // it applies to only one break.
                if (snapBackTime > 0) {
                    Log.i(TAG, "ExoDorisAdsWrapper seeking " + snapBackTime);
                    videoPlayer.seekTo(Math.round(snapBackTime * 1000));
                }
                snapBackTime = 0.0;
                Log.i(TAG, "Ad Break Ended");
            }

            @Override
            public void onAdPeriodStarted() {
                Log.i(TAG, "Ad Period Started");
            }

            @Override
            public void onAdPeriodEnded() {
                Log.i(TAG, "Ad Period Ended");
            }

            @Override
            public void seek(long timeMs) {
                videoPlayer.seekTo(timeMs);
            }

            @Override
            public VideoProgressUpdate getContentProgress() {
                // After release the player is null, so IMA is told the time is not ready.
                if (videoPlayer == null) return VideoProgressUpdate.VIDEO_TIME_NOT_READY;
                long contentOffsetPositionMs = videoPlayer.getCurrentOffsetPositionMs();
                return new VideoProgressUpdate(contentOffsetPositionMs, videoPlayer.getDuration());
            }

            @Override
            public int getVolume() {
                // Volume is always reported as full.
                return 100;
            }
        };
    }

    public double getContentTime() {
        // Returns content time in seconds, or 0.0 before the stream manager has loaded. For
        // example, a stream position of 125500 ms is passed as 125.5.
        if (streamManager == null) return 0.0;

        double currentStreamTime = videoPlayer.getCurrentOffsetPositionMs();
        return streamManager.getContentTimeForStreamTime(currentStreamTime / 1000);
    }

    /**
     * Takes and returns seconds, and returns 0.0 before the stream manager has loaded.
     */
    public double getStreamTimeForContentTime(double contentTime){
        if (streamManager == null) return 0.0;

        return streamManager.getStreamTimeForContentTime(contentTime);
    }

    /**
     * Both arrays follow cue point order and are empty before the stream manager loads. A start of
     * 30.0004 s becomes 30000 ms.
     */
    public AdInfo getAdInfo() {
        List<CuePoint> cuePoints = getAllCuePoints();

        long[] adGroupTimesMs = new long[cuePoints.size()];
        boolean[] playedAdGroups = new boolean[cuePoints.size()];

        for (int i = 0; i < cuePoints.size(); i++) {
            adGroupTimesMs[i] = Math.round(cuePoints.get(i).getStartTime() * 1000);
            playedAdGroups[i] = cuePoints.get(i).isPlayed();
        }

        return new AdInfo(adGroupTimesMs, playedAdGroups);
    }

    private List<CuePoint> getAllCuePoints() {
        if (streamManager == null) return new ArrayList<>();
        return streamManager.getCuePoints();
    }

    public void setSnapBackTime(double snapBackTime) {
        this.snapBackTime = snapBackTime;
    }

    public void replaceAdTagParameters(AdTagParameters adTagParameters) {
        // Does nothing until the stream manager exists. The source is updated too, so a later
        // stream request uses the new parameters.
        if (streamManager == null) return;

        imaSource.setAdTagParameters(adTagParameters);
        Map liveCfg = AdTagParametersHelper.toMap(adTagParameters);
        streamManager.replaceAdTagParameters(liveCfg);
    }

    public String getStreamId() {
        return streamManager == null ? null : streamManager.getStreamId();
    }

    @Override
    public void onAdError(AdErrorEvent adErrorEvent) {
        Log.e(TAG, adErrorEvent.getError().getMessage());
        if (fallbackUri != null && videoPlayer != null && imaSource != null) {
            Source fallbackSource = new SourceBuilder(imaSource.getSource()).setUri(fallbackUri).build();
            videoPlayer.load(fallbackSource);
        }
    }

    @Override
    public void onAdEvent(AdEvent adEvent) {
        // AD_PROGRESS fires continuously during ads, so it is not logged.
        boolean ignore = adEvent.getType() == AdEvent.AdEventType.AD_PROGRESS;
        if (ignore) return;

        Log.i(TAG, "Ad Event: " + adEvent.getType());
    }

    @Override
    public void onAdsManagerLoaded(AdsManagerLoadedEvent adsManagerLoadedEvent) {
        if (streamManager != null) {
            streamManager.destroy();
        }
        streamManager = adsManagerLoadedEvent.getStreamManager();
        streamManager.addAdErrorListener(this);
        streamManager.addAdEventListener(this);
        // Listeners are added before init so events raised during init still reach this class.
        streamManager.init();
    }

    public void setFallbackUrl(String url) {
        this.fallbackUri = Uri.parse(url);
    }

    public void setFallbackUri(Uri fallbackUri) {
        this.fallbackUri = fallbackUri;
    }

    /**
     * Listeners added before the stream manager loads are dropped.
     */
    public void addAdEventListener(AdEvent.AdEventListener listener) {
        if (streamManager == null) return;

        streamManager.addAdEventListener(listener);
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener) {
        if (streamManager == null) return;

        streamManager.addAdErrorListener(listener);
    }

    /**
     * Each reference is set to null so the null checks elsewhere turn later calls into no-ops.
     */
    public void release() {
        if (streamManager != null) {
            streamManager.destroy();
            streamManager = null;
        }

        if(videoPlayer != null) {
            videoPlayer.release();
            videoPlayer = null;
        }

        if (adsLoader != null) {
            adsLoader.release();
            adsLoader = null;
        }
    }
}
