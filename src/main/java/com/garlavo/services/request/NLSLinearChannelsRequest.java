package com.garlavo.services.request;

import com.garlavo.services.response.NLSLinearChannelsResponse;

import java.util.Map;

/**
 * The linear channels: GET "/service/channels", answered with {"currentDate":..,"channels":[...]}.
 */
public class NLSLinearChannelsRequest extends NLSContentRequest<NLSLinearChannelsResponse> {

    @Override
    public String getCode() {
        return "70028";
    }

    @Override
    public String getMethodName() {
        return "/service/channels";
    }

    @Override
    public Class<NLSLinearChannelsResponse> getResponseClass() {
        return NLSLinearChannelsResponse.class;
    }

    @Override
    public Map<String, String> getExtraParams() {
        return null;
    }
}
