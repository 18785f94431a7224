/*
 * Base for the request classes here. It defaults each request to HTTPS and POST. When parameters
 * are asked for, it adds format=json plus whatever the subclass returns from getExtraParams, then
 * hands off to the base class's getRequestParams.
 */
package com.garlavo.services.request;

import com.garlavo.services.NLSRequest;
import com.garlavo.services.NLSResponse;

import java.util.Map;

public abstract class NLSAbsRequest<T extends NLSResponse> extends NLSRequest<T> {
    public NLSAbsRequest() {

    }

    @Override
    public boolean isUseHttps() {
        return true;
    }

    @Override
    public boolean isUsePost() {
        return true;
    }

    @Override
    public Map<String, String> getRequestParams() {
        putParam("format", "json");

        Map<String, String> extraParams = getExtraParams();
        // A null map from getExtraParams is allowed and just skipped; NLSAccessTokenRequest and
        // NLSEndSessionRequest both return null.
        if (extraParams != null) {
            putParams(extraParams);
        }

        return super.getRequestParams();
    }

    public abstract Map<String, String> getExtraParams();
}
