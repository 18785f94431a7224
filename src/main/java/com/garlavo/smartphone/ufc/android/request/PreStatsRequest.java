/*
 * Fetches pre-event fight statistics for a program and parses them into a list of FightCard beans,
 * mirroring the live-stats request with a different configuration key.
 */
package com.garlavo.smartphone.ufc.android.request;

import com.android.volley.ParseError;
import com.android.volley.Response;
import com.garlavo.common.parser.Parser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.toolbox.NLObjRequest;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.FightCard;

import java.util.ArrayList;

public class PreStatsRequest extends NLObjRequest {

    public PreStatsRequest(NLSProgram program, Response.Listener<ArrayList<FightCard>> listener, Response.ErrorListener errorListener) {
        // Uses "nl.feed.event.stats.pre" with the program's id as "pid" and its SEO name as
        // "seoName", so a null program fails here.
        super(ConfigurationManager.NLConfigurations.getUrl("nl.feed.event.stats.pre",
                new ConfigurationManager.ConfigurationParams().put("pid", program.getId())
                        .put("seoName", program.getSeoName())), listener, errorListener);
    }

    @Override
    protected Object parseResult(String content) throws ParseError {
        return parseFightCards(content);
    }

    protected ArrayList<FightCard> parseFightCards(String content) throws ParseError {
        // The body is parsed as a list, and a ParserException is rethrown as ParseError.
        try {
            return Parser.getInstance().parseList(content, FightCard.class);
        } catch (ParserException e) {
            throw new ParseError(e);
        }
    }

}
