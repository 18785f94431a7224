package com.garlavo.services.request;

import com.garlavo.services.response.NLSLinearChannelsResponse;

import java.util.Map;

/**
 * The linear channels: GET "/service/channels", answered with {"currentDate":..,"channels":[...]}.
 * Declared without its answer type, as the other service requests, so that a subclass may parse
 * into the base answer type.
 */
public class NLSLinearChannelsRequest extends NLSContentRequest {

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
