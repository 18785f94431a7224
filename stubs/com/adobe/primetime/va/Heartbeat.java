// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// Holds the plugins and hands the configuration on to them.
package com.adobe.primetime.va;

import com.adobe.primetime.core.plugin.IPlugin;

import java.util.ArrayList;
import java.util.List;

public class Heartbeat {
    private final HeartbeatDelegate delegate;
    private final List<IPlugin> plugins;
    private HeartbeatConfig config;

    public Heartbeat(HeartbeatDelegate delegate, List<IPlugin> plugins) {
        this.delegate = delegate;
        this.plugins = plugins == null ? new ArrayList<IPlugin>() : new ArrayList<>(plugins);
    }

    public void configure(HeartbeatConfig config) {
        if (config == null) throw new IllegalArgumentException("config must not be null");
        this.config = config;
    }

    public List<IPlugin> getPlugins() {
        return plugins;
    }

    /** Ends the session: the plugins and configuration are let go. */
    public void destroy() {
        plugins.clear();
        config = null;
    }
}
