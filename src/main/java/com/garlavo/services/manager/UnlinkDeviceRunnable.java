/*
 * Unlinks the device on whatever thread runs it. It posts the response to the callback, or any
 * NLSException; the response is null when no link token is stored.
 */
package com.garlavo.services.manager;

import com.garlavo.services.NLSException;
import com.garlavo.services.response.NLSDeviceUnlinkResponse;

class UnlinkDeviceRunnable implements Runnable {

    NLSCallback callback;

    NLSClient client;

    @Override
    public void run() {
        try {
            NLSDeviceUnlinkResponse response = client.unlinkDevice();
            client.notifySuccess(callback, response);
        } catch (NLSException e) {
            e.printStackTrace();
            client.notifyError(callback, e);
        }
    }
}
