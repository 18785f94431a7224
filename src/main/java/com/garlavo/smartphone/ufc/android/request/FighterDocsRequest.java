/*
 * Fetches fighter documents, parses them into a FighterDocs bean and initializes it before handing
 * it back.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.Response;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.FighterDocs;

public class FighterDocsRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseFighterDocs(content);
    }

    /**
     * Convenience form in which one VolleyListener acts as both the success listener and the error
     * listener.
     */
    public FighterDocsRequest(String url, VolleyListener<FighterDocs> listener) {
        this(url, listener, listener);
    }

    public FighterDocsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * initialize must run after parsing and before the object is returned. On a ParserException
     * the error is logged and null is returned instead of throwing.
     */
    protected FighterDocs parseFighterDocs(String content) {
        try {
            FighterDocs fighterDocs = CommonParser.parseObject(content, FighterDocs.class);
            fighterDocs.initialize();
            return fighterDocs;
        } catch (ParserException e) {
            e.printStackTrace();
        }
        return null;
    }

}
