/*
 * Checks the session with no parameters of its own, returning null from getExtraParams, and parses
 * the answer directly into NLSSessionCheckResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSessionCheckResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * Asks whether the session of this client is still signed in: POST "/service/checksession".
 */
public class NLSSessionCheckRequest extends NLSAbsRequest<NLSSessionCheckResponse> {

    @Override
    public boolean isUseHttps() {
        // Opts out of HTTPS; unlike NLSHomeRequest, it does not override isUsePost.
        return false;
    }

    @Override
    public String getCode() {
        return "70022";
    }

    @Override
    public String getMethodName() {
        return "/service/checksession";
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    @Override
    public NLSSessionCheckResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSSessionCheckResponse.class);
    }
}
