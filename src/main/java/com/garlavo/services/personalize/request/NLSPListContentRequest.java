package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListContentResponse;

import java.util.Map;

/**
 * The user's state (favourite, playlist, position) of the given items: GET "/content/list" with
 * "type" and "ids".
 */
public class NLSPListContentRequest extends NLSPersonalizeRequest<NLSPListContentResponse> {

    private final String ids;

    public NLSPListContentRequest(String type, String... ids) {
        setType(type);
        this.ids = NLSPersonalizeOperationRequest.joinIds(ids);
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = super.getDefaultParams();
        if (ids != null) {
            params.put("ids", ids);
        }
        return params;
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
