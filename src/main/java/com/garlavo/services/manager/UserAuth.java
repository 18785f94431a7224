/*
 * Holds the current user's device-link response and a linked flag; the user counts as linked only
 * when both are set.
 */
package com.garlavo.services.manager;

import com.garlavo.services.response.NLSDeviceLinkResponse;

public class UserAuth {
    private NLSDeviceLinkResponse deviceLinkResponse;
    private boolean isLinked;

    public static UserAuth create(NLSDeviceLinkResponse deviceLinkResponse) {
        UserAuth userAuth = new UserAuth();
        userAuth.link(deviceLinkResponse);
        return userAuth;
    }

    void link(NLSDeviceLinkResponse deviceLinkResponse) {
        this.deviceLinkResponse = deviceLinkResponse;
        isLinked = true;
    }

    void clear() {
        deviceLinkResponse = null;
        isLinked = false;
        NLSClient.getInstance().setAccessToken(null);
    }

    /**
     * Unlike clear, this keeps the stored response, so isLinked returns false while
     * getDeviceLinkResponse still returns the response. Both methods need NLSClient to be
     * initialized because they reset its access token.
     */
    void unlink() {
        isLinked = false;
        NLSClient.getInstance().setAccessToken(null);
    }

    NLSDeviceLinkResponse getDeviceLinkResponse() {
        return deviceLinkResponse;
    }

    boolean isLinked() {
        return getDeviceLinkResponse() != null && isLinked;
    }
}
