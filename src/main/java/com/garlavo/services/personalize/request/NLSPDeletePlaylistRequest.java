package com.garlavo.services.personalize.request;

/**
 * Removes items from a playlist: POST "/playlist/delete" with "type", "ids" and the playlist "name" when set.
 */
public class NLSPDeletePlaylistRequest extends NLSPersonalizeOperationRequest {

    public NLSPDeletePlaylistRequest(String type, String[] ids, String name) {
        setType(type);
        setName(name);
        setIds(ids);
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
