/*
 * Looks up one game by seo name and parses the answer in two passes: the generic parser fills the
 * response class, then the response reads the game details from the same raw text.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSGameDetailResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One game by its seo name: GET "/service/game" with "seoname". The answer is the game itself.
 */
public class NLSGameDetailRequest extends NLSContentRequest<NLSGameDetailResponse> {

    private final String seoName;

    public NLSGameDetailRequest(String seoName) {
        this.seoName = seoName;
    }

    @Override
    public String getCode() {
        return "70019";
    }

    @Override
    public String getMethodName() {
        return "/service/game";
    }

    @Override
    public Class<NLSGameDetailResponse> getResponseClass() {
        return NLSGameDetailResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // The seo name is put in without a check, so a null name is stored in the map as null
        // rather than left out.
        params.put("seoname", seoName);
        return params;
    }

    @Override
    public NLSGameDetailResponse parseResponse(String source) throws ParserException {
        NLSGameDetailResponse response = NLSParseUtil.parse(source, NLSGameDetailResponse.class);
        // parseDetail is given the raw source again after the generic parse into the response
        // class.
        response.parseDetail(source);
        return response;
    }
}
