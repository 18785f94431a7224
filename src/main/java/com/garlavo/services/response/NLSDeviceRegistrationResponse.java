package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of asking for a device code: "success" with the code the user enters elsewhere.
 */
public class NLSDeviceRegistrationResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 29921489614303L;

    /**
     * Success is the code "success".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("success", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("devicelinking", getCode());
    }
}
