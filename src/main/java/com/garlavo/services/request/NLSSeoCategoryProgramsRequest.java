package com.garlavo.services.request;

import android.text.TextUtils;

import java.util.Map;

/**
 * A page of the programs of a category named by its seo name ("seoname").
 */
public class NLSSeoCategoryProgramsRequest extends NLSCategoryProgramsRequest {

    private final String seoName;

    public NLSSeoCategoryProgramsRequest(String seoName) {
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
