/*
 * Loads the named configuration through the shared static HTTP handler. If a configuration comes
 * back, it starts client initialization; if not, it reports failure to the listener. All fields
 * must be set before run is called.
 */
package com.garlavo.services.manager;

import android.content.Context;
import android.os.Handler;

final class ConfigLoadRunnable implements Runnable {

    Handler handler;

    NLSInitListener listener;

    Context context;

    String configName;


    @Override
    public void run() {
        NLSConfiguration configuration = NLSConfigLoader.load(context, NLSClient.httpHandler, configName);
        if (configuration != null) {
            NLSClient.setDebugLog(configuration.isDebugLog());
            NLSClient.initialize(handler, listener, configuration);
        } else {
            NLSClient.notifyInitFailure(handler, listener);
        }
    }
}
