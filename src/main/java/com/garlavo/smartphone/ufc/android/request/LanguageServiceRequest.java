package com.garlavo.smartphone.ufc.android.request;

import com.garlavo.common.volley.toolbox.NLObjRequest;

/**
 * The response body is ignored.
 */
public class LanguageServiceRequest extends NLObjRequest {

    @Override
    protected Object d(String content) {
        return parseLanguageResponse(content);
    }

    /**
     * Always null, whatever the content.
     */
    protected Void parseLanguageResponse(String content) {
        return null;
    }

    protected LanguageServiceRequest() {
        super(null, null, null);
    }

}
