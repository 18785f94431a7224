package com.garlavo.common.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * A GET request whose body text (UTF-8 unless the response names a charset) is turned into the
 * result by {@link #parseResult(String)}; a ParseError fails the request.
 */
public abstract class NLObjRequest<T> extends Request<T> {

    private final Response.Listener<T> listener;

    public NLObjRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    /** Turns the body text into the result. */
    protected abstract Object parseResult(String content) throws ParseError;

    static String bodyOf(NetworkResponse response) {
        try {
            return new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new String(response.data);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success((T) parseResult(bodyOf(response)), HttpHeaderParser.parseCacheHeaders(response));
        } catch (ParseError e) {
            return Response.error(e);
        } catch (RuntimeException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
