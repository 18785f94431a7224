/*
 * Sends the e-mail given to the constructor as the username parameter, the only one this request
 * adds, and parses the answer directly into NLSResetPasswordResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSResetPasswordResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends a password reset mail to the user with this e-mail: POST to "/service/sendresetpassword"
 * with "username".
 */
public class NLSResetPasswordRequest extends NLSAbsRequest<NLSResetPasswordResponse> {

    private final String email;

    public NLSResetPasswordRequest(String email) {
        this.email = email;
    }

    @Override
    public boolean isUseHttps() {
        // Returns false, so this call opts out of HTTPS.
        return false;
    }

    @Override
    public String getCode() {
        return "70029";
    }

    @Override
    public String getMethodName() {
        return "/service/sendresetpassword";
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // The key is username although the value is the e-mail; a null e-mail is still put into
        // the map as null.
        params.put("username", email);
        return params;
    }

    @Override
    public NLSResetPasswordResponse parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSResetPasswordResponse.class);
    }
}
