/*
 * Supplies only the code, the path and the answer class to NLSContentRequest and adds no
 * parameters, so getExtraParams returns null.
 */
package com.garlavo.services.request;

import com.garlavo.services.response.NLSLiveEventsResponse;

import java.util.Map;

/**
 * The live and upcoming events: GET "/service/events".
 */
public class NLSLiveEventsRequest extends NLSContentRequest<NLSLiveEventsResponse> {

    @Override
    public String getCode() {
        return "70027";
    }

    @Override
    public String getMethodName() {
        return "/service/events";
    }

    @Override
    public Class<NLSLiveEventsResponse> getResponseClass() {
        return NLSLiveEventsResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
