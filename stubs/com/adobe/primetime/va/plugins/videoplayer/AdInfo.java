// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.videoplayer;

public class AdInfo {
    public String id;
    public String name;
    public Double length;
    public Long position;
}
