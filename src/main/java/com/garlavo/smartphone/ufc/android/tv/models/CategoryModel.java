/*
 * Serializable category node, filled from JSON by reflection in parse. Categories can nest through
 * subCategories, and a parent link is set only through a constructor or setParent, never by parse.
 * It also builds thumbnail and feed URLs from configuration keyed by the category id, and
 * reformats the release date for display.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.JSONAutoFill;
import com.garlavo.engine.application.manager.ConfigurationManager;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject, Serializable {

	private int id;

	private String style;

	private String name;

	private String seoName;

	private String description;

	private String releaseDate;

	private ArrayList<CategoryModel> subCategories;

	private ArrayList<ProgramModel> programs;
	
	/**
	 * Not part of the JSON; stays null unless given explicitly.
	 */
	private CategoryModel parent;
	
	public CategoryModel() {
	    this.parent = null;
    }
	
	public CategoryModel(CategoryModel parent) {
		this.parent = parent;
	}

	public void setParent(CategoryModel parent) {
	    this.parent = parent;
    }

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
	
	public String getSeoName() {
		return seoName;
	}	

	public String getDescription() {
		return description;
	}

	public ArrayList<ProgramModel> getPrograms() {
		return programs;
	}

	public String getStyle() {
		return style;
	}

	public String getReleaseDate() {
		return releaseDate;
	}

	public ArrayList getSubCategories() {
		return subCategories;
	}

	@Override
	public void parse(String jsonObj) throws NotFoundException, ParserException {
		try {
			// Malformed JSON is printed and swallowed, leaving fields unset.
			JSONAutoFill.fill(this, new JSONObject(JSONParser.formatJSJSON(jsonObj)));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Only checks for null, so an empty list still counts as having subcategories.
	 */
	public boolean hasSubcategories() {
        return getSubCategories() != null;
    }
	
	public boolean hasPrograms() {
        return getPrograms() != null;
    }
	
	/**
	 * Parses a timestamp with milliseconds and re-renders it as abbreviated month, day and year,
	 * all upper-cased. Input in any other layout throws ParseException.
	 */
	public String getFormattedDate() throws ParseException {
		DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
		Date d = sdf.parse(releaseDate);
		SimpleDateFormat formatter = new SimpleDateFormat("MMM d, yyyy", Locale.US);
		String s = formatter.format(d);
		return s.toUpperCase();
	}	
	
	public String getImageURL() {
		return ConfigurationManager.NLConfigurations.getUrl("nl.thumb.category", ConfigurationManager.NLConfigurations.NLParams.put("catId", getId()));
	}
	
	public String getFeedURL() {
		// The page-size parameter is appended with "&", so the configured URL is expected to
		// already carry a query string.
		return ConfigurationManager.NLConfigurations.getUrl("nl.feed.category", ConfigurationManager.NLConfigurations.NLParams.put("catId", getId())) + "&ps=60";
	}

	public CategoryModel getParent() {
		return parent;
	}
}
