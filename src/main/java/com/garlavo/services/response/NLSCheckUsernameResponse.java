package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * Whether a user name is free: "available", else "unavailable".
 */
public class NLSCheckUsernameResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 29863872672892L;

    /**
     * Success is the code "available".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("available", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("registration", getCode());
    }
}
