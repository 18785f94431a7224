package com.garlavo.smartphone.ufc.android.request;

import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.smartphone.ufc.android.bean.IFighter;

import java.util.Map;

/**
 * The fighters the user follows (the favourites of the fighter-follow type).
 */
public class FighterFavoriteRequest extends NLSPListFavoriteRequest {

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = super.getDefaultParams();
        params.put("type", IFighter.IFighterHelper.getFollowType());
        return params;
    }
}
