package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of ending the session: "logout". The session lives until this call: unlinking the
 * device before it (NLSDeviceUnlinkRequest, as NLSApi.logout does) drops only the device link
 * token, and the client forgets the signed-in user only on this success.
 */
public class NLSEndSessionResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 1095000933109L;

    /**
     * Success is the code "logout".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("logout", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("session", getCode());
    }
}
