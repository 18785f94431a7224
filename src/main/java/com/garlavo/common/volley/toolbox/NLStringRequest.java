package com.garlavo.common.volley.toolbox;

import com.android.volley.Response;

/**
 * A GET request whose result is the body text (UTF-8 unless the response names a charset).
 */
public class NLStringRequest extends NLObjRequest<String> {

    public NLStringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected Object parseResult(String content) {
        return content;
    }
}
