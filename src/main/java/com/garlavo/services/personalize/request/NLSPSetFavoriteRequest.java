package com.garlavo.services.personalize.request;

import java.util.Map;

/**
 * Adds items of one type to the favourites: POST "/favorite/add" with "type" and "ids".
 */
public class NLSPSetFavoriteRequest extends NLSPersonalizeOperationRequest {

    private final String ids;

    public NLSPSetFavoriteRequest(String type, String[] ids) {
        setType(type);
        this.ids = joinIds(ids);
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
        return "70061";
    }

    @Override
    public String getMethodName() {
        return "/favorite/add";
    }
}
