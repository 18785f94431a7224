package com.garlavo.services.request;

import android.text.TextUtils;

import java.util.Map;

/**
 * One program named by its seo name ("seoname") instead of its id.
 */
public class NLSVideoDetailRequest extends NLSProgramDetailsRequest {

    private final String seoName;

    public NLSVideoDetailRequest(String seoName) {
        super(null);
        this.seoName = seoName;
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = super.getExtraParams();
        if (!TextUtils.isEmpty(seoName)) {
            params.put("seoname", seoName);
        }
        return params;
    }
}
