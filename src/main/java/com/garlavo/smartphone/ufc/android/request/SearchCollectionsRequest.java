/*
 * Reads a search result shaped as {"response":{"docs":[...]}} and collects the first catId of each
 * document into a list of strings.
 */
package com.garlavo.smartphone.ufc.android.request;

import android.text.TextUtils;

import com.android.volley.Response;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.common.volley.toolbox.NLObjRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchCollectionsRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseCollectionIds(content);
    }

    /**
     * One VolleyListener serves as both the success listener and the error listener.
     */
    public SearchCollectionsRequest(String url, VolleyListener<ArrayList<String>> listener) {
        this(url, listener, listener);
    }

    public SearchCollectionsRequest(String url, Response.Listener listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    /**
     * Example: docs [{"catId":["a","b"]},{"catId":[]},{}] yields ["a"]. Null or empty content, or
     * a missing "response" or "docs" member, gives null, while an empty docs array gives an empty
     * list.
     */
    protected ArrayList<String> parseCollectionIds(String content) {
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONArray jsonArray = new JSONObject(content).getJSONObject("response").getJSONArray("docs");
                if (jsonArray == null) {
                    return null;
                }
                ArrayList<String> results = new ArrayList<String>();
                JSONObject jo;
                JSONArray jd;
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Null entries are skipped rather than ending the loop.
                    jo = (JSONObject) jsonArray.get(i);
                    if (jo == null) {
                        continue;
                    }
                    // A document without catId, or with an empty catId array, is skipped.
                    jd = jo.optJSONArray("catId");
                    if (jd == null || jd.length() == 0) {
                        continue;
                    }
                    // Only the first catId is kept, so each document with categories contributes
                    // one id, in docs order.
                    results.add(jd.getString(0));
                }
                return results;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
