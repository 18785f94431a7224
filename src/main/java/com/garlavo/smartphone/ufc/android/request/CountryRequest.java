/*
 * Turns a service response body into a LocationInfo bean, running one shared parse for both the
 * response hook and the result hook so either path yields the same object.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;
import com.garlavo.smartphone.ufc.android.bean.LocationInfo;

public class CountryRequest extends BaseNLServiceRequest {
    @Override
    protected NLSResponse parseResponse(String content) throws ParseError {
        return parseLocationInfo(content);
    }

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseLocationInfo(content);
    }

    /**
     * Parser failures are wrapped in Volley's ParseError, so callers only ever see that one
     * exception type.
     */
    protected LocationInfo parseLocationInfo(String content) throws ParseError {
        try {
            return CommonParser.parseObject(content, LocationInfo.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }

    /**
     * Protected and passing nulls upward, so only subclasses or same-package code can create one.
     */
    protected CountryRequest() {
        super(null, null, null);
    }

}
