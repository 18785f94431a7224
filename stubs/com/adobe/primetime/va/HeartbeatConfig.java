// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va;

public class HeartbeatConfig {
    public Boolean debugLogging = false;
}
