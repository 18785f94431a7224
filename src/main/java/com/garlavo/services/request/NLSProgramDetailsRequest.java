/*
 * Fetches one program by id, with an optional device type, and parses the answer in two passes:
 * the generic fields first, then the response's own parseDetail on the same raw text. The id may
 * be null so that NLSVideoDetailRequest can name the program by seo name and add that key to the
 * map returned here.
 */
package com.garlavo.services.request;

import android.text.TextUtils;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.response.NLSProgramDetailsResponse;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * One program with its access state for the user: GET "/service/program" with "id". The answer is
 * the program itself.
 */
public class NLSProgramDetailsRequest extends NLSAbsRequest<NLSProgramDetailsResponse> {

    private final String id;
    /**
     * Optional; it is sent as devicetype only when non-empty.
     */
    private String deviceType;

    public NLSProgramDetailsRequest(String id) {
        this.id = id;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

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
        return "70018";
    }

    @Override
    public String getMethodName() {
        return "/service/program";
    }

    @Override
    public Map<String, String> getExtraParams() {
        Map<String, String> params = new HashMap<>();
        // A null or empty id is omitted, which is what lets NLSVideoDetailRequest pass null and
        // send seoname instead.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        if (!TextUtils.isEmpty(deviceType)) {
            params.put("devicetype", deviceType);
        }
        return params;
    }

    @Override
    public NLSProgramDetailsResponse parseResponse(String source) throws ParserException {
        NLSProgramDetailsResponse response = NLSParseUtil.parse(source, NLSProgramDetailsResponse.class);
        // parseDetail reads the program details from the raw source after the generic parse into
        // the response class.
        response.parseDetail(source);
        return response;
    }
}
