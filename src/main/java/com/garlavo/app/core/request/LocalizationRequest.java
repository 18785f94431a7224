/*
 * A Volley GET request whose RequestFuture receives both outcomes: it is the success listener kept
 * here and the error listener passed to the superclass. The body is read through
 * AppconfigRequest.body and wrapped by parse. A missing body or an unsupported encoding becomes a
 * ParseError, so a caller blocking on the future gets an exception rather than a null provider.
 */
package com.garlavo.app.core.request;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.engine.application.manager.ConfigurationManager.LocalizationProvider;

import java.io.UnsupportedEncodingException;

/**
 * Fetches the localization feed (the UI strings by key) and makes a provider of it.
 */
public class LocalizationRequest extends Request<LocalizationProvider> {

    private final Response.Listener<LocalizationProvider> listener;

    public LocalizationRequest(String url, RequestFuture<LocalizationProvider> future) {
        super(Method.GET, url, future);
        this.listener = future;
    }

    /**
     * Makes the provider of the feed body; null when there is no body.
     */
    public static LocalizationProvider parse(String data) {
        return data == null ? null : new LocalizationProvider.SimpleLocalizationProvider(data);
    }

    @Override
    protected Response<LocalizationProvider> parseNetworkResponse(NetworkResponse response) {
        try {
            LocalizationProvider provider = parse(AppconfigRequest.body(response));
            // Success carries the cache entry built from the response headers, so Volley can reuse
            // the body for as long as those headers allow.
            return provider == null ? Response.<LocalizationProvider>error(new ParseError(response))
                    : Response.success(provider, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(LocalizationProvider response) {
        listener.onResponse(response);
    }
}
