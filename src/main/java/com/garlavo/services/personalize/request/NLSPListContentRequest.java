package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListContentResponse;

/**
 * The user's state (favourite, playlist, position) of the given items: GET "/content/list" with
 * "type" and "ids".
 */
public class NLSPListContentRequest extends NLSPersonalizeRequest<NLSPListContentResponse> {

    public NLSPListContentRequest(String type, String... ids) {
        setType(type);
        setIds(ids);
    }

    @Override
    public String getCode() {
        return "70071";
    }

    @Override
    public String getMethodName() {
        return "/content/list";
    }

    @Override
    public Class<NLSPListContentResponse> getResponseClass() {
        return NLSPListContentResponse.class;
    }
}
