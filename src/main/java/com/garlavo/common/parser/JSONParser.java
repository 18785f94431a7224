/*
 * Static helpers turn JSON text, or data fetched from a URL, into org.json values. Every parse
 * first goes through formatJSJSON, which rejects null or blank input and strips a leading "name ="
 * assignment plus one trailing semicolon, so "var data = {...};" parses as its value.
 * parseFromJSON accepts only an object or an array at the top level, while the typed variants let
 * the JSONObject or JSONArray constructor reject the wrong shape. Each JSONException is wrapped in
 * ParserException, and the URL variants validate the URL before fetching through HttpDataService.
 */
package com.garlavo.common.parser;

import com.garlavo.common.connection.HttpDataService;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @ClassName: JSONParser
 * @Description: Wrap for JSONObject and JSONArray.
 */
public class JSONParser {

	/**
	 * Parse url to Json Object(JSONObject/JSONArray)
	 * 
	 * @deprecated
	 * @param url
	 * @return Object
	 * @throws ParserException
	 * @throws ConnectionException
	 * @throws NotFoundException
	 */
	@Deprecated
	public static Object parseFromUrl(String url) throws ParserException, ConnectionException, NotFoundException {
		CommonParser.getLogger().info("JSONParser parseFromUrl -> url:{}", url);

		validateUrl(url);

		return parseFromJSON(HttpDataService.getRemoteData(url));
	}

	/**
	 * Parse json to Json Object(JSONObject/JSONArray)
	 * 
	 * @param json
	 * @return Object
	 * @throws ParserException
	 */
	public static Object parseFromJSON(String json) throws ParserException {
		CommonParser.getLogger().info("JSONParser parseFromJSON -> json:{}", json);

		try {
			// nextValue reads only the first value. A scalar such as 42 or "text" therefore yields
			// a Number or a String, falls into the else branch and is rejected.
			final Object obj = new JSONTokener(formatJSJSON(json)).nextValue();
			if (obj instanceof JSONObject) {
				CommonParser.getLogger().info("JSONParser parseFromJSON -> Json object is JSONObject:{}", obj);
			} else if (obj instanceof JSONArray) {
				CommonParser.getLogger().info("JSONParser parseFromJSON -> Json object is JSONArray:{}", obj);
			} else {
				// This exception is not a JSONException, so the catch below does not wrap it
				// again; it propagates as it is.
				ParserException pe = new ParserException("Error JSON format: " + json);
				CommonParser.getLogger().warn("JSONParser parseFromJSON -> Json string is NOT correct. throw exception.", pe);
				throw pe;
			}

			return obj;
		} catch (JSONException je) {
			ParserException pe = new ParserException("Error JSON format: " + json, je);
			CommonParser.getLogger().warn("JSONParser parseFromJSON -> Json string is NOT correct. throw exception.", pe);
			throw pe;
		}
	}

	/**
	 * Parse url to JSONObject
	 * 
	 * @deprecated
	 * @param url
	 * @return JSONObject
	 * @throws ParserException
	 * @throws ConnectionException
	 * @throws NotFoundException
	 */
	@Deprecated
	public static JSONObject parseObjectFromUrl(String url) throws ParserException, ConnectionException, NotFoundException {
		CommonParser.getLogger().info("JSONParser parseObjectFromUrl -> url:{}", url);

		validateUrl(url);
		return parseObjectFromJSON(HttpDataService.getRemoteData(url));

	}

	/**
	 * Parse json to JSONObject
	 * 
	 * @param json
	 * @return JSONObject
	 * @throws ParserException
	 */
	public static JSONObject parseObjectFromJSON(String json) throws ParserException {
		CommonParser.getLogger().info("JSONParser parseObjectFromJSON -> json:{}", json);

		try {
			// Text holding an array instead of an object makes the constructor throw
			// JSONException, which surfaces here as ParserException.
			return new JSONObject(formatJSJSON(json));
		} catch (JSONException je) {
			ParserException pe = new ParserException(je);
			CommonParser.getLogger().info("JSONParser parseObjectFromJSON -> throw parser exception.", pe);
			throw pe;
		}
	}

	/**
	 * Parse url to JSONArray
	 * 
	 * @deprecated
	 * @param url
	 * @return JSONArray
	 * @throws ParserException
	 * @throws ConnectionException
	 * @throws NotFoundException
	 */
	@Deprecated
	public static JSONArray parseArrayFromUrl(String url) throws ParserException, ConnectionException, NotFoundException {
		CommonParser.getLogger().info("JSONParser parseArrayFromUrl -> url:{}", url);

		validateUrl(url);
		return parseArrayFromJSON(HttpDataService.getRemoteData(url));

	}

	/**
	 * Parse json to JSONArray
	 * 
	 * @param json
	 * @return JSONArray
	 * @throws ParserException
	 */
	public static JSONArray parseArrayFromJSON(String json) throws ParserException {

		CommonParser.getLogger().info("JSONParser parseArrayFromJSON -> json:{}", json);

		try {
			return new JSONArray(formatJSJSON(json));
		} catch (JSONException je) {
			ParserException pe = new ParserException(je);
			CommonParser.getLogger().info("JSONParser parseArrayFromJSON -> throw parser exception.", pe);
			throw pe;
		}
	}

	/**
	 * Strips a leading JavaScript assignment ("var x = ...;") from the json string, if any.
	 */
	public static String formatJSJSON(String json) throws ParserException {
		CommonParser.getLogger().info("JSONParser formatJSJSON -> json:{}", json);

		if (json == null) {
			ParserException pe = new ParserException("JSON data cannot be null.");
			CommonParser.getLogger().warn("JSONParser formatJSJSON -> json string is NULL!!!", pe);
			throw pe;
		}

		String str = json.trim();
		int strLen = str.length();
		if (strLen <= 0) {
			ParserException pe = new ParserException("JSON data cannot be empty.");
			CommonParser.getLogger().warn("JSONParser formatJSJSON -> json string is EMPTY!!!", pe);
			throw pe;
		}

		// The scan stops at the first '=' or at the first '{', single quote or double quote, so an
		// '=' inside a string or an object is not taken as an assignment. For "var a = {"k":1};"
		// it finds '=' at index 6, keeps "{"k":1};" and drops the semicolon, giving {"k":1}. For
		// {"a":"x=y"} it stops at index 0 and leaves the text unchanged.
		int index = -1;
		for (int i = 0; i < strLen; i++) {
			char c = str.charAt(i);
			if (c == '=') {
				index = i;
				break;
			} else if (c == '{' || c == '\'' || c == '\"') {
				break;
			}
		}

		if (index >= 0) {
			str = str.substring(index + 1).trim();
			// Only one trailing semicolon is removed.
			if (str.endsWith(";")) {
				str = str.substring(0, str.length() - 1).trim();
			}

			if (str.length() >= 0) {
				return str;
			}
		}

		// Only input without an assignment prefix reaches this log, because the stripped case has
		// already returned.
		CommonParser.getLogger().info("JSONParser formatJSJSON -> formatted string:{}", str);

		return str;
	}

	/**
	 * Throws for a null or empty URL; the URL's content is not otherwise checked.
	 */
	private static void validateUrl(String url) throws ParserException {
		CommonParser.getLogger().info("JSONParser validateUrl -> url:{}", url);

		if (url == null || url.length() == 0) {
			ParserException pe = new ParserException("URL cannot be null or empty.");
			CommonParser.getLogger().warn("JSONParser validateUrl -> url is EMPTY!!!", pe);
			throw pe;
		}
	}
}
