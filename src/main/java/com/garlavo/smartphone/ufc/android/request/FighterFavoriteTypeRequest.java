/*
 * Fetches a URL and parses its body into a FavoriteTypes bean through CommonParser.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes;

public class FighterFavoriteTypeRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseFavoriteTypes(content);
    }

    /**
     * The URL and both listeners pass straight to the superclass.
     */
    public FighterFavoriteTypeRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Unlike the requests that throw ParseError, a ParserException here is only logged, so a bad
     * body yields a null result.
     */
    protected FavoriteTypes parseFavoriteTypes(String content) {
        try {
            return CommonParser.parseObject(content, FavoriteTypes.class);
        } catch (ParserException e) {
            e.printStackTrace();
        }
        return null;
    }
}
