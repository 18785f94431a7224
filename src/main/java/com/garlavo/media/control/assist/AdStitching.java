package com.garlavo.media.control.assist;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An ad the stream's server stitched into the content, as the player reports it: its kind and
 * the data that came with it (JSON fields when the data is a JSON object).
 */
public class AdStitching {

    public final String type;
    public final String data;
    public final JSONObject fields;

    public AdStitching(String type, String data, JSONObject fields) {
        this.type = type;
        this.data = data;
        this.fields = fields;
    }

    public static final class AdStitchingUtil {

        private AdStitchingUtil() {
        }

        public static AdStitching parse(String type, String data) {
            JSONObject fields = null;
            if (data != null && data.trim().startsWith("{")) {
                try {
                    fields = new JSONObject(data);
                } catch (JSONException e) {
                    fields = null;
                }
            }
            return new AdStitching(type, data, fields);
        }
    }
}
