/*
 * Reads one media track's description from a JSON object into fields; language, name, role and
 * enabled can be read back.
 */
package com.garlavo.android.chromecast.provider;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class NLCastMediaTrack {

    private String codecs;

    private String mimeType;

    private String language;

    private String name;

    private String role;

    private boolean enabled;

    private int[] bitrates;

    public NLCastMediaTrack(JSONObject trackObj) {
        // A null object leaves every field null or false.
        if (trackObj == null) {
            return;
        }

        // optString and optBoolean return an empty string and false for absent keys, so a partial
        // object does not throw.
        codecs = trackObj.optString("codecs");
        mimeType = trackObj.optString("mimeType");
        language = trackObj.optString("language");
        name = trackObj.optString("name");
        role = trackObj.optString("role");
        enabled = trackObj.optBoolean("enabled");
        bitrates = parseIntArray(trackObj, "bitrates");
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getRole() {
        return role;
    }

    public boolean isEnabled() {
        return enabled;
    }

    private int[] parseIntArray(JSONObject obj, String name) {
        if (obj == null || name == null) {
            return null;
        }
        JSONArray arr = obj.optJSONArray(name);
        // An absent or empty array gives null, not an empty array; entries that are not numbers
        // become 0 through optInt.
        if (arr == null || arr.length() <= 0) {
            return null;
        }

        int[] int_array = new int[arr.length()];
        for (int i = 0; i < int_array.length; i++) {
            int_array[i] = arr.optInt(i);
        }
        return int_array;
    }
}
