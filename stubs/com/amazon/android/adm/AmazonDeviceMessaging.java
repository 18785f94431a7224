// Stand-in for Amazon Device Messaging (com.amazon.android.adm.AmazonDeviceMessaging), a device
// service that ships on Fire devices only and that no registry serves. It is supported only where the
// device has the ADM service package; elsewhere (and on this JVM) it reports unsupported and
// registers nothing.
package com.amazon.android.adm;

import android.content.Context;
import android.content.pm.PackageManager;

public class AmazonDeviceMessaging {
    private static final String SERVICE_PACKAGE = "com.amazon.device.messaging";
    private final Context context;
    private String registrationId;

    private AmazonDeviceMessaging(Context context) {
        this.context = context;
    }

    public static AmazonDeviceMessaging getInstance(Context context) {
        return new AmazonDeviceMessaging(context.getApplicationContext());
    }

    public boolean isSupported() {
        try {
            context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getRegistrationId() {
        return registrationId;
    }

    /**
     * The ADM service would answer through the app's receiver; with none here, no id is issued.
     * Like the service call it stands for, it may fail with an I/O error.
     */
    public void register(String clientId) throws java.io.IOException {
    }
}
