/*
 * Parses a JSON array of ranking groups into one FighterRanks, with each element supplying a class
 * type and its ranks.
 */
package com.garlavo.smartphone.ufc.android.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.FighterRanks;

import org.json.JSONArray;

public class FighterRanksRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseFighterRanks(content);
    }

    /**
     * One VolleyListener serves as both the success listener and the error listener.
     */
    public FighterRanksRequest(String url, VolleyListener<FighterRanks> listener) {
        this(url, listener, listener);
    }

    public FighterRanksRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    protected FighterRanks parseFighterRanks(String content) {
        // Only a non-empty body that starts with "[" and ends with "]" is parsed. The body is not
        // trimmed, so surrounding whitespace fails this check and gives null.
        if (!TextUtils.isEmpty(content) && content.startsWith("[") && content.endsWith("]")) {
            try {
                JSONArray jsonArray = new JSONArray(content);
                FighterRanks ranks = new FighterRanks();
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into a string, parsed alone as a RankWrapper and
                    // added under its class type. Any exception, whether from JSON or from the
                    // parser, is logged and leads to null.
                    FighterRanks.RankWrapper wrapper = CommonParser.parseObject(jsonArray.getJSONObject(i).toString(), FighterRanks.RankWrapper.class);
                    ranks.addRanks(wrapper.getClsType(), wrapper.getRanks());
                }
                return ranks;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
