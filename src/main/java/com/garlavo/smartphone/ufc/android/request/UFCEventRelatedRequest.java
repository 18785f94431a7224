/*
 * Fetches a URL and parses its body into an EventDetail bean through CommonParser.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;

public class UFCEventRelatedRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseEventDetail(content);
    }

    /**
     * The URL and both listeners are passed straight to the superclass.
     */
    public UFCEventRelatedRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * The local starts as null but is returned only after a successful parse; a ParserException
     * escapes as ParseError instead.
     */
    protected EventDetail parseEventDetail(String content) throws ParseError {
        EventDetail eventDetail = null;
        try {
            eventDetail = CommonParser.parseObject(content, EventDetail.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
        return eventDetail;
    }
}
