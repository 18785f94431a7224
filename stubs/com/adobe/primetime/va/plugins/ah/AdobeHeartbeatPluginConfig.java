// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPluginConfig {
    public final String trackingServer;
    public final String publisher;
    public String ovp;
    public String sdk;
    public Boolean ssl = false;
    public Boolean debugLogging = false;

    public AdobeHeartbeatPluginConfig(String trackingServer, String publisher) {
        this.trackingServer = trackingServer;
        this.publisher = publisher;
    }
}
