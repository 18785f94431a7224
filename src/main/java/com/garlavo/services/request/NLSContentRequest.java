/*
 * Base for content requests. It switches NLSAbsRequest's defaults to plain HTTP and GET. Every
 * response is parsed generically by passing the body and getResponseClass() to NLSParseUtil.parse,
 * so a subclass only names its response type.
 */
package com.garlavo.services.request;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.util.NLSParseUtil;

public abstract class NLSContentRequest<T extends NLSResponse> extends NLSAbsRequest<T> {

    @Override
    public boolean isUseHttps() {
        return false;
    }

    @Override
    public boolean isUsePost() {
        return false;
    }

    @Override
    public T parseResponse(String source) throws ParserException {
        return NLSParseUtil.parse(source, getResponseClass());
    }

    public abstract Class<T> getResponseClass();
}
