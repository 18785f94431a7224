/*
 * Content-service request for live events that lets the caller replace the default
 * "/service/events" path, and parses the reply into NLSLiveEventsResponse.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.garlavo.services.request.NLSContentRequest;
import com.garlavo.services.response.NLSLiveEventsResponse;

import java.util.Map;

public class NLSLiveServiceEventsRequest extends NLSContentRequest<NLSLiveEventsResponse> {

    private String customMethodName;

    public NLSLiveServiceEventsRequest(String customMethodName) {
        this.customMethodName = customMethodName;
    }

    @Override
    public String getMethodName() {
        // Only a null custom name falls back to the default path; an empty string is still used as
        // given.
        if (customMethodName != null) {
            return customMethodName;
        }
        return "/service/events";
    }

    @Override
    public Class<NLSLiveEventsResponse> getResponseClass() {
        return NLSLiveEventsResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        // No extra parameters are added to the request.
        return null;
    }
}
