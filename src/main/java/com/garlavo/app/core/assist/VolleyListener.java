package com.garlavo.app.core.assist;

import com.android.volley.Response;

/**
 * One object that receives both the result and the error of a Volley request.
 */
public interface VolleyListener<T> extends Response.Listener<T>, Response.ErrorListener {
}
