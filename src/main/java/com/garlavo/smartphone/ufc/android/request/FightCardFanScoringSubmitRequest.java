/*
 * Sends a request to the given URL and ignores the response body, so the parsed result is always
 * null.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.Response;
import com.garlavo.common.volley.toolbox.NLObjRequest;

public class FightCardFanScoringSubmitRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseSubmitResponse(content);
    }

    public FightCardFanScoringSubmitRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Content is never read, and the Void type marks that no result is expected.
     */
    protected Void parseSubmitResponse(String content) {
        return null;
    }

}
