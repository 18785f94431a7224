/*
 * Connects a media player's playback events to Adobe video heartbeat tracking. The constructor
 * builds a Heartbeat from a video player plugin, an Adobe Analytics plugin and an Adobe heartbeat
 * plugin. It asks the JavaScript tracking module for the analytics channel. trackPrepared fills
 * video and chapter info in the nested delegate, sets metadata and starts the session. The later
 * track methods pass pause, seek, bitrate, completion and error events to the video player plugin.
 * All info and metadata come from jsTrackingModule.trackMedia, which is called with the params
 * plus an action and track type, and are read from dotted keys in the map it returns.
 */
package com.garlavo.android.tracking.oa;

import android.os.Handler;
import android.text.TextUtils;

import com.adobe.primetime.core.plugin.IPlugin;
import com.adobe.primetime.va.Heartbeat;
import com.adobe.primetime.va.HeartbeatConfig;
import com.adobe.primetime.va.HeartbeatDelegate;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPlugin;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginConfig;
import com.adobe.primetime.va.plugins.aa.AdobeAnalyticsPluginDelegate;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPlugin;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginConfig;
import com.adobe.primetime.va.plugins.ah.AdobeHeartbeatPluginDelegate;
import com.adobe.primetime.va.plugins.videoplayer.AdBreakInfo;
import com.adobe.primetime.va.plugins.videoplayer.AdInfo;
import com.adobe.primetime.va.plugins.videoplayer.ChapterInfo;
import com.adobe.primetime.va.plugins.videoplayer.QoSInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoInfo;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPlugin;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginConfig;
import com.adobe.primetime.va.plugins.videoplayer.VideoPlayerPluginDelegate;
import com.garlavo.android.tracking.core.param.NLTrackingBasicParams;
import com.garlavo.android.tracking.core.param.media.NLTrackingMediaParams;
import com.garlavo.android.tracking.js.JSTrackingModule;
import com.garlavo.media.control.MediaControl;
import com.garlavo.media.core.DataType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NLAdobeAnalyticsDelegate {

    /**
     * Created without a Looper, so it posts to the looper of the thread that builds this object;
     * the delayed play check in trackPrepared runs there, and trackRelease cancels it.
     */
    private Handler mHandler = new Handler();

    private JSTrackingModule mJSTrackingModule;
    private NLTrackingBasicParams mTrackingBasicParams;

    private NLVideoPlayerPluginDelegate mPlayerPluginDelegate;

    private VideoPlayerPlugin mVideoPlayerPlugin;
    private AdobeAnalyticsPlugin mAdobeAnalyticsPlugin;

    /**
     * Set by trackPrepared when the script returns chapter info; it gates every chapter start and
     * chapter complete call, so a chapter complete is sent only when a chapter was started.
     */
    private boolean mChapterEnabled;

    private Heartbeat mHeartbeat;

    /**
     * Keeps the video player and analytics plugins for later calls; the heartbeat plugin is
     * reached only through the Heartbeat's plugin list. The channel comes from an INIT call to the
     * script, made before any plugin exists.
     */
    public NLAdobeAnalyticsDelegate(MediaControl mediaPlayer, JSTrackingModule jsTrackingModule, OAConfig config, NLTrackingBasicParams basicParams) {
        mJSTrackingModule = jsTrackingModule;
        mTrackingBasicParams = basicParams;

        mPlayerPluginDelegate = new NLVideoPlayerPluginDelegate(mediaPlayer);

        boolean debugEnabled = config.isDebug();

        String channel = getOmnitureChannel(jsTrackingModule, basicParams);

        List<IPlugin> plugins = new ArrayList<>();
        plugins.add(mVideoPlayerPlugin = newVideoPlayerPlugin(config, mPlayerPluginDelegate));
        plugins.add(mAdobeAnalyticsPlugin = newAdobeAnalyticsPlugin(config, channel));
        plugins.add(newAdobeHeartbeatPlugin(config));

        mHeartbeat = new Heartbeat(new HeartbeatDelegate(), plugins);
        HeartbeatConfig heartbeatConfig = new HeartbeatConfig();
        heartbeatConfig.debugLogging = debugEnabled;
        mHeartbeat.configure(heartbeatConfig);

    }

    /**
     * The long is cast to int, so values outside the int range wrap. The delegate stores it and
     * reports it as the QoS startupTime.
     */
    public void setStartupTime(long startupTime) {
        mPlayerPluginDelegate.setStartupTime((int) startupTime);
    }

    /**
     * Copies the basic params into the caller's media params object, then calls the script for
     * video info (START), chapter info (CHAPTER_START), video metadata (START) and, if a chapter
     * exists, chapter metadata (CHAPTER_START). Video info is set on the delegate before
     * trackVideoLoad and trackSessionStart, so the plugin can read it through the delegate.
     */
    public void trackPrepared(long duration, NLTrackingMediaParams trackingMediaParams) {
        trackingMediaParams.putAll(mTrackingBasicParams);

        mPlayerPluginDelegate.setVideoInfo(getVideoInfo(mJSTrackingModule, trackingMediaParams));

        ChapterInfo chapterInfo = getChapterInfo(mJSTrackingModule, trackingMediaParams);
        mChapterEnabled = chapterInfo != null;
        mPlayerPluginDelegate.setChapterInfo(chapterInfo);

        mAdobeAnalyticsPlugin.setVideoMetadata(getVideoMetadata(mJSTrackingModule, trackingMediaParams));

        mVideoPlayerPlugin.trackVideoLoad();
        mVideoPlayerPlugin.trackSessionStart();

        if (mChapterEnabled) {
            mAdobeAnalyticsPlugin.setChapterMetadata(getChapterMetadata(mJSTrackingModule, trackingMediaParams));
            mVideoPlayerPlugin.trackChapterStart();
        }

        // One second later, play is reported only if the player is playing by then; trackRelease
        // removes this runnable if it has not run yet.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mPlayerPluginDelegate.isPlaying()) {
                    mVideoPlayerPlugin.trackPlay();
                }
            }
        }, 1000);
    }

    /**
     * Sends complete, then chapter complete if a chapter was started, then unload. The heartbeat
     * itself is destroyed only in trackRelease.
     */
    public void trackCompletion() {
        mVideoPlayerPlugin.trackComplete(null);
        if (mChapterEnabled) {
            mVideoPlayerPlugin.trackChapterComplete();
        }
        mVideoPlayerPlugin.trackVideoUnload();
    }

    /**
     * Reports the fixed id "error" whatever setDataSource is.
     */
    public void trackError(boolean setDataSource) {
        mVideoPlayerPlugin.trackVideoPlayerError("error");
    }

    /**
     * Pending handler callbacks are cleared first, so the delayed play check cannot reach the
     * plugin after the heartbeat is destroyed at the end.
     */
    public void trackRelease(boolean userActionStop) {
        mHandler.removeCallbacksAndMessages(null);
        if (mChapterEnabled) {
            mVideoPlayerPlugin.trackChapterComplete();
        }
        mVideoPlayerPlugin.trackVideoUnload();
        mHeartbeat.destroy();
    }

    public void trackPause(boolean byUser) {
        mVideoPlayerPlugin.trackPause();
    }

    public void trackResume(boolean byUser) {
        // Play is reported on resume only when byUser is true.
        if (byUser)
            mVideoPlayerPlugin.trackPlay();
    }

    /**
     * The position is not forwarded; the plugin reads the playhead through the delegate's
     * getVideoInfo.
     */
    public void trackSeek(long position) {
        mVideoPlayerPlugin.trackSeekStart();
    }

    /**
     * Play is always reported after a seek completes, whether or not the player is playing.
     */
    public void trackSeekCompleted() {
        mVideoPlayerPlugin.trackSeekComplete();
        mVideoPlayerPlugin.trackPlay();
    }

    /**
     * The new bitrate is not passed here; the plugin reads it through getQoSInfo.
     */
    public void trackBitrateSwitched(DataType.IdBitrate idBitrate) {
        mVideoPlayerPlugin.trackBitrateChange();
    }

    /**
     * Answers the video player plugin's queries. Playhead and QoS values are refreshed from the
     * player on every call. Ad info stays null unless setAdInfo is called.
     */
    static class NLVideoPlayerPluginDelegate extends VideoPlayerPluginDelegate {

        private MediaControl mMediaPlayer;

        private AdInfo mAdInfo;

        private AdBreakInfo mAdBreakInfo;

        private VideoInfo mVideoInfo;

        private ChapterInfo mChapterInfo;

        private QoSInfo mQoSInfo;

        /**
         * Stored as set by setStartupTime and reported unchanged as a double in getQoSInfo.
         */
        private int mStartupTime;

        public NLVideoPlayerPluginDelegate(MediaControl mediaPlayer) {
            mMediaPlayer = mediaPlayer;
        }

        public void setStartupTime(int startupTime) {
            mStartupTime = startupTime;
        }


        @Override
        public AdInfo getAdInfo() {
            return mAdInfo;
        }

        @Override
        public AdBreakInfo getAdBreakInfo() {
            return mAdBreakInfo;
        }

        @Override
        public VideoInfo getVideoInfo() {
            // The player position is divided by 1000.0 on each query, so 12345 becomes a playhead
            // of 12.345. If no video info was set, null is returned.
            if (mVideoInfo != null && mMediaPlayer != null) {
                mVideoInfo.playhead = mMediaPlayer.getCurrentPosition() / 1000.0;
            }
            return mVideoInfo;
        }

        @Override
        public ChapterInfo getChapterInfo() {
            // The chapter's position is its index as the script gives it, not the playhead.
            return mChapterInfo;
        }

        @Override
        public QoSInfo getQoSInfo() {
            // A single QoSInfo is created lazily and overwritten on each call. If there is no
            // player, the last values, or the defaults, are returned.
            if (mQoSInfo == null) {
                mQoSInfo = new QoSInfo();
            }
            if (mMediaPlayer != null) {
                DataType.IdBitrate bitrate = mMediaPlayer.getCurrentBitrate();
                mQoSInfo.droppedFrames = (long) mMediaPlayer.getDropFrameCount();
                // Integer division by 1000, so 2500000 becomes 2500 and 999 becomes 0; a null
                // current bitrate reports 0. fps is always reported as 0.0.
                mQoSInfo.bitrate = bitrate != null ? bitrate.bitrate / 1000L : 0L;
                mQoSInfo.fps = 0.0;
                mQoSInfo.startupTime = (double) mStartupTime;
            }
            return mQoSInfo;
        }

        public void setAdInfo(AdInfo adInfo) {
            mAdInfo = adInfo;
        }

        public void setAdBreakInfo(AdBreakInfo adBreakInfo) {
            mAdBreakInfo = adBreakInfo;
        }

        public void setVideoInfo(VideoInfo videoInfo) {
            mVideoInfo = videoInfo;
        }

        public void setChapterInfo(ChapterInfo chapterInfo) {
            mChapterInfo = chapterInfo;
        }

        /**
         * Used by the delayed play check in trackPrepared.
         */
        public boolean isPlaying() {
            return mMediaPlayer.isPlaying();
        }

    }

    /**
     * Builds the plugin around the given delegate and copies only the debug flag from config.
     */
    private static VideoPlayerPlugin newVideoPlayerPlugin(OAConfig config, NLVideoPlayerPluginDelegate delegate) {
        VideoPlayerPlugin videoPlayerPlugin = new VideoPlayerPlugin(delegate);
        VideoPlayerPluginConfig videoPlayerPluginConfig = new VideoPlayerPluginConfig();
        videoPlayerPluginConfig.debugLogging = config.isDebug();
        videoPlayerPlugin.configure(videoPlayerPluginConfig);
        return videoPlayerPlugin;
    }

    /**
     * The channel may be null when the script's INIT result lacks "aaPlugin.channel".
     */
    private static AdobeAnalyticsPlugin newAdobeAnalyticsPlugin(OAConfig config, String channel) {
        AdobeAnalyticsPlugin adobeAnalyticsPlugin = new AdobeAnalyticsPlugin(new AdobeAnalyticsPluginDelegate());
        AdobeAnalyticsPluginConfig aaConfig = new AdobeAnalyticsPluginConfig();
        aaConfig.channel = channel;
        aaConfig.debugLogging = config.isDebug();
        adobeAnalyticsPlugin.configure(aaConfig);
        return adobeAnalyticsPlugin;
    }

    private static AdobeHeartbeatPlugin newAdobeHeartbeatPlugin(OAConfig config) {
        AdobeHeartbeatPlugin adobeHeartbeatPlugin = new AdobeHeartbeatPlugin(new AdobeHeartbeatPluginDelegate());
        // The heartbeat server and publisher come from config; SSL is off, and the ovp and sdk
        // names are fixed strings.
        AdobeHeartbeatPluginConfig ahConfig = new AdobeHeartbeatPluginConfig(config.getHeartbeatServer(), config.getPublisher());
        ahConfig.ovp = "NLTracking-ovp";
        ahConfig.sdk = "NLTracking-sdk";
        ahConfig.ssl = false;
        ahConfig.debugLogging = config.isDebug();
        adobeHeartbeatPlugin.configure(ahConfig);
        return adobeHeartbeatPlugin;
    }

    /**
     * Sends the basic params to the script with action INIT and track type MEDIA_PLUGIN, and
     * returns the value under "aaPlugin.channel", or null when that key is absent.
     */
    private static String getOmnitureChannel(JSTrackingModule jsTrackingModule, NLTrackingBasicParams basicParams) {
        Map<String, Object> params = basicParams.toMap();
        params.put("_mediaAction", "INIT");
        params.put("_mediaTrackType", "MEDIA_PLUGIN");
        Map<String, String> result = jsTrackingModule.trackMedia(params);
        return  result.get("aaPlugin.channel");
    }

    /**
     * Uses the same START action as getVideoInfo, so the script runs twice with that action during
     * trackPrepared.
     */
    private static HashMap<String, String> getVideoMetadata(JSTrackingModule jsTrackingModule, NLTrackingMediaParams mediaParams) {
        Map<String, Object> params = mediaParams.toMap();
        params.put("_mediaAction", "START");
        params.put("_mediaTrackType", "MEDIA_PLUGIN");
        Map<String, String> result = jsTrackingModule.trackMedia(params);
        // Keys starting with "videoMetadata" lose that prefix and a following dot, e.g.
        // "videoMetadata.show" becomes "show". Returns null when nothing matches or the result is empty.
        if (result != null && result.size() > 0) {
            HashMap<String, String> videoMetadata = null;
            for (String key : result.keySet()) {
                if (key.startsWith("videoMetadata")) {
                    if (videoMetadata == null) {
                        videoMetadata = new HashMap<>();
                    }
                    videoMetadata.put(stripLeadingDot(key.substring("videoMetadata".length())), result.get(key));
                }
            }
            return videoMetadata;
        }
        return null;
    }

    /**
     * Keys in the script's START result that getVideoInfo reads.
     */
    private static class VIDEOINFO {
        static String VIDEO_ID = "videoInfo.videoId";
        static String NAME = "videoInfo.name";
        static String PLAYER_NAME = "videoInfo.playerName";
        static String LENGTH = "videoInfo.length";
        static String PLAY_HEAD = "videoInfo.playhead";
        static String STREAM_TYPE = "videoInfo.streamType";
    }

    /**
     * Returns null for a null or empty result. Otherwise missing string keys stay null and missing
     * number keys become 0.0; for example, "videoInfo.length"="3600" gives a length of 3600.0.
     */
    private static VideoInfo getVideoInfo(JSTrackingModule jsTrackingModule, NLTrackingMediaParams mediaParams) {
        Map<String, Object> params = mediaParams.toMap();
        params.put("_mediaAction", "START");
        params.put("_mediaTrackType", "MEDIA_PLUGIN");
        Map<String, String> result = jsTrackingModule.trackMedia(params);
        VideoInfo videoInfo = null;
        if (result != null && result.size() > 0) {
            videoInfo = new VideoInfo();
            videoInfo.id = result.get(VIDEOINFO.VIDEO_ID);
            videoInfo.name = result.get(VIDEOINFO.NAME);
            videoInfo.streamType = result.get(VIDEOINFO.STREAM_TYPE);

            videoInfo.playhead = parse2Double(result.get(VIDEOINFO.PLAY_HEAD));
            videoInfo.length = parse2Double(result.get(VIDEOINFO.LENGTH));

            videoInfo.playerName = result.get(VIDEOINFO.PLAYER_NAME);
        }
        return videoInfo;
    }

    /**
     * Action name sent to the script for both chapter lookups.
     */
    private static class ACTION {
        static String CHAPTER_START = "CHAPTER_START";
    }

    /**
     * Returns null when the script answers with exactly two entries and errorCode EVENTUNDEFINED,
     * when the result is null or empty, or when no key starts with "chapterMetadata".
     */
    private static HashMap<String, String> getChapterMetadata(JSTrackingModule jsTrackingModule, NLTrackingMediaParams mediaParams) {
        Map<String, Object> params = mediaParams.toMap();
        params.put("_mediaAction", ACTION.CHAPTER_START);
        params.put("_mediaTrackType", "MEDIA_PLUGIN");
        Map<String, String> result = jsTrackingModule.trackMedia(params);
        if (result != null && result.size() > 0) {
            // the script answers an undefined chapter event with an error code only
            if (result.size() == 2) {
                String errorCode = result.get("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    if (errorCode.equals("EVENTUNDEFINED")) {
                        return null;
                    }
                }
            }
            HashMap<String, String> chapterMetadata = null;
            for (String key : result.keySet()) {
                if (key.startsWith("chapterMetadata")) {
                    if (chapterMetadata == null) {
                        chapterMetadata = new HashMap<>();
                    }
                    // The prefix is stripped the same way, e.g. "chapterMetadata.title" becomes
                    // "title".
                    chapterMetadata.put(stripLeadingDot(key.substring("chapterMetadata".length())), result.get(key));
                }
            }
            return chapterMetadata;
        }
        return null;
    }

    /**
     * Keys in the script's CHAPTER_START result that getChapterInfo reads.
     */
    private static class CHAPTERINFO {
        static String NAME = "chapterInfo.name";
        static String LENGTH = "chapterInfo.length";
        static String POSITION = "chapterInfo.position";
        static String START_TIME = "chapterInfo.startTime";
    }

    /**
     * A null return turns chapters off in trackPrepared. Any other non-empty result gives a
     * ChapterInfo, even one with no chapterInfo keys, whose name is null and whose numbers are 0.
     * For example, {"errorCode":"EVENTUNDEFINED", plus one more entry} gives null, while a
     * three-entry map containing that error code does not.
     */
    private static ChapterInfo getChapterInfo(JSTrackingModule jsTrackingModule, NLTrackingMediaParams mediaParams) {
        Map<String, Object> params = mediaParams.toMap();
        params.put("_mediaAction", ACTION.CHAPTER_START);
        params.put("_mediaTrackType", "MEDIA_PLUGIN");
        Map<String, String> result = jsTrackingModule.trackMedia(params);
        ChapterInfo chapterInfo = null;
        if (result != null && result.size() > 0) {
            if (result.size() == 2) {
                String errorCode = result.get("errorCode");
                if (!TextUtils.isEmpty(errorCode)) {
                    if (errorCode.equals("EVENTUNDEFINED")) {
                        return null;
                    }
                }
            }
            chapterInfo = new ChapterInfo();
            chapterInfo.name = result.get(CHAPTERINFO.NAME);

            chapterInfo.startTime = parse2Double(result.get(CHAPTERINFO.START_TIME));
            chapterInfo.position = parse2Long(result.get(CHAPTERINFO.POSITION));
            chapterInfo.length = parse2Double(result.get(CHAPTERINFO.LENGTH));
        }
        return chapterInfo;
    }

    /**
     * Null or empty gives 0.0. Any other text goes to Double.valueOf, which throws
     * NumberFormatException on non-numeric input, and that exception propagates out of
     * trackPrepared.
     */
    private static Double parse2Double(String value) {
        return TextUtils.isEmpty(value) ? 0.0D : Double.valueOf(value);
    }

    /**
     * Null or empty gives 0. "12" gives 12, while "1.5" makes Long.valueOf throw
     * NumberFormatException.
     */
    private static Long parse2Long(String value) {
        return TextUtils.isEmpty(value) ? 0L : Long.valueOf(value);
    }

    /**
     * Removes at most one leading dot: ".show" becomes "show", "..x" becomes ".x" and "" stays "".
     * So a key that is exactly the prefix maps to "".
     */
    private static String stripLeadingDot(String name) {
        return name.startsWith(".") ? name.substring(1) : name;
    }
}
