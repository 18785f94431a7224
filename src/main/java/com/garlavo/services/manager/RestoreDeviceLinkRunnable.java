/*
 * Restores the saved device link on whatever thread runs it. It posts the response to the
 * callback, or any NLSException; the response is null when no token is stored.
 */
package com.garlavo.services.manager;

import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSDeviceLinkResponse;

class RestoreDeviceLinkRunnable implements Runnable {

    NLSClient client;
    NLSCallback callback;

    @Override
    public void run() {
        try {
            NLSDeviceLinkResponse response = client.restoreDeviceLink();
            client.notifySuccess(callback, response);
        } catch (NLSException e) {
            e.printStackTrace();
            client.notifyError(callback, e);
        }
    }
}
