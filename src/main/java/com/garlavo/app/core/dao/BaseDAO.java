package com.garlavo.app.core.dao;

import com.android.volley.Request;
import com.garlavo.common.volley.NLVolley;

/**
 * Base of the data access objects: sends their requests, tagged with the object, so that
 * {@link #release()} cancels what is still pending. {@link #key} is the object's own key (for
 * example for the merged game checks).
 */
public class BaseDAO {

    protected final String key = getClass().getName() + '@' + Integer.toHexString(System.identityHashCode(this));

    /**
     * Sends the request, tagged with this object.
     */
    protected void send(Request<?> request) {
        request.setTag(this);
        NLVolley.getRequestQueue().add(request);
    }

    /**
     * Cancels the requests still pending, so that the next calls start afresh.
     */
    protected void cancelRequests() {
        NLVolley.getRequestQueue().cancelAll(this);
    }

    /**
     * Cancels the pending requests; the object may be used again.
     */
    public void release() {
        cancelRequests();
    }

    /**
     * Cancels the pending requests (as {@link #release()}).
     */
    public void cancelAll() {
        cancelRequests();
    }
}
