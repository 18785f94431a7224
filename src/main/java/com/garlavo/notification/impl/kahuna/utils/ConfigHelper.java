/*
 * Reads a JSON asset into an AlertConfig. loadConfig reads the whole file as text and passes it to
 * parseConfig. parseConfig builds the sections first, then, for each section type, parses the
 * top-level array named by that type into Alert objects. Section and Alert fields are filled by
 * reflection, matching each JSON key to a declared field name. Read or parse failures are printed
 * and give null, or a default-filled object when a single element is bad.
 */
package com.garlavo.notification.impl.kahuna.utils;

import android.content.Context;

import com.garlavo.notification.bean.AlertConfig;
import com.garlavo.notification.bean.Section;
import com.garlavo.notification.bean.impl.Alert;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * load notification configuration from file.
 */
public class ConfigHelper {

    /**
     * Returns null for a null context or file, or when the asset can't be opened or read. The
     * stream is closed whenever it was opened.
     */
    public static AlertConfig loadConfig(Context context, String file) {
        if (context == null || file == null)
            return null;

        InputStream stream = null;
        try {
            stream = context.getResources().getAssets().open(file);
            InputStreamReader reader = new InputStreamReader(stream);

            StringBuffer stringBuffer = new StringBuffer();
            int bufferSize = 1024;
            char[] buffer = new char[bufferSize];
            int length = 0;

            // Reads in chunks of 1024 chars until read reports end of stream.
            while ((length = reader.read(buffer)) > 0) {
                stringBuffer.append(buffer, 0, length);
            }

            return ConfigHelper.parseConfig(stringBuffer.toString());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static AlertConfig parseConfig(String raw) {
        // Blank text, invalid JSON, or a missing or empty "sections" array all give null.
        if (raw == null || raw.trim().length() <= 0)
            return null;

        JSONObject obj = null;
        try {
            obj = new JSONObject(raw);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (obj == null) {
            return null;
        }

        Section[] sections = parseSections(obj.optJSONArray("sections"));
        if (sections == null || sections.length <= 0)
            return null;

        AlertConfig result = new AlertConfig();
        result.setSections(sections);

        if (sections != null) {
            List<Alert> addition = new ArrayList<Alert>();
            String type = null;

            // Sections are visited in order. The three built-in types each fill their own slot.
            // Any other type names a top-level array whose alerts are appended to the customer
            // list. For example, sections "globalAlert" then "news" set the global alerts and move
            // the "news" alerts into the customer alerts.
            for (Section section : sections) {
                type = section.getType();
                if (type == null) {
                    continue;
                }

                if ("globalAlert".equals(type)) {
                    result.setGlobalAlert(parseAlerts(obj.optJSONArray("globalAlert"), "globalAlert"));
                } else if ("teamAlert".equals(type)) {
                    result.setTeamAlert(parseAlerts(obj.optJSONArray("teamAlert"), "teamAlert"));
                } else if ("gameAlert".equals(type)) {
                    result.setGameAlert(parseAlerts(obj.optJSONArray("gameAlert"), "gameAlert"));
                } else {
                    Alert[] alerts = parseAlerts(obj.optJSONArray(type), type);

                    if (alerts == null) {
                        continue;
                    }

                    for (Alert alert : alerts) {
                        addition.add(alert);
                    }
                }
            }

            // The customer list is always set, as an empty array when no other section types
            // appear.
            Alert[] alerts = new Alert[addition.size()];
            alerts = addition.toArray(alerts);
            result.setCustomerAlert(alerts);
        }

        return result;
    }

    private static Section[] parseSections(JSONArray sections) {
        if (sections == null)
            return null;

        // Each slot gets a Section before parsing, so an entry that is not an object leaves a
        // Section with default fields rather than null.
        Section[] result = new Section[sections.length()];
        for (int i = 0; i < result.length; i++) {
            try {
                result[i] = new Section();
                populateFields(sections.getJSONObject(i), result[i]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    private static Alert[] parseAlerts(JSONArray alerts, String type) {
        if (alerts == null)
            return null;

        Alert[] result = null;
        Alert alert = null;
        List<Alert> addition = new ArrayList<Alert>();

        for (int i = 0; i < alerts.length(); i++) {
            // Each alert is built with its section type, and a non-object entry keeps the
            // constructor defaults. Alerts that are not enabled after their fields are copied are
            // dropped.
            alert = new Alert(type, true);
            populateFields(alerts.optJSONObject(i), alert);

            if (alert.isEnabled()) {
                addition.add(alert);
            }
        }

        result = new Alert[addition.size()];
        result = addition.toArray(result);
        return result;
    }

    private static void populateFields(JSONObject obj, Object result) {
        if (obj == null || result == null)
            return;

        Class<?> clazz = result.getClass();

        List<Field> fields = new ArrayList<Field>();

        // Walks up the class hierarchy so inherited fields are filled too, whatever their
        // modifiers.
        while (clazz != Object.class) {
            Field[] tmp = clazz.getDeclaredFields();
            if (tmp != null) {
                for (Field field : tmp) {
                    fields.add(field);
                }
            }

            clazz = clazz.getSuperclass();
        }

        for (Field field : fields) {
            setFieldFromJson(result, field, obj);
        }
    }

    private static void setFieldFromJson(Object obj, Field field, JSONObject val) {
        if (obj == null || field == null || val == null)
            return;

        field.setAccessible(true);

        try {
            // The JSON key must equal the field name. Missing keys and nested objects leave the
            // field alone. Arrays become String[] through optString, and any other value is set as
            // is. A type mismatch, such as a string into an int field or JSONObject.NULL into a
            // String field, is printed and leaves the field unchanged.
            Object tmp = val.opt(field.getName());

            if (tmp == null || tmp instanceof JSONObject) {
            } else if (tmp instanceof JSONArray) {
                JSONArray array = (JSONArray) tmp;

                String[] array2 = new String[array.length()];
                for (int i = 0; i < array2.length; i++) {
                    array2[i] = array.optString(i);
                }

                field.set(obj, array2);
            } else {
                field.set(obj, tmp);
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    private ConfigHelper() {
    }
}
