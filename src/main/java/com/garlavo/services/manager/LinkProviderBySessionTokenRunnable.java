package com.garlavo.services.manager;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSDeviceLinkResponse;

import java.io.IOException;

/**
 * Session-token flow, in which username and password stay null. IO and parse failures and a missing
 * session token are reported through notifyError on the main thread.
 */
class LinkProviderBySessionTokenRunnable implements Runnable {

    NLSClient client;

    NLSCallback callback;

    String providerId;
    String sessionToken;

    @Override
    public void run() {
        try {
            final NLSDeviceLinkResponse response = client.linkProviderBySessionToken(providerId, sessionToken);
            client.notifySuccess(callback, response);
        } catch (IOException | ParserException | IllegalArgumentException e) {
            e.printStackTrace();
            client.notifyError(callback, e);
        }
    }
}
