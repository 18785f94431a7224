package com.garlavo.services.personalize.request;

import java.util.Map;

/**
 * Adds an item to the playlist: POST "/playlist/add" with "type", "ids" and the playlist "name" when set.
 */
public class NLSPSetPlaylistRequest extends NLSPersonalizeOperationRequest {

    private final String ids;

    public NLSPSetPlaylistRequest(String type, String id) {
        setType(type);
        this.ids = joinIds(id);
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
        return "70063";
    }

    @Override
    public String getMethodName() {
        return "/playlist/add";
    }
}
