/*
 * Lists the subscriptions with no parameters and parses the answer directly into
 * NLSSubscriptionsResponse. It overrides neither isUseHttps nor isUsePost, so both follow
 * NLSAbsRequest.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * The subscriptions of the signed-in user: POST over HTTPS to "/service/subscriptions".
 */
public class NLSSubscriptionsRequest extends NLSAbsRequest<NLSSubscriptionsResponse> {


    @Override
    public String getCode() {
        return "70023";
    }

    @Override
    public String getMethodName() {
        return "/service/subscriptions";
    }

    @Override
    public Map<String, String> getExtraParams() {
        // Null, not an empty map, because this call has no parameters.
        return null;
    }

    @Override
    public NLSSubscriptionsResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSSubscriptionsResponse.class);
    }
}
