package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of a registration: "registered", or the reason it failed (for example "userexists").
 */
public class NLSRegistrationResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 25052209814186L;

    /**
     * Success is the code "registered".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("registered", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("registration", getCode());
    }
}
