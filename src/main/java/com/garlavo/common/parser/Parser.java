/*
 * Fills beans by reflection from JSON or XML text. parseObject chooses XML when the trimmed text
 * starts with '<' and JSON otherwise, and creates the bean through its no-argument constructor.
 * fillJson and fillXml each pass a FieldReader to the shared fill loop, which visits every
 * instance field, skips transient and ignored ones, and assigns each non-null value through
 * AutoFillHelper.setValue. convertJson recurses into nested beans, arrays, lists and maps, and
 * fillXml recurses once per child element; parseList applies the same conversion to each element
 * of a JSON array.
 */
package com.garlavo.common.parser;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.parser.reflect.AutoFill;
import com.garlavo.common.parser.reflect.AutoFillHelper;
import com.garlavo.common.parser.reflect.Format;
import com.garlavo.common.parser.reflect.Necessary;

import org.dom4j.Element;
import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fills beans from JSON or XML text by reflection, guided by {@link AutoFill} (key, parent, path,
 * ignore, elementValue, listKey/itemKey), {@link Format} and {@link Necessary}. A field without a
 * value in the data keeps its initial value; a {@link Necessary} field without one drops the object
 * (null).
 */
public class Parser {

    private static final Parser INSTANCE = new Parser();

    public static Parser getInstance() {
        return INSTANCE;
    }

    /** Parses text (JSON object, or an XML document) into a new instance of the class. */
    public <T> T parseObject(String content, Class<T> clazz) throws ParserException {
        // The text is trimmed so that leading whitespace does not hide the '<'; "  <feed/>" is
        // parsed as XML.
        String text = content == null ? null : content.trim();
        if (text == null || text.length() == 0) {
            throw new ParserException("Data cannot be null or empty.");
        }
        if (text.charAt(0) == '<') {
            Element root = DOMParser.parseFromXml(text).getRootElement();
            // clazz.cast(null) returns null, so a bean that lacks a necessary field comes back as
            // null rather than as an exception.
            return clazz.cast(fillXml(newInstance(clazz), root));
        }
        Object json = JSONParser.parseFromJSON(text);
        // A top-level array is rejected here; parseList accepts arrays.
        if (json instanceof JSONArray) {
            throw new ParserException("A JSON object is expected, not an array.");
        }
        return clazz.cast(fillJson(newInstance(clazz), (JSONObject) json));
    }

    /** Parses a JSON array (or a single JSON object) into a list of new instances of the class. */
    public <T> ArrayList<T> parseList(String content, Class<T> clazz) throws ParserException {
        Object json = JSONParser.parseFromJSON(content);
        ArrayList<T> result = new ArrayList<T>();
        // A single object gives a list of at most one element.
        if (json instanceof JSONObject) {
            addIfNotNull(result, clazz.cast(convertJson(json, clazz, null, null)));
        } else {
            JSONArray array = (JSONArray) json;
            for (int i = 0; i < array.length(); i++) {
                // Items that convert to null (a JSON null, a non-object item, or a missing
                // necessary field) are dropped, so the list can be shorter than the array.
                addIfNotNull(result, clazz.cast(convertJson(array.opt(i), clazz, null, null)));
            }
        }
        return result;
    }

    private static <T> void addIfNotNull(List<T> list, T value) {
        if (value != null) {
            list.add(value);
        }
    }

