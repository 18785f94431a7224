/*
 * Turns server JSON into beans: parse checks and tokenizes the text, and fill creates the instance
 * and walks its class chain. For each field, convert maps the JSON value onto the declared type,
 * calling fill again for nested objects. Keys must equal the Java field names exactly.
 */
package com.garlavo.services.util;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Fills objects from JSON by reflection: every field (of the class and its superclasses, static
 * and transient ones excepted) takes the value of the JSON key with the field's name. Text,
 * numbers, booleans, enums (by constant name), lists and arrays (of text or of objects), string
 * maps and nested objects are supported; a single object where a list is expected gives a list of
 * one. Keys without a field are ignored, fields without a key keep their value. A filled
 * NLSResponse also keeps the whole JSON object.
 */
public final class NLSParseUtil {

    private NLSParseUtil() {
    }

    /**
     * @throws ParserException when the source is empty or not a JSON object, or the class has no
     *                         constructor without arguments
     */
    public static <T> T parse(String source, Class<T> cls) throws ParserException {
        if (source == null || source.trim().isEmpty()) {
            throw new ParserException("empty source for " + (cls == null ? null : cls.getName()));
        }
        Object value;
        try {
            // Only the first JSON value is read. A syntax error there is wrapped in
            // ParserException.
            value = new JSONTokener(source.trim()).nextValue();
        } catch (JSONException e) {
            throw new ParserException(e);
        }
        // A top-level array or scalar such as "[{}]" or "42" is refused, because only an object
        // can supply field values.
        if (!(value instanceof JSONObject)) {
            throw new ParserException("not a JSON object: " + cls.getName());
        }
        return fill((JSONObject) value, cls);
    }

    /**
     * Makes an instance of cls filled from the JSON object.
     */
    public static <T> T fill(JSONObject json, Class<T> cls) throws ParserException {
        T object = newInstance(cls);
        // Climbs from cls up to but not including Object, so inherited fields such as those of
        // NLSResponse are filled too.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static fields such as serialVersionUID, transient fields and synthetic fields
                // are never set from JSON.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || field.isSynthetic()) {
                    continue;
                }
                String key = field.getName();
                // An absent key or an explicit JSON null leaves the field at its constructed value
                // instead of clearing it.
                if (!json.has(key) || json.isNull(key)) {
                    continue;
                }
                // getGenericType keeps the element type, for example NLSProgram in
                // List<NLSProgram>, which convert needs to build each item.
                Object value = convert(json.opt(key), field.getType(), field.getGenericType());
                // A null result, from an unparsable number, an unknown enum name or a wrong shape,
                // keeps the old value. This way a primitive field is never set from null.
                if (value != null) {
                    try {
                        field.setAccessible(true);
                        field.set(object, value);
                    } catch (IllegalAccessException e) {
                        throw new ParserException(e);
                    }
                }
            }
        }
        // Runs last, after every field is set, so an override such as NLSAccessTokenResponse's can
        // read the parsed fields.
        if (object instanceof NLSResponse) {
            ((NLSResponse) object).setJSONObject(json);
        }
        return object;
    }

    private static <T> T newInstance(Class<T> cls) throws ParserException {
        try {
            Constructor<T> constructor = cls.getDeclaredConstructor();
            // Lets private no-argument constructors work. Any failure, including a missing
            // constructor or one that throws, becomes ParserException.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new ParserException("cannot create " + cls.getName(), e);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Object convert(Object value, Class<?> type, Type genericType) throws ParserException {
        // JSONObject.NULL is org.json's null marker. It is turned into null here so that null list
        // items are dropped.
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (type == int.class || type == Integer.class) {
            // Numbers are narrowed from what toNumber returns: the text "3.9" becomes 3.9, and
            // intValue truncates that to 3.
            return toNumber(value) == null ? null : toNumber(value).intValue();
        }
        if (type == long.class || type == Long.class) {
            return toNumber(value) == null ? null : toNumber(value).longValue();
        }
        if (type == double.class || type == Double.class) {
            return toNumber(value) == null ? null : toNumber(value).doubleValue();
        }
        if (type == float.class || type == Float.class) {
            return toNumber(value) == null ? null : toNumber(value).floatValue();
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String text = value.toString();
            // Only "true" in any case or "1" gives true. Anything else, such as "yes" or the
            // number 2, gives false, never null.
            return "true".equalsIgnoreCase(text) || "1".equals(text);
        }
        if (type.isEnum()) {
            for (Object constant : type.getEnumConstants()) {
                // Enum names match case-insensitively. When no constant matches, the result is
                // null and the field keeps its value.
                if (((Enum) constant).name().equalsIgnoreCase(value.toString())) {
                    return constant;
                }
            }
            return null;
        }
        if (type == JSONObject.class || type == JSONArray.class) {
            return type.isInstance(value) ? value : null;
        }
        if (List.class.isAssignableFrom(type)) {
            Type itemType = Object.class;
            if (genericType instanceof ParameterizedType) {
                // Only the first type argument is used. A raw List keeps Object, so its items stay
                // raw org.json values.
                itemType = ((ParameterizedType) genericType).getActualTypeArguments()[0];
            }
            // A nested element type such as List<NLSProgram> inside programGroups resolves to the
            // raw List class. The recursive convert still gets the full itemType, so the inner
            // lists are typed too.
            Class<?> itemClass = itemType instanceof Class ? (Class<?>) itemType
                    : itemType instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) itemType).getRawType()
                    : Object.class;
            List list = new ArrayList();
            JSONArray array = toArray(value);
            for (int i = 0; i < array.length(); i++) {
                // In a typed list, items that convert to null are left out, so the list can be
                // shorter than the array. An Object list keeps them as JSONObject.NULL.
                Object item = itemClass == Object.class ? array.opt(i) : convert(array.opt(i), itemClass, itemType);
                if (item != null) {
                    list.add(item);
                }
            }
            return list;
        }
        if (type.isArray()) {
            JSONArray array = toArray(value);
            Class<?> component = type.getComponentType();
            List<Object> items = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                Object item = convert(array.opt(i), component, component);
                if (item != null) {
                    items.add(item);
                }
            }
            // Sized to the kept items. Array.set unboxes each value when the component is
            // primitive, such as int[].
            Object result = Array.newInstance(component, items.size());
            for (int i = 0; i < items.size(); i++) {
                Array.set(result, i, items.get(i));
            }
            return result;
        }
        if (Map.class.isAssignableFrom(type)) {
            if (!(value instanceof JSONObject)) {
                return null;
            }
            // Values are stored as text, so {"a":1,"b":null} gives a→"1" and b→null.
            Map<String, String> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.isNull(key) ? null : object.opt(key).toString());
            }
            return map;
        }
        if (type == Object.class) {
            return value;
        }
        // Any other class is treated as a bean and filled recursively. A non-object value for it,
        // such as a string, gives null.
        if (value instanceof JSONObject) {
            return fill((JSONObject) value, type);
        }
        return null;
    }

    private static JSONArray toArray(Object value) {
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        JSONArray array = new JSONArray();
        // Wraps a lone value, so {"id":1} where a list is expected becomes a one-item array.
        array.put(value);
        return array;
    }

    private static Number toNumber(Object value) {
        if (value instanceof Number) {
            return (Number) value;
        }
        if (value instanceof Boolean) {
            return ((Boolean) value) ? 1 : 0;
        }
        try {
            // The text is trimmed and parsed as a double, so " 12 " gives 12.0 and "abc" gives
            // null.
            return Double.parseDouble(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
