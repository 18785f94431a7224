package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of a password reset request: "success" when the reset mail was sent, else the reason (for example "nouser").
 */
public class NLSResetPasswordResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 23079716924166L;

    /**
     * Success is the code "success".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("success", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("resetpassword", getCode());
    }
}