    private static Object newInstance(Class<?> clazz) throws ParserException {
        try {
            // The class needs a no-argument constructor; setAccessible lets private ones be used,
            // and any failure becomes a ParserException.
            java.lang.reflect.Constructor<?> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (Exception e) {
            throw new ParserException("Cannot create " + clazz.getName(), e);
        }
    }

    /** Reads one field's value from the data; null where the data has none. */
    private interface FieldReader {
        Object read(Field field, AutoFill autoFill) throws ParserException;
    }

    /** Sets each field the reader finds a value for; null where a necessary field has none. */
    private static Object fill(Object object, FieldReader reader) throws ParserException {
        for (Field field : AutoFillHelper.getAllFields(object.getClass())) {
            AutoFill autoFill = field.getAnnotation(AutoFill.class);
            // && binds tighter than ||, so a field is skipped when it is transient or when it is
            // annotated with ignore = true.
            if (Modifier.isTransient(field.getModifiers()) || autoFill != null && autoFill.ignore()) {
                continue;
            }
            Object value = reader.read(field, autoFill);
            if (value == null) {
                if (field.getAnnotation(Necessary.class) != null) {
                    CommonParser.getLogger().warn("Parser -> necessary field {} not found", field.getName());
                    // Returning null abandons the whole bean; fields already set on the instance
                    // stay set, but the caller receives null.
                    return null;
                }
                // A field without data keeps the value given by its initializer or constructor.
                continue;
            }
            try {
                AutoFillHelper.setValue(object, field, value);
            } catch (IllegalAccessException e) {
                throw new ParserException(e);
            }
        }
        return object;
    }

    // ---- JSON

    Object fillJson(Object object, JSONObject json) throws ParserException {
        if (object == null || json == null) {
            return null;
        }
        return fill(object, (field, autoFill) -> {
            String key = field.getName();
            JSONObject container = json;
            if (autoFill != null) {
                // The key defaults to the field name. parent is entered first and then each path
                // step, and a missing or non-object step leaves no value: key "id", parent "data"
                // and path {"item"} read data.item.id.
                if (autoFill.key().length() > 0) {
                    key = autoFill.key();
                }
                if (autoFill.parent().length() > 0) {
                    container = container.optJSONObject(autoFill.parent());
                }
                for (String step : autoFill.path()) {
                    if (container == null) {
                        break;
                    }
                    container = container.optJSONObject(step);
                }
            }
            Object raw = container == null ? null : container.opt(key);
            return convertJson(raw, field.getType(), field, field.getAnnotation(Format.class));
        });
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private Object convertJson(Object raw, Class<?> type, Field field, Format format) throws ParserException {
        // JSON null counts as absent, so the field keeps its initial value.
        if (raw == null || raw == JSONObject.NULL) {
            return null;
        }
        // A value that is already of the field's type is used as it is, except for collections and
        // maps, which are rebuilt so that their elements are converted.
        if (type.isInstance(raw) && !(Collection.class.isAssignableFrom(type) || Map.class.isAssignableFrom(type))) {
            return raw;
        }
        if (AutoFillHelper.isPrimitiveType(type)) {
            return AutoFillHelper.convert(raw, type, format);
        }
        if (type.isArray()) {
            List<Object> items = jsonList(raw, type.getComponentType());
            Object array = Array.newInstance(type.getComponentType(), items.size());
            // Null items are skipped, so those slots keep the array default; Array.set would
            // reject null for a primitive component type.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i) != null) {
                    Array.set(array, i, items.get(i));
                }
            }
            return array;
        }
        // Every List or Collection result is an ArrayList.
        if (List.class.isAssignableFrom(type) || Collection.class == type) {
            // The element class comes from the field's type argument; nested lists have no field
            // and keep their converted values as Object.
            Class<?> component = field == null ? Object.class : AutoFillHelper.getListComponentType(field);
            return new ArrayList<Object>(jsonList(raw, component));
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(raw instanceof JSONObject)) {
                return null;
            }
            // The last type argument is taken, so Map<String, Foo> fills Foo values.
            Class<?> component = field == null ? Object.class : AutoFillHelper.getListComponentType(field);
            // A field typed Map or HashMap gets a HashMap; any other Map type gets a
            // LinkedHashMap, which keeps the JSON key order.
            Map map = type.isAssignableFrom(HashMap.class) ? new HashMap() : new LinkedHashMap();
            JSONObject obj = (JSONObject) raw;
            for (Iterator<String> it = obj.keys(); it.hasNext(); ) {
                String k = it.next();
                Object v = convertJson(obj.opt(k), component, null, null);
                // Entries that convert to null are left out of the map.
                if (v != null) {
                    map.put(k, v);
                }
            }
            return map;
        }
        // Any other class is filled as a nested bean from a JSON object; a value of another kind,
        // such as a string, yields null.
        if (raw instanceof JSONObject) {
            return fillJson(newInstance(type), (JSONObject) raw);
        }
        return null;
    }

    private List<Object> jsonList(Object raw, Class<?> component) throws ParserException {
        List<Object> items = new ArrayList<Object>();
        if (raw instanceof JSONArray) {
            JSONArray array = (JSONArray) raw;
            for (int i = 0; i < array.length(); i++) {
                items.add(convertJson(array.opt(i), component, null, null));
            }
        } else {
            // A single value where a list is expected is a list of one.
            items.add(convertJson(raw, component, null, null));
        }
        return items;
    }

    // ---- XML

    Object fillXml(Object object, Element element) throws ParserException {
        if (object == null || element == null) {
            return null;
        }
        return fill(object, (field, autoFill) -> {
            String key = field.getName();
            Element container = element;
            boolean elementValue = false;
            String listKey = "";
            String itemKey = "";
            if (autoFill != null) {
                if (autoFill.key().length() > 0) {
                    key = autoFill.key();
                }
                if (autoFill.parent().length() > 0) {
                    // Stepping works as in fillJson, but with child elements; a missing element
                    // ends the walk with no value.
                    container = container.element(autoFill.parent());
                }
                for (String step : autoFill.path()) {
                    if (container == null) {
                        break;
                    }
                    container = container.element(step);
                }
                elementValue = autoFill.elementValue();
                listKey = autoFill.listKey();
                itemKey = autoFill.itemKey();
            }
            Object value = null;
            if (container != null) {
                Class<?> type = field.getType();
                // For non-list fields, an attribute named key is preferred to a child element of
                // that name.
                String attribute = container.attributeValue(key);
                if (type.isArray() || List.class.isAssignableFrom(type)) {
                    Class<?> component = type.isArray() ? type.getComponentType() : AutoFillHelper.getListComponentType(field);
                    List<Element> children;
                    // With listKey the items are <listKey><itemKey/>…</listKey>, where itemKey
                    // defaults to key; without it they are repeated <key> children of the
                    // container.
                    if (listKey.length() > 0) {
                        Element list = container.element(listKey);
                        children = list == null ? null : list.elements(itemKey.length() > 0 ? itemKey : key);
                    } else {
                        children = container.elements(key);
                    }
                    // When no item elements match, value stays null and the field keeps its
                    // initial value.
                    if (children != null && !children.isEmpty()) {
                        List<Object> items = new ArrayList<Object>();
                        for (Element child : children) {
                            // Simple components are converted from the element text; other
                            // components are filled as nested beans and may be null.
                            items.add(AutoFillHelper.isPrimitiveType(component)
                                    ? AutoFillHelper.convert(child.getText(), component, null)
                                    : fillXml(newInstance(component), child));
                        }
                        if (type.isArray()) {
                            value = Array.newInstance(component, items.size());
                            for (int i = 0; i < items.size(); i++) {
                                if (items.get(i) != null) {
                                    Array.set(value, i, items.get(i));
                                }
                            }
                        } else {
                            value = new ArrayList<Object>(items);
                        }
                    }
                } else if (AutoFillHelper.isPrimitiveType(type)) {
                    // elementValue takes the container's own text, otherwise the attribute,
                    // otherwise the child element's text: <item id="3"><id>4</id></item> gives 3.
                    String text = elementValue ? container.getText() : attribute != null ? attribute : container.elementText(key);
                    value = AutoFillHelper.convert(text, type, field.getAnnotation(Format.class));
                } else {
                    // A missing child element makes fillXml return null, so the field keeps its
                    // initial value.
                    value = fillXml(newInstance(type), container.element(key));
                }
            }
            return value;
        });
    }
}
