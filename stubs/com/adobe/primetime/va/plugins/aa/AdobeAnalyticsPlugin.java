// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
// Keeps the channel and the video/chapter metadata that go with the analytics calls.
package com.adobe.primetime.va.plugins.aa;

import com.adobe.primetime.core.plugin.BasePlugin;

import java.util.HashMap;
import java.util.Map;

public class AdobeAnalyticsPlugin extends BasePlugin {
    private final AdobeAnalyticsPluginDelegate delegate;
    private String channel;
    private final Map<String, String> videoMetadata = new HashMap<>();
    private final Map<String, String> chapterMetadata = new HashMap<>();

    public AdobeAnalyticsPlugin(AdobeAnalyticsPluginDelegate delegate) {
        super("adobe-analytics");
        this.delegate = delegate;
    }

    public void configure(AdobeAnalyticsPluginConfig config) {
        channel = config.channel;
        debugLogging = Boolean.TRUE.equals(config.debugLogging);
    }

    public void setVideoMetadata(Map<String, String> data) {
        videoMetadata.clear();
        if (data != null) videoMetadata.putAll(data);
        track("videoMetadata " + videoMetadata);
    }

    public void setChapterMetadata(Map<String, String> data) {
        chapterMetadata.clear();
        if (data != null) chapterMetadata.putAll(data);
        track("chapterMetadata " + chapterMetadata);
    }

    public String getChannel() {
        return channel;
    }
}
