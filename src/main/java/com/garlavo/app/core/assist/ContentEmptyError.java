package com.garlavo.app.core.assist;

import com.android.volley.VolleyError;

/**
 * A request succeeded but returned nothing to show.
 */
public class ContentEmptyError extends VolleyError {

    public ContentEmptyError() {
        super("Content is empty.");
    }
}
