/*
 * Data model for the archive listing: parse fills the year range and the program list from JSON by
 * reflection. getHeaderTitle builds its label from the filled current year.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.JSONAutoFill;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ArchiveModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject {

	private int currentYear;

	private int minYear;
	
	private int maxYear;	

	private ArrayList<ProgramModel> programs;

	public int getCurrentYear() {
		return currentYear;
	}
	
	public int getMinYear() {
		return minYear;
	}
	
	public int getMaxYear() {
		return maxYear;
	}	

	public ArrayList getPrograms() {
		return programs;
	}
	
	public String getHeaderTitle() {
		// The label is the year number followed by " Events"; before parsing, the year is 0.
		return getCurrentYear() + " Events";		
	}
	
	@Override
	public void parse(String jsonObj) throws NotFoundException, ParserException {
		try {
			// A JSONException is only printed, so malformed input leaves every field at its
			// default value or null.
			JSONAutoFill.fill(this, new JSONObject(JSONParser.formatJSJSON(jsonObj)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
