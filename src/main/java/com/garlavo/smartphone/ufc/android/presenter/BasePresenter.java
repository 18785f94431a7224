/*
 * Sends Volley requests tagged with the presenter itself, so cancelRequests, and destroy through
 * it, cancels every request this presenter has queued.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

public class BasePresenter {

    public Request<?> executeRequest(Request<?> request) {
        request.setTag(this);
        return NLVolley.getRequestQueue().add(request);
    }

    public void cancelRequests() {
        NLVolley.getRequestQueue().cancelAll(this);
    }

    public void destroy() {
        cancelRequests();
    }
}
