package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPListFavoriteResponse;

/**
 * A page of the user's favourites, of the type set (all types when none): GET "/favorite/list".
 */
public class NLSPListFavoriteRequest extends NLSPersonalizeRequest<NLSPListFavoriteResponse> {

    @Override
    public String getCode() {
        return "70060";
    }

    @Override
    public String getMethodName() {
        return "/favorite/list";
    }

    @Override
    public Class<NLSPListFavoriteResponse> getResponseClass() {
        return NLSPListFavoriteResponse.class;
    }
}
