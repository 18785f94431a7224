package com.garlavo.services;

/**
 * A failed service call: the transport failed, the answer could not be parsed or the request was
 * not valid. Unchecked: callers catch it where they handle a failed call.
 */
public class NLSException extends RuntimeException {

    private static final long serialVersionUID = 3120546411946624207L;

    public NLSException() {
        super();
    }

    public NLSException(String detailMessage) {
        super(detailMessage);
    }

    public NLSException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NLSException(Throwable throwable) {
        super(throwable);
    }
}
