// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.aa;

public class AdobeAnalyticsPluginConfig {
    public String channel;
    public Boolean debugLogging = false;
}
