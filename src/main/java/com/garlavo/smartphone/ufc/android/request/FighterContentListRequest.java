/*
 * Requests the content-list method of the favorites service, adding fighter ids and the follow
 * type to its parameters.
 */
package com.garlavo.smartphone.ufc.android.request;

import android.text.TextUtils;

import com.garlavo.services.personalize.request.NLSPListFavoriteRequest;
import com.garlavo.smartphone.ufc.android.bean.IFighter;

import java.util.Map;

public class FighterContentListRequest extends NLSPListFavoriteRequest{

    /**
     * Sent as the "ids" parameter; a null or empty value leaves that parameter out.
     */
    private String fighterIds;

    public FighterContentListRequest() {}

    public FighterContentListRequest(String fighterIds) {
        this.fighterIds = fighterIds;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        // The superclass map is extended in place: "type" is always set, while "ids" is set only
        // when fighterIds is non-empty.
        Map<String, String> params = super.getDefaultParams();
        if(!TextUtils.isEmpty(fighterIds))
            params.put("ids",fighterIds);
        params.put("type",IFighter.IFighterHelper.getFollowType());

        return params;
    }

    @Override
    public String getMethodName() {
        return "/content/list";
    }
}
