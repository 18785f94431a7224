// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// Shared part of the stand-in plugins: a name, a debug flag and the list of tracked events.
package com.adobe.primetime.core.plugin;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlugin implements IPlugin {
    private final String name;
    private final List<String> events = new ArrayList<>();
    protected boolean debugLogging;

    protected BasePlugin(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public synchronized List<String> getTrackedEvents() {
        return new ArrayList<>(events);
    }

    protected synchronized void track(String event) {
        events.add(event);
        if (debugLogging) Log.d("VideoHeartbeat", name + ": " + event);
    }
}
