/*
 * Links a provider with a username and password on whatever thread runs it. The response, or any
 * IO or parse failure, goes to the callback through the client's main-thread notifiers.
 */
package com.garlavo.services.manager;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.io.IOException;

class LinkProviderRunnable implements Runnable {

    NLSClient client;
    NLSCallback callback;

    String providerId;
    String username;
    String password;

    @Override
    public void run() {
        try {
            NLSDeviceLinkResponse response = client
                    .linkProvider(providerId, username, password, null);

            client.notifySuccess(callback, response);
        } catch (IOException | ParserException e) {
            e.printStackTrace();
            client.notifyError(callback, e);
        }
    }
}
