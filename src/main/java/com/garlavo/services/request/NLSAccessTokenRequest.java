/*
 * Describes the access token call: code "70001", method "/secure/accesstoken", sent over HTTPS by
 * POST with only the format parameter, since getExtraParams returns null. parseResponse hands the
 * body to parseAccessToken, which maps it onto NLSAccessTokenResponse through NLSParseUtil.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSAccessTokenResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * Access token request.
 */
public class NLSAccessTokenRequest extends NLSAbsRequest {

    public NLSAccessTokenRequest() {
    }

    @Override
    public String getCode() {
        return "70001";
    }

    @Override
    public String getMethodName() {
        return "/secure/accesstoken";
    }

    /**
     * Returns the same value as the NLSAbsRequest default, so this request stays on HTTPS even if
     * the base default changes.
     */
    @Override
    public boolean isUseHttps() {
        return true;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseAccessToken(source);
    }

    public NLSAccessTokenResponse parseAccessToken(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSAccessTokenResponse.class);
    }
}
