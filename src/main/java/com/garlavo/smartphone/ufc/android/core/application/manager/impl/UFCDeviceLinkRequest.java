package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import com.garlavo.services.request.NLSDeviceLinkRequest;

/**
 * The request of /authenticate.
 */
public class UFCDeviceLinkRequest extends NLSDeviceLinkRequest {
    /**
     * Instantiates a new NLS Device link request.
     *
     * @param token the token
     */
    public UFCDeviceLinkRequest(final String token) {
        super(token);
    }

    /**
     * Sends the device link request to the /authenticate path.
     */
    @Override
    public String getMethodName() {
        return "/authenticate";
    }

}
