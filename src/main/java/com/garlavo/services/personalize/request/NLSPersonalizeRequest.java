package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSRequest;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the personalization requests. They go to the personalization service
 * ("nl.service.personalization") and carry the user's access token as "access_token" (the last
 * one received, see NLSAccessTokenResponse) and "format=json". Lists are read with GET and take
 * "type", "name", "ps" (page size) and "pn" (page number, from 1) when set.
 */
public abstract class NLSPersonalizeRequest<T extends NLSPersonalizeResponse> extends NLSRequest<T> {

    private String type;
    private String name;
    private int ps;
    private int pn;
    private String ids;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPs(int ps) {
        this.ps = ps;
    }

    public int getPs() {
        return ps;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public int getPn() {
        return pn;
    }

    /** The ids, sent joined with commas as "ids" (none: no "ids"). */
    void setIds(String... ids) {
        this.ids = ids == null || ids.length == 0 ? null : TextUtils.join(",", ids);
    }

    @Override
    public String getServiceKey() {
        return SERVICE_PERSONALIZATION;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(type)) {
            params.put("type", type);
        }
        if (!TextUtils.isEmpty(name)) {
            params.put("name", name);
        }
        if (ps > 0) {
            params.put("ps", String.valueOf(ps));
        }
        if (pn > 0) {
            params.put("pn", String.valueOf(pn));
        }
        if (ids != null) {
            params.put("ids", ids);
        }
        return params;
    }

    @Override
    public Map<String, String> getRequestParams() {
        putParam("format", "json");
        // Read at each send, so a request sent again after a token refresh carries the new token.
        putParam("access_token", NLSAccessTokenResponse.getCurrentAccessToken());
        return super.getRequestParams();
    }

    @Override
    public abstract Class<T> getResponseClass();

    @Override
    public T parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, getResponseClass());
    }
}
