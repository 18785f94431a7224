/*
 * Data model for the upcoming-events list, filled by reflection from JSON in parse. The header
 * title is fixed and does not depend on the parsed data.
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

public class EventsModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject {

	private String currentDate;

	private ArrayList<ProgramModel> programs;

	public String getCurrentDate() {
		return currentDate;
	}

	public ArrayList getPrograms() {
		return programs;
	}
	
	public String getHeaderTitle() {
		return "Upcoming Events";		
	}
	
	@Override
	public void parse(String jsonObj) throws NotFoundException, ParserException {
		try {
			// A JSONException is printed and not rethrown, so callers get an object with null
			// fields.
			JSONAutoFill.fill(this, new JSONObject(JSONParser.formatJSJSON(jsonObj)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}	
}
