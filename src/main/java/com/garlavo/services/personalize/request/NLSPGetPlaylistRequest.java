package com.garlavo.services.personalize.request;

import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse;

/**
 * The items of the playlist with the name set (the default playlist when none): GET "/playlist/get".
 */
public class NLSPGetPlaylistRequest extends NLSPersonalizeRequest<NLSPGetPlaylistResponse> {

    @Override
    public String getCode() {
        return "70069";
    }

    @Override
    public String getMethodName() {
        return "/playlist/get";
    }

    @Override
    public Class<NLSPGetPlaylistResponse> getResponseClass() {
        return NLSPGetPlaylistResponse.class;
    }
}
