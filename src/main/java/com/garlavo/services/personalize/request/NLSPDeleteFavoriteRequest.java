package com.garlavo.services.personalize.request;

/**
 * Removes items of one type from the favourites: POST "/favorite/delete" with "type" and "ids".
 */
public class NLSPDeleteFavoriteRequest extends NLSPersonalizeOperationRequest {

    public NLSPDeleteFavoriteRequest(String type, String[] ids) {
        setType(type);
        setIds(ids);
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
