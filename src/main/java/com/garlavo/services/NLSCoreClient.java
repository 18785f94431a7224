package com.garlavo.services;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.bean.NLSConfiguration;
import com.garlavo.services.manager.HurlHandler;
import com.garlavo.services.util.NLSLog;
import com.garlavo.services.util.NLSUtil;

import java.io.IOException;
import java.util.Map;

/**
 * Sends service requests and parses their answers. The URL of a request is the configured URL of
 * its service key (plain, secure or personalization) followed by its method name. A GET sends the
 * parameters in the query, a POST as a form. The client works either on a configuration with an
 * NLSHttpHandler, or on the settings configuration of the services manager with its HurlHandler.
 */
public class NLSCoreClient {

    private static final String TAG = "NLSCoreClient";

    protected Context mContext;
    protected NLSConfiguration mConfig;
    protected NLSHttpHandler mHttpHandler;

    protected com.garlavo.services.manager.NLSConfiguration configuration;
    protected HurlHandler handler;

    public NLSCoreClient(Context context, NLSConfiguration config, NLSHttpHandler httpHandler) {
        mContext = context;
        mConfig = config;
        mHttpHandler = httpHandler;
    }

    protected NLSCoreClient(Context context, com.garlavo.services.manager.NLSConfiguration configuration, HurlHandler handler) {
        mContext = context;
        this.configuration = configuration;
        this.handler = handler;
    }

    /**
     * The configured URL for a service key, or null.
     */
    public String getServiceUrl(String serviceKey) {
        if (mConfig != null) {
            return mConfig.getUrl(serviceKey);
        }
        if (configuration != null) {
            if (NLSRequest.SERVICE_PERSONALIZATION.equals(serviceKey)) {
                return configuration.getPersonalizationUrl();
            }
            // The settings configuration has one service URL for plain and secure calls.
            return configuration.getAppUrl();
        }
        return null;
    }

    /**
     * The request URL without its query.
     */
    public String getRequestUrl(NLSRequest<?> request) {
        return request.getRequestUrl(getServiceUrl(request.getServiceKey()));
    }

    /**
     * Validates, sends and parses the request on the calling thread.
     *
     * @throws NLSException when the request is not valid, the transport fails or the answer does
     *                      not parse
     */
    public <T extends NLSResponse> T execute(NLSRequest<T> request) throws NLSException {
        request.validate();
        String url = getRequestUrl(request);
        Map<String, String> params = request.getRequestParams();
        Map<String, String> headers = request.getHeaders();
        NLSLog.debug(TAG, (request.isUsePost() ? "POST " : "GET ") + url + " " + params.keySet());

        String source;
        if (mHttpHandler != null) {
            if (request.isUsePost()) {
                // The handlers in the tree take the form parameters first, then the headers.
                source = mHttpHandler.doPost(url, params, headers);
            } else {
                source = mHttpHandler.doGet(NLSUtil.appendQuery(url, params), headers);
            }
        } else if (handler != null) {
            try {
                if (request.isUsePost()) {
                    source = handler.post(url, params, headers);
                } else {
                    // Without form arguments the handler sends a GET.
                    source = handler.post(NLSUtil.appendQuery(url, params), null, headers);
                }
            } catch (IOException e) {
                throw new NLSException(e);
            }
        } else {
            throw new NLSException("No http handler for " + url);
        }

        try {
            return request.parseResponse(source);
        } catch (ParserException e) {
            throw new NLSException(e);
        } catch (RuntimeException e) {
            throw new NLSException(e);
        }
    }

    /**
     * Same as execute, with the answer typed by the caller (for requests declared without their
     * answer type).
     */
    @SuppressWarnings("unchecked")
    protected <T extends NLSResponse> T send(NLSRequest<?> request) throws NLSException {
        return (T) execute(request);
    }
}
