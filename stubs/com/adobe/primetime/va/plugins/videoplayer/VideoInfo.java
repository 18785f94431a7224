// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.videoplayer;

public class VideoInfo {
    public String id;
    public String name;
    public String streamType;
    public Double playhead;
    public Double length;
    public String playerName;
}
