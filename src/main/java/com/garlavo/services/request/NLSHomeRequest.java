/*
 * Fetches the home page items with no parameters; isUseHttps and isUsePost both return false, and
 * the answer is parsed directly into NLSHomeResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSHomeResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * The home page lead items: GET "/service/home".
 */
public class NLSHomeRequest extends NLSAbsRequest<NLSHomeResponse> {

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }
    @Override
    public String getCode() {
        return "70026";
    }

    @Override
    public String getMethodName() {
        return "/service/home";
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Returns null rather than an empty map, because this call takes no parameters.
        return null;
    }

    @Override
    public NLSHomeResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSHomeResponse.class);
    }
}
