/*
 * Wraps an OkHttp client that sends form-encoded requests and returns the response body as a
 * string. An interceptor adds the User-Agent given at construction to every request. post turns
 * status codes of 400 and above into NLSHttpException and closes each response whether or not it
 * throws.
 */
package com.garlavo.services.manager;

import com.garlavo.services.NLSHttpException;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class HurlHandler {

    private OkHttpClient client;
    private String userAgent;

    public HurlHandler(String userAgent) {
        this.userAgent = userAgent;
        UserAgentInterceptor interceptor = new UserAgentInterceptor();
        // The inner interceptor reads userAgent through this back reference each time a request is
        // sent.
        interceptor.handler = this;
        client = new OkHttpClient.Builder().addInterceptor(interceptor).build();
    }

    public String post(String url, Map<String, String> postArgs) throws IOException {
        return post(url, postArgs, null);
    }

    public String post(String url, Map<String, String> postArgs, Map<String, String> headers) throws IOException {

        Request.Builder builder = new Request.Builder();
        builder.url(url);

        // With null postArgs no body is attached, so OkHttp sends the request as a GET to the same
        // url.
        if (postArgs != null) {
            RequestBody body = buildFormBody(postArgs);
            builder.post(body);
        }

        // Content-Type is set even when there is no body; addHeader below appends, so a caller
        // header with the same name adds a second value instead of replacing this one.
        builder.header("Content-Type", contentType());
        if (headers != null && !headers.isEmpty()) {
            Set<Map.Entry<String, String>> entries = headers.entrySet();
            for (Map.Entry<String, String> entry :
                    entries) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }

        Call call = client.newCall(builder.build());

        // execute blocks the calling thread, so post must be called off the Android main thread.
        Response response = call.execute();
        try {
            // Handle response.
            int responseCode = response.code();
            if (responseCode == -1) {
                // -1 means the response code could not be retrieved.
                throw new IOException("Could not retrieve response code from HttpUrlConnection.");
            }

            // For example, a 404 throws NLSHttpException carrying 404 as its code, and the finally
            // block still closes the response.
            if (responseCode >= 400) {
                throw new NLSHttpException("request error code:" + responseCode, responseCode);
            }

            String resp = null;
            if (hasResponseBody(responseCode)) {
                ResponseBody body = response.body();
                // string() reads the whole body into memory; a 204 or 304 returns an empty string
                // instead.
                resp = body.string();
            } else {
                resp = "";
            }

            return resp;
        } finally {
            response.close();
        }
    }

    private RequestBody buildFormBody(Map<String, String> postArgs) {

        FormBody.Builder fbuilder = new FormBody.Builder();

        for (Map.Entry<String, String> entry : postArgs.entrySet()) {
            fbuilder.add(entry.getKey(), entry.getValue());
        }

        return fbuilder.build();
    }

    private String contentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    // True when the response is expected to carry a body (not 1xx, 204 or 304).
    private boolean hasResponseBody(int responseCode) {
        // Example: 101 and 204 give false, 200 gives true.
        return (100 > responseCode || responseCode >= 200) &&
                responseCode != HttpURLConnection.HTTP_NO_CONTENT && responseCode != HttpURLConnection.HTTP_NOT_MODIFIED;
    }

    private class UserAgentInterceptor implements Interceptor {

        HurlHandler handler;

        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(
                    chain.request()
                            .newBuilder()
                            .header("User-Agent", handler.userAgent)
                            .build()
            );
        }
    }
}
