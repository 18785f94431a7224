package com.garlavo.services;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.util.NLSParseUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every service request. A request names its path (getMethodName), the configured service
 * it goes to (getServiceKey), its transport (isUseHttps, isUsePost), its parameters and how its
 * answer is parsed. NLSCoreClient sends it; a GET carries the parameters in the query, a POST as a
 * form.
 */
public abstract class NLSRequest<T extends NLSResponse> {

    /** Configuration key of the plain service URL. */
    public static final String SERVICE_APP = "nl.service.app";
    /** Configuration key of the secure service URL. */
    public static final String SERVICE_APP_SECURE = "nl.service.app.secure";
    /** Configuration key of the personalization service URL. */
    public static final String SERVICE_PERSONALIZATION = "nl.service.personalization";

    private final Map<String, String> params = new HashMap<>();

    /**
     * The request's code, used in logs and error reports.
     */
    public String getCode() {
        return null;
    }

    /**
     * The path below the service URL, or a full http(s) URL that replaces it.
     */
    public abstract String getMethodName();

    public boolean isUseHttps() {
        return false;
    }

    public boolean isUsePost() {
        return false;
    }

    /**
     * The configuration key of the service URL this request goes to.
     */
    public String getServiceKey() {
        return isUseHttps() ? SERVICE_APP_SECURE : SERVICE_APP;
    }

    /**
     * The URL without query: getMethodName when it is a full URL, else baseUrl + getMethodName.
     */
    public String getRequestUrl(String baseUrl) {
        String method = getMethodName();
        if (method != null && (method.startsWith("http://") || method.startsWith("https://"))) {
            return method;
        }
        if (baseUrl == null) {
            return method;
        }
        if (method == null) {
            return baseUrl;
        }
        if (baseUrl.endsWith("/") && method.startsWith("/")) {
            return baseUrl + method.substring(1);
        }
        return baseUrl + method;
    }

    /**
     * Parameters a subclass always sends; null when it has none.
     */
    public Map<String, String> getDefaultParams() {
        return null;
    }

    /**
     * The parameters to send: those put on the request, then the default parameters. Null values
     * are left out.
     */
    public Map<String, String> getRequestParams() {
        Map<String, String> defaults = getDefaultParams();
        if (defaults != null) {
            putParams(defaults);
        }
        Map<String, String> result = new HashMap<>();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey() != null && entry.getValue() != null) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    public void putParam(String key, String value) {
        params.put(key, value);
    }

    public void putParams(Map<String, String> values) {
        if (values != null) {
            params.putAll(values);
        }
    }

    /**
     * Headers sent with this request; null when there are none.
     */
    public Map<String, String> getHeaders() {
        return null;
    }

    /**
     * The class the answer is parsed into, for requests that parse generically.
     */
    public Class<T> getResponseClass() {
        return null;
    }

    /**
     * Checks the request before it is sent.
     */
    public void validate() throws NLSValidateException {
    }

    /**
     * Parses the answer into getResponseClass; requests without a response class parse by
     * themselves.
     */
    public T parseResponse(String source) throws ParserException {
        Class<T> responseClass = getResponseClass();
        if (responseClass == null) {
            throw new ParserException("No response class for " + getClass().getName());
        }
        return NLSParseUtil.parse(source, responseClass);
    }
}
