package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of applying a pay-per-view credit: "updatesuccess".
 */
public class NLSApplyPPVCreditResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 24448041740599L;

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
