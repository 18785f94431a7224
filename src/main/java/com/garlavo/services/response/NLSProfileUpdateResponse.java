package com.garlavo.services.response;

import android.text.TextUtils;

/**
 * The profile after an update: the attributes, with the code "updatesuccess".
 */
public class NLSProfileUpdateResponse extends NLSMyProfileResponse {

    private static final long serialVersionUID = 8313446125577553410L;

    @Override
    public boolean isSuccess() {
        return TextUtils.equals("updatesuccess", getCode());
    }
}
