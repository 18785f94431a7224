// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.videoplayer;

public class ChapterInfo {
    public String name;
    public Double startTime;
    public Long position;
    public Double length;
}
