package com.garlavo.services.personalize.request;

import java.util.Map;

/**
 * Removes items of one type from the favourites: POST "/favorite/delete" with "type" and "ids".
 */
public class NLSPDeleteFavoriteRequest extends NLSPersonalizeOperationRequest {

    private final String ids;

    public NLSPDeleteFavoriteRequest(String type, String[] ids) {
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
        return "70062";
    }

    @Override
    public String getMethodName() {
        return "/favorite/delete";
    }
}
