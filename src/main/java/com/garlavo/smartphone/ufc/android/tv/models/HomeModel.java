/*
 * Root data model for the home screen. parse turns the JSON text into menus, dynamic leads and
 * top-level categories, filling each element by reflection. Unlike the other models, it rethrows
 * malformed top-level JSON as a ParserException.
 */
package com.garlavo.smartphone.ufc.android.tv.models;

import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.JSONParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.JSONAutoFill;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeModel implements CommonParser.IJSONObject, CommonParser.ISpecialObject {
	@AutoFill(path = "menus")
	private ArrayList<MenuModel> menus;
	@AutoFill(path = "categoryStructure")
	private ArrayList<CategoryModel> categories;
	@AutoFill(path = "dynamicLead")
	private ArrayList<DynamicLeadModel> dls;

	public ArrayList getMenus() {
		return menus;
	}

	public ArrayList getCategories() {
		return categories;
	}
	
	public ArrayList getDynamicLeads() {
		return dls;
	}

	@Override
	public void parse(String jsonObj) throws NotFoundException, ParserException {
		try {
			parse(new JSONObject(JSONParser.formatJSJSON(jsonObj)));
		} catch (JSONException e) {
			e.printStackTrace();
			throw new ParserException(e.getMessage());
		}
	}

	/**
	 * A null object leaves the fields untouched. The three arrays are read in the order menus,
	 * dynamicLead, categoryStructure. A JSONException at any step skips the remaining ones, but
	 * the partial lists are still assigned. For example, a missing "dynamicLead" key leaves menus
	 * filled and both other lists empty.
	 */
	private void parse(JSONObject jsonObj) {
		if (jsonObj != null) {
			ArrayList<MenuModel> menuList = new ArrayList<>();
			ArrayList<CategoryModel> categoriesList = new ArrayList<>();
			ArrayList<DynamicLeadModel> dlsList = new ArrayList<>();
			try {
				JSONArray jsonArray = jsonObj.getJSONArray("menus");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonArraylist = jsonArray.getJSONObject(i);
					MenuModel m = new MenuModel();
					JSONAutoFill.fill(m, jsonArraylist);
					menuList.add(m);
				}
				
				JSONArray dlArray = jsonObj.getJSONArray("dynamicLead");
				for (int k = 0; k < dlArray.length(); k++) {
					JSONObject dlsObject = dlArray.getJSONObject(k);
					DynamicLeadModel dl = new DynamicLeadModel();
					JSONAutoFill.fill(dl, dlsObject);
					dlsList.add(dl);
				}				
				
				JSONArray categoriesArray = jsonObj.getJSONArray("categoryStructure");
				for (int j = 0; j < categoriesArray.length(); j++) {
					JSONObject categoriesObject = categoriesArray.getJSONObject(j);
					// Built without a parent, so top-level categories have a null parent.
					CategoryModel c = new CategoryModel();
					JSONAutoFill.fill(c, categoriesObject);
					categoriesList.add(c);
				}

			} catch (JSONException ex) {
				ex.printStackTrace();
			}

			this.menus = menuList;
			this.categories = categoriesList;
			this.dls = dlsList;
		}
	}
}
