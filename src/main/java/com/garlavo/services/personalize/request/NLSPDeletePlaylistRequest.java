package com.garlavo.services.personalize.request;

import java.util.Map;

/**
 * Removes items from a playlist: POST "/playlist/delete" with "type", "ids" and the playlist "name" when set.
 */
public class NLSPDeletePlaylistRequest extends NLSPersonalizeOperationRequest {

    private final String ids;

    public NLSPDeletePlaylistRequest(String type, String[] ids, String name) {
        setType(type);
        setName(name);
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
        return "70064";
    }

    @Override
    public String getMethodName() {
        return "/playlist/delete";
    }
}
