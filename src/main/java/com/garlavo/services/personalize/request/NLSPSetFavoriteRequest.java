package com.garlavo.services.personalize.request;

/**
 * Adds items of one type to the favourites: POST "/favorite/add" with "type" and "ids".
 */
public class NLSPSetFavoriteRequest extends NLSPersonalizeOperationRequest {

    public NLSPSetFavoriteRequest(String type, String[] ids) {
        setType(type);
        setIds(ids);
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
