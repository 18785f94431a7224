/*
 * Fetches a URL and parses its body into a News bean, reporting parse failures as ParseError.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.News;

public class UFCNewsRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseNews(content);
    }

    public UFCNewsRequest(String url, Response.Listener<News> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Protected and passing nulls, so it can be used only by subclasses or same-package code.
     */
    protected UFCNewsRequest() {
        super(null, null, null);
    }

    /**
     * The whole body maps onto News, and a ParserException is wrapped, so a malformed body throws
     * rather than yielding null.
     */
    protected News parseNews(String content) throws ParseError {
        try {
            return CommonParser.parseObject(content, News.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }
}
