/*
 * Runs one GET for the configuration feed and reports to a RequestFuture. On the network thread
 * the body is decoded with the charset of the headers, UTF-8 by default. The body is then
 * decrypted if needed and parsed. A null parse becomes a ParseError; otherwise the configuration
 * is returned with its cache headers. The static parse and decrypt helpers also serve bodies
 * obtained without this request.
 */
package com.garlavo.app.core.request;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.data.DynamicConfigurationParser;
import com.garlavo.engine.application.data.impl.DefaultDynamicConfigurationParser;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.toolkit.util.ConfigDecryptUtil;

import java.io.UnsupportedEncodingException;

/**
 * Fetches and parses the dynamic configuration feed. A body that does not end with "}" is
 * encrypted and is decrypted with the built-in key {@code nmcDecryptKey} first.
 */
public class AppconfigRequest extends Request<DynamicConfiguration> {

    private final Response.Listener<DynamicConfiguration> listener;

    public AppconfigRequest(String url, RequestFuture<DynamicConfiguration> future) {
        // The future is passed as the error listener as well, so a failed parse reaches the same
        // waiting caller.
        super(Method.GET, url, future);
        this.listener = future;
    }

    /**
     * Parses the feed body; null when it is not a configuration.
     */
    public static DynamicConfiguration parse(String data) {
        try {
            // Decryption runs before parsing, so a plain body and an encrypted one both reach the
            // parser as text.
            return new DefaultDynamicConfigurationParser(decrypt(data), NLConfigurations.getDataFactory()).parse();
        } catch (DynamicConfigurationParser.ConfigurationParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    static String decrypt(String data) {
        if (!TextUtils.isEmpty(data)) {
            String trimmed = data.trim();
            // A plain JSON body ends with a closing brace, so only a non-blank trimmed body ending
            // in another character is sent to decryption.
            if (trimmed.length() > 0 && !trimmed.endsWith("}")) {
                try {
                    // The decryption key is read from the configuration parameters on every call.
                    return ConfigDecryptUtil.decrypt(NLConfigurations.getParam("nmcDecryptKey"), trimmed);
                } catch (Exception e) {
                    // left as it is: the parser reports it
                    e.printStackTrace();
                }
            }
        }
        // Empty, plain or undecryptable bodies come back untouched and untrimmed, so the parser
        // sees the text as received.
        return data;
    }

    static String body(NetworkResponse response) throws UnsupportedEncodingException {
        return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
    }

    @Override
    protected Response<DynamicConfiguration> parseNetworkResponse(NetworkResponse response) {
        try {
            DynamicConfiguration configuration = parse(body(response));
            // A null result means the parser gave up, and it is turned into a ParseError carrying
            // the network response.
            return configuration == null ? Response.<DynamicConfiguration>error(new ParseError(response))
                    : Response.success(configuration, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(DynamicConfiguration response) {
        listener.onResponse(response);
    }
}
