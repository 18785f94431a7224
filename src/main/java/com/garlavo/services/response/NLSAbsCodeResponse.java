package com.garlavo.services.response;

import com.garlavo.services.NLSResponse;

/**
 * An answer judged by its result code: subclasses name the success code and the message group.
 */
public abstract class NLSAbsCodeResponse extends NLSResponse {

    private static final long serialVersionUID = 5397763211705L;

    @Override
    public abstract boolean isSuccess();

    @Override
    public abstract String getResultMsg();
}
