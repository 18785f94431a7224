/*
 * Subclass of NLSException that adds no state. Its four constructors pass the message, the cause,
 * or both straight to the superclass.
 */
package com.garlavo.services;

public class NLSValidateException extends NLSException {

    /**
     * A fixed serialVersionUID keeps serialized instances readable while the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = -5204701269798252927L;

    public NLSValidateException() {
        super();
    }

    public NLSValidateException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public NLSValidateException(String detailMessage) {
        super(detailMessage);
    }

    public NLSValidateException(Throwable throwable) {
        super(throwable);
    }

}
