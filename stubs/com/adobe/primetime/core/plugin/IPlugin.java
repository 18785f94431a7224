// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// A plugin the Heartbeat drives; each keeps the events it was given and logs them (no heartbeat
// server can be had).
package com.adobe.primetime.core.plugin;

import java.util.List;

public interface IPlugin {
    String getName();

    /** The events this plugin has tracked, oldest first. */
    List<String> getTrackedEvents();
}
