package com.garlavo.smartphone.ufc.android.core.api;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;

/**
 * Answer of the old account service: a result code, filled from the JSON answer. Each request
 * names the code that means success.
 */
public abstract class BaseAPIResponse implements CommonParser.IJSONObject, Serializable {

    private static final long serialVersionUID = 1L;

    private String code;

    public String getCode() {
        return code;
    }

    public abstract boolean isSuccess();
}
