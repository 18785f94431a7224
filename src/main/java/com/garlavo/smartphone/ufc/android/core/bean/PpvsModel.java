/*
 * Parses a top-level JSON array into a list of PpvModel records. Each element is filled by
 * JSONAutoFill directly, without going through PpvModel.parse. getPpvs returns null until parse
 * has run.
 */
package com.garlavo.smartphone.ufc.android.core.bean;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.JSONAutoFill;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PpvsModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject, Serializable {

  private ArrayList<PpvModel> ppvs;

  @Override
  public void parse(String json) throws NotFoundException, ParserException {
    // Each call starts a new list, so parsing twice does not add to earlier records.
    ppvs = new ArrayList<PpvModel>();
    JSONArray js = JSONParser.parseArrayFromJSON(json);
    for (int i = 0; i < js.length(); i++) {
      PpvModel ppv = new PpvModel();
      try {
        // An element that raises a JSONException is printed and skipped, so a three-element array
        // whose second fill fails yields two records. An element that is not an object fails this
        // cast with a ClassCastException, which is not caught.
        JSONObject jsObj = (JSONObject) js.get(i);
        JSONAutoFill.fill(ppv, jsObj);
        ppvs.add(ppv);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

  }

  public ArrayList<PpvModel> getPpvs() {
    return ppvs;
  }

}
