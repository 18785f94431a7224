/*
 * Asks the personalization service for the items recommended to the user. Its only addition to the
 * base request is the flag, which it adds to the parameters the base class builds.
 */
package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListRecommendedResponse;

import java.util.Map;

/**
 * The items recommended to the user for a flag (what they are recommended for): GET
 * "/recommended/list" with "flag".
 */
public class NLSPListRecommendedRequest extends NLSPersonalizeRequest<NLSPListRecommendedResponse> {

    private final String flag;

    public NLSPListRecommendedRequest(String flag) {
        this.flag = flag;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // Starting from the base parameters keeps type, name, paging and ids in the request.
        Map<String, String> params = super.getDefaultParams();
        // A null flag leaves "flag" out entirely; any other value, even an empty one, is sent as
        // given.
        if (flag != null) {
            params.put("flag", flag);
        }
        return params;
    }

    @Override
    public String getCode() {
        return "70070";
    }

    @Override
    public String getMethodName() {
        return "/recommended/list";
    }

    @Override
    public Class<NLSPListRecommendedResponse> getResponseClass() {
        return NLSPListRecommendedResponse.class;
    }
}
