// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// Records each playback event with the playhead and stream the delegate reports at that moment.
package com.adobe.primetime.va.plugins.videoplayer;

import com.adobe.primetime.core.plugin.BasePlugin;

public class VideoPlayerPlugin extends BasePlugin {
    private final VideoPlayerPluginDelegate delegate;

    public VideoPlayerPlugin(VideoPlayerPluginDelegate delegate) {
        super("player");
        this.delegate = delegate;
    }

    public void configure(VideoPlayerPluginConfig config) {
        debugLogging = config != null && Boolean.TRUE.equals(config.debugLogging);
    }

    private void event(String name) {
        VideoInfo info = delegate.getVideoInfo();
        track(info == null ? name : name + " id=" + info.id + " playhead=" + info.playhead);
    }

    public void trackVideoLoad() { event("videoLoad"); }

    public void trackVideoUnload() { event("videoUnload"); }

    public void trackSessionStart() { event("sessionStart"); }

    public void trackPlay() { event("play"); }

    public void trackPause() { event("pause"); }

    /**
     * The callback argument is ignored here and never called, whereas the real plugin calls it
     * once the complete event has been tracked.
     */
    public void trackComplete(Object callback) { event("complete"); }

    public void trackSeekStart() { event("seekStart"); }

    public void trackSeekComplete() { event("seekComplete"); }

    public void trackChapterStart() {
        ChapterInfo chapter = delegate.getChapterInfo();
        track("chapterStart" + (chapter == null ? "" : " " + chapter.name));
    }

    public void trackChapterComplete() { event("chapterComplete"); }

    public void trackBitrateChange() {
        QoSInfo qos = delegate.getQoSInfo();
        track("bitrateChange" + (qos == null ? "" : " bitrate=" + qos.bitrate));
    }

    public void trackVideoPlayerError(String errorId) { event("error " + errorId); }
}
