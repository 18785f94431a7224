/*
 * Fetches a fighter's detail, strips a callback wrapper if one is present, and parses the rest
 * into a FighterDetail that is prepared before it is returned.
 */
package com.garlavo.smartphone.ufc.android.request;

import android.text.TextUtils;

import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail;

public class FighterDetailRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseFighterDetail(content);
    }

    protected FighterDetailRequest() {
        super(null, null, null);
    }

    /**
     * One VolleyListener serves as both the success listener and the error listener.
     */
    public FighterDetailRequest(String url, VolleyListener<FighterDetail> listener) {
        super(url, listener, listener);
    }

    protected FighterDetail parseFighterDetail(String content) {
        FighterDetail fighterDetail;
        // Null or empty content yields null without any parsing.
        if (!TextUtils.isEmpty(content)) {
            content = content.trim();
            if (content.startsWith("callbackFighterDetail(") && content.endsWith(")")) {
                // 22 is the length of "callbackFighterDetail(", so "callbackFighterDetail({...})"
                // becomes "{...}".
                content = content.substring(22, content.length() - 1);
            }

            try {
                fighterDetail = CommonParser.parseObject(content, FighterDetail.class);
                // prepareData runs on the parsed object before it is returned; a ParserException
                // is logged and gives null, not a ParseError.
                fighterDetail.prepareData();
            } catch (ParserException e) {
                e.printStackTrace();
                return null;
            }
            return fighterDetail;
        }
        return null;
    }
}
