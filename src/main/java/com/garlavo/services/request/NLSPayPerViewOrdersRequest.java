/*
 * Lists the pay-per-view orders with no parameters and parses the answer directly into
 * NLSPayPerViewOrdersResponse. It overrides neither isUseHttps nor isUsePost, leaving both to
 * NLSAbsRequest.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * The pay-per-view orders of the signed-in user: POST over HTTPS to "/service/ppvorders".
 */
public class NLSPayPerViewOrdersRequest extends NLSAbsRequest<NLSPayPerViewOrdersResponse> {


    @Override
    public String getCode() {
        return "70024";
    }

    @Override
    public String getMethodName() {
        return "/service/ppvorders";
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Returns null, not an empty map, because this call takes no parameters.
        return null;
    }

    @Override
    public NLSPayPerViewOrdersResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSPayPerViewOrdersResponse.class);
    }
}
