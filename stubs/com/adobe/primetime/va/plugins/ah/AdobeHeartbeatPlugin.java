// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// The plugin that would send heartbeats to the tracking server; it keeps its configuration only.
package com.adobe.primetime.va.plugins.ah;

import com.adobe.primetime.core.plugin.BasePlugin;

public class AdobeHeartbeatPlugin extends BasePlugin {
    private final AdobeHeartbeatPluginDelegate delegate;
    private AdobeHeartbeatPluginConfig config;

    public AdobeHeartbeatPlugin(AdobeHeartbeatPluginDelegate delegate) {
        super("adobe-heartbeats");
        this.delegate = delegate;
    }

    public void configure(AdobeHeartbeatPluginConfig config) {
        this.config = config;
        debugLogging = Boolean.TRUE.equals(config.debugLogging);
    }
}
