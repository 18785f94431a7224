/*
 * Requests the profile with no parameters and parses the answer directly into
 * NLSMyProfileResponse. It overrides neither isUseHttps nor isUsePost, so both keep what
 * NLSAbsRequest decides.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.Map;

/**
 * The profile attributes of the signed-in user: POST over HTTPS to "/secure/profile".
 */
public class NLSMyProfileRequest extends NLSAbsRequest<NLSMyProfileResponse> {


    @Override
    public String getCode() {
        return "70025";
    }

    @Override
    public String getMethodName() {
        return "/secure/profile";
    }

    @Override
    public Map<String, String> getExtraParams() {
        // No parameters; this returns null rather than an empty map.
        return null;
    }

    @Override
    public NLSMyProfileResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSMyProfileResponse.class);
    }
}
