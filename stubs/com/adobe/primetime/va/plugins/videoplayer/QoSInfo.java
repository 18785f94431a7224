// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.videoplayer;

public class QoSInfo {
    public Long droppedFrames;
    public Long bitrate;
    public Double fps;
    public Double startupTime;
}
