package com.garlavo.common.volley.toolbox;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;

/**
 * A GET request whose body is parsed into a new instance of the class by {@link CommonParser}.
 */
public class NLParsableObjRequest<T> extends NLObjRequest<T> {

    private final Class<T> clazz;

    public NLParsableObjRequest(String url, Class<T> clazz, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
        this.clazz = clazz;
    }

    @Override
    protected Object parseResult(String content) throws ParseError {
        try {
            return CommonParser.parseObject(content, clazz);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }
}
