package com.garlavo.services.response;

import android.text.TextUtils;

import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSUtil;

/**
 * The stream URL of a program or channel: {"path":"..."}; when the user may not play it the
 * answer has a code (for example "noaccess", "failedgeo") and no path.
 */
public class NLSPublishPointResponse extends NLSResponse {

    private static final long serialVersionUID = -5810318373938598404L;

    private String path;

    public String getPath() {
        return path;
    }

    @Override
    public boolean isSuccess() {
        return !TextUtils.isEmpty(path);
    }

    @Override
    public String getResultMsg() {
        return NLSUtil.getCodeMessage("publishpoint", getCode());
    }
}
