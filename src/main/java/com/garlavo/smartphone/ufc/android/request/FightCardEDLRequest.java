/*
 * Fetches a URL and parses its body into an EDL bean, surfacing parse failures as Volley
 * ParseError.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.EDL;

public class FightCardEDLRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseEdl(content);
    }

    public FightCardEDLRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * CommonParser maps the whole body onto EDL, and any ParserException is wrapped rather than
     * logged, so the caller gets an exception instead of null.
     */
    protected EDL parseEdl(String content) throws ParseError {
        try {
            return CommonParser.parseObject(content, EDL.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }
}
