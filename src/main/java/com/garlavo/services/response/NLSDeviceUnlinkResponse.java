package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.util.NLSUtil;

/**
 * The result of unlinking the device: "updatesuccess".
 */
public class NLSDeviceUnlinkResponse extends NLSAbsCodeResponse {

    private static final long serialVersionUID = 28920130613490L;

    /**
     * Success is the code "updatesuccess".
     */
    @Override
    public boolean isSuccess() {
        return TextUtils.equals("updatesuccess", getCode());
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("devicelinking", getCode());
    }
}
