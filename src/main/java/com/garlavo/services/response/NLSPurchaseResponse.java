package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of binding a store receipt: "subscribedsuccess", or "failedorder" when the receipt is not accepted.
 */
public class NLSPurchaseResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 26912144315493L;

    /**
     * Success is the code "subscribedsuccess".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("subscribedsuccess", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("purchase", getCode());
    }
}
