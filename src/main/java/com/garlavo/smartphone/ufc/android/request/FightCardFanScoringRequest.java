/*
 * Fetches a URL and maps its body onto an AudFanScoring bean through CommonParser.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.AudFanScoring;

public class FightCardFanScoringRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseFanScoring(content);
    }

    /**
     * The URL and both listeners are passed through unchanged.
     */
    public FightCardFanScoringRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * A ParserException is rethrown wrapped in ParseError, so a malformed body is reported as an
     * error and never as a null result.
     */
    protected AudFanScoring parseFanScoring(String content) throws ParseError {
        try {
            return CommonParser.parseObject(content, AudFanScoring.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }

}
