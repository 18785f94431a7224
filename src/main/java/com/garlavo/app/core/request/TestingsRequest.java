/*
 * A Volley GET request resolved through one RequestFuture, which serves as the success listener
 * stored here and as the error listener given to the superclass. The body is read via
 * AppconfigRequest.body and handed to the static parse. That parse runs the default testings
 * parser with the shared data factory from NLConfigurations. A parse failure and an unsupported
 * encoding both end as a ParseError on the future.
 */
package com.garlavo.app.core.request;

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

import java.io.UnsupportedEncodingException;

/**
 * Fetches and parses the testings (A/B) feed that a dynamic configuration may name.
 */
public class TestingsRequest extends Request<DynamicConfiguration.Testings> {

    private final Response.Listener<DynamicConfiguration.Testings> listener;

    public TestingsRequest(String url, RequestFuture<DynamicConfiguration.Testings> future) {
        super(Method.GET, url, future);
        this.listener = future;
    }

    /**
     * Parses the feed body; null when it is not a testings feed.
     */
    public static DynamicConfiguration.Testings parse(String data) {
        try {
            return new DefaultDynamicConfigurationParser.DefaultDynamicTestingsParser(data, NLConfigurations.getDataFactory()).parse();
        } catch (DynamicConfigurationParser.DynamicTestingsParser.TestingsParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected Response<DynamicConfiguration.Testings> parseNetworkResponse(NetworkResponse response) {
        try {
            DynamicConfiguration.Testings testings = parse(AppconfigRequest.body(response));
            // Success caches the result under the response's cache headers.
            return testings == null ? Response.<DynamicConfiguration.Testings>error(new ParseError(response))
                    : Response.success(testings, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(DynamicConfiguration.Testings response) {
        // Completing the future here releases any thread blocked in its get().
        listener.onResponse(response);
    }
}
