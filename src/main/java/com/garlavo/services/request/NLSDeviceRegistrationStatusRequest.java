/*
 * Checks the status of a registration code. It posts the given code over HTTPS to
 * "/secure/devicecode" under code "70014" and maps the reply onto
 * NLSDeviceRegistrationStatusResponse.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.response.NLSDeviceRegistrationStatusResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

public class NLSDeviceRegistrationStatusRequest extends NLSAbsRequest{

    private String code;

    public NLSDeviceRegistrationStatusRequest(String code) {
        this.code = code;
    }

    @Override
    public NLSResponse parseResponse(String source) throws ParserException {
        return parseRegistrationStatus(source);
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> extraParams = new HashMap<>();
        // Only the code is sent, even when null. Unlike NLSDeviceRegistrationRequest on the same
        // path, no deviceid or devicetype goes out.
        extraParams.put("code", code);
        return extraParams;
    }

    public NLSDeviceRegistrationStatusResponse parseRegistrationStatus(String source) throws ParserException {
        return NLSParseUtil.parse(source, NLSDeviceRegistrationStatusResponse.class);
    }

    @Override
    public String getCode() {
        return "70014";
    }

    @Override
    public String getMethodName() {
        return "/secure/devicecode";
    }

    @Override
    public String toString() {
        return "NLSDeviceRegistrationStatusRequest{" +
                "code='" + code + '\'' +
                '}';
    }
}
