// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// What the video player plugin asks the app about the playback.
package com.adobe.primetime.va.plugins.videoplayer;

public abstract class VideoPlayerPluginDelegate {
    public abstract VideoInfo getVideoInfo();

    public abstract AdBreakInfo getAdBreakInfo();

    public abstract AdInfo getAdInfo();

    public abstract ChapterInfo getChapterInfo();

    public abstract QoSInfo getQoSInfo();
}
