// Stand-in for Adobe VideoHeartbeat (com.adobe.primetime), a vendor jar that no registry serves.
package com.adobe.primetime.va.plugins.ah;

public class AdobeHeartbeatPluginDelegate {
    public void onError(Object errorInfo) {
    }
}
