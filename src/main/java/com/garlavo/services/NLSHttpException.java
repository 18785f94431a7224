package com.garlavo.services;

/**
 * An HTTP answer with an error status (400 and above).
 */
public class NLSHttpException extends NLSException {

    private static final long serialVersionUID = -1868563329367735006L;

    private final int statusCode;

    public NLSHttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
