// Stand-in for the Kahuna SDK's in-app message callback (minified name a(message, extras)).
package com.kahuna.sdk;

import android.os.Bundle;

public interface KahunaInAppMessageListener {
    void a(String message, Bundle extras);
}
