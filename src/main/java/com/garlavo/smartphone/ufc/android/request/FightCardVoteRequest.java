/*
 * Reads a JSON object whose "bouts" member maps bout numbers to blue and red values, and builds a
 * Vote from it.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.smartphone.ufc.android.bean.Vote;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FightCardVoteRequest extends NLObjRequest {

    @Override
    protected Object parseResult(String content) {
        return parseVote(content);
    }

    /**
     * Protected and passing nulls, so only subclasses or same-package code can create it.
     */
    protected FightCardVoteRequest() {
        super(null, null, null);
    }

    /**
     * Example: {"bouts":{"1":{"blue":"12","red":"30"}}} gives one Bout with its number from
     * ParseUtil.toInt("1"), blue "12" and red "30". Any JSONException, such as a missing "bouts"
     * or a missing colour, is logged and makes the method return null rather than a partial Vote.
     */
    protected Vote parseVote(String content) {
        Vote vote = new Vote();
        List<Vote.Bout> list = new ArrayList<Vote.Bout>();
        try {
            JSONObject jsonObject = new JSONObject(content);
            JSONObject jsonBouts = (JSONObject) jsonObject.get("bouts");
            Iterator iterator = jsonBouts.keys();
            String key;
            while (iterator.hasNext()) {
                key = (String) iterator.next();
                JSONObject jsonBout = (JSONObject) jsonBouts.get(key);
                // A null entry stops the loop, and the bouts gathered before it are still set on
                // the Vote.
                if (jsonBout == null) {
                    break;
                }

                Vote.Bout bout = new Vote.Bout();
                bout.setNumBout(ParseUtil.toInt(key));
                bout.setNumBlue(jsonBout.getString("blue"));
                bout.setNumRed(jsonBout.getString("red"));
                list.add(bout);
            }

            vote.setBouts(list);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return vote;
    }
}
