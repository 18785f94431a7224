/*
 * Parses a search feed into a list of ProgramModel items: parse passes the raw content through
 * JSONParser.formatJSJSON, builds a JSONObject from the result and lets JSONAutoFill copy its
 * values into the programs field.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.JSONAutoFill;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultsModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject, Serializable {
    private ArrayList<ProgramModel> programs;

    /**
     * Returns the list under a raw type; callers cast its elements to ProgramModel.
     */
    public ArrayList getPrograms() {
        return programs;
    }


    @Override
    public void parse(String content) throws NotFoundException, ParserException {
        try {
            JSONObject jObj = new JSONObject(JSONParser.formatJSJSON(content));
            JSONAutoFill.fill(this, jObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
