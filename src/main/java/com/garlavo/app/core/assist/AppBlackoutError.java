package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;

/**
 * The service refused the request because of the user's location (geo blackout).
 */
public class AppBlackoutError extends VolleyError {

    public AppBlackoutError(String message) {
        super(message);
    }
}
