/*
 * Lists a page of the watch history through the base personalization request. Page size and number
 * come from setPs and setPn, and the answer is parsed into NLSPListWatchHistoryResponse.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse;

/**
 * A page of the user's watch history: GET "/history/list".
 */
public class NLSPListWatchHistoryRequest extends NLSPersonalizeRequest<NLSPListWatchHistoryResponse> {

    @Override
    public String getCode() {
        return "70068";
    }

    @Override
    public String getMethodName() {
        return "/history/list";
    }

    @Override
    public Class<NLSPListWatchHistoryResponse> getResponseClass() {
        return NLSPListWatchHistoryResponse.class;
    }
}
