/*
 * Ends the session by sending only format=json as a POST to "/service/logout" under code "70016"
 * over plain HTTP. getExtraParams returns null, which NLSAbsRequest skips. The reply is mapped
 * onto NLSEndSessionResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSEndSessionResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

public class NLSEndSessionRequest extends NLSAbsRequest{

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseEndSession(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }

    public NLSEndSessionResponse parseEndSession(String source) throws ParserException{
        return NLSParseUtil.parse(source, NLSEndSessionResponse.class);
    }

    @Override
    public String getCode() {
        return "70016";
    }

    @Override
    public String getMethodName() {
        return "/service/logout";
    }

    /**
     * Overrides just the scheme; the method stays POST from NLSAbsRequest.
     */
    @Override
    public boolean isUseHttps() {
        return false;
    }
}
