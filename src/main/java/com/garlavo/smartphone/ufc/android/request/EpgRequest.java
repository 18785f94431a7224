/*
 * Parses an EPG feed into an EpgList bean, first unwrapping a body that arrives inside a JSON
 * array.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.fightpass.EpgList;

public class EpgRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseEpgList(content);
    }

    /**
     * Returns null for null content, and turns a parser failure into a ParseError.
     */
    protected EpgList parseEpgList(String content) throws ParseError {
        if (content == null) {
            return null;
        }

        // Trimming first lets the bracket checks see the real first and last characters.
        content = content.trim();
        int len = content.length();

        // Each bracket is removed on its own, so "[{...}]" becomes "{...}", while a body with only
        // one bracket loses just that one.
        if (content.startsWith("[")) {
            content = content.substring(1, len);
        }

        if (content.endsWith("]")) {
            content = content.substring(0, content.length() - 1);
        }

        try {
            return CommonParser.parseObject(content, EpgList.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }

    protected EpgRequest() {
        super(null, null, null);
    }

    public EpgRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

}
