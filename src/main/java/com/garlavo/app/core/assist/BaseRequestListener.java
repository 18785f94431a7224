package com.garlavo.app.core.assist;

import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.VolleyError;

/**
 * Request callback with default routing. A result goes to {@link #onSuccess}. A missing
 * connection goes to {@link #onMessage} with the localization key of its message; any other error
 * goes to {@link #onError}, which by default hands the key of its message on to {@link #onMessage}.
 * Subclasses override the callbacks they need.
 *
 * The callers name each callback in several ways; each name below is the same callback, and by
 * default passes on to the next name, so whichever one a subclass overrides is the one that runs.
 */
public abstract class BaseRequestListener<T> implements VolleyListener<T> {

    @Override
    public void onResponse(T response) {
        onSuccess(response);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (error instanceof NoConnectionError) {
            onMessage(getErrorMessageKey(error));
        } else {
            onError(error);
        }
    }

    /**
     * Told that the request to the given URL starts.
     */
    public void onStart(String startUrl) {
    }

    // result

    public void onSuccess(T response) {
        onNLResponse(response);
    }

    public void onNLResponse(T response) {
        onResponseSuccess(response);
    }

    public void onResponseSuccess(T response) {
    }

    // error

    public void onError(VolleyError error) {
        onNLErrorResponse(error);
    }

    public void onNLErrorResponse(VolleyError error) {
        onRequestError(error);
    }

    public void onRequestError(VolleyError error) {
        onMessage(getErrorMessageKey(error));
    }

    // message: the localization key of the error message

    public void onMessage(String messageKey) {
        onErrorMessage(messageKey);
    }

    public void onErrorMessage(String messageKey) {
        onFailed(messageKey);
    }

    public void onFailed(String messageKey) {
        onFailure(messageKey);
    }

    public void onFailure(String messageKey) {
        onRequestFailed(messageKey);
    }

    public void onRequestFailed(String messageKey) {
        onRequestFailure(messageKey);
    }

    public void onRequestFailure(String messageKey) {
        onNoConnection(messageKey);
    }

    public void onNoConnection(String messageKey) {
        onNLRequestStart(messageKey);
    }

    public void onNLRequestStart(String messageKey) {
    }

    /**
     * The localization key of the message shown for an error.
     */
    public static String getErrorMessageKey(VolleyError error) {
        if (error == null || error instanceof ParseError || error instanceof ContentEmptyError) {
            return "nl.message.nodatamessage";
        } else if (error instanceof AppBlackoutError) {
            return "nl.message.failedgeo";
        } else if (error instanceof NoConnectionError) {
            return "nl.message.networkerrormsg";
        }
        return "nl.message.serverisnotavailable";
    }
}
