package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of checking a device code: "success" once the code was linked to an account.
 */
public class NLSDeviceRegistrationStatusResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 30069822017098L;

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
