package com.garlavo.services.personalize.request;

/**
 * Adds an item to the playlist: POST "/playlist/add" with "type", "ids" and the playlist "name" when set.
 */
public class NLSPSetPlaylistRequest extends NLSPersonalizeOperationRequest {

    public NLSPSetPlaylistRequest(String type, String id) {
        setType(type);
        setIds(id);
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
