package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of a billing update: "updatesuccess".
 */
public class NLSBillingUpdateResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 27901985749697L;

    /**
     * Success is the code "updatesuccess".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("updatesuccess", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("account", getCode());
    }
}
