/*
 * Reflection helpers for the parsers: deciding which types take a value directly, listing fillable
 * fields through the class hierarchy, finding the element class of List and Map fields from their
 * generics, and converting raw JSON values or XML text to a field's type. setValue combines
 * convert with reflective assignment.
 */
package com.garlavo.common.parser.reflect;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reflection helpers of the auto-fill parsers.
 */
public final class AutoFillHelper {

    private AutoFillHelper() {
    }

    /** Types whose value is read directly from text or a JSON value (no nested filling). */
    public static boolean isPrimitiveType(Class<?> clazz) {
        // Object counts as simple, so an untyped field or list element receives the raw value
        // unchanged; a Date is converted by convert rather than filled as a bean.
        return clazz.isPrimitive() || clazz == String.class || CharSequence.class.isAssignableFrom(clazz)
                || Number.class.isAssignableFrom(clazz) || clazz == Boolean.class || clazz == Character.class
                || clazz == Date.class || clazz == Object.class;
    }

    /** The instance fields of the class and its superclasses (static and synthetic ones left out). */
    public static Field[] getAllFields(Class<?> clazz) {
        List<Field> result = new ArrayList<Field>();
        // The walk goes upward and stops before Object, so a subclass's fields come before its
        // superclass's.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers()) && !f.isSynthetic()) {
                    result.add(f);
                }
            }
        }
        return result.toArray(new Field[result.size()]);
    }

    /** The element class of a List field (Object when it has no type argument). */
    public static Class<?> getListComponentType(Field field) {
        Type type = field.getGenericType();
        if (type instanceof ParameterizedType) {
            Type[] args = ((ParameterizedType) type).getActualTypeArguments();
            if (args.length > 0) {
                // The last type argument is used, so List<Foo> and Map<String, Foo> both give Foo
                // and List<List<Foo>> gives List; wildcards and type variables fall back to
                // Object.
                Type arg = args[args.length - 1];
                if (arg instanceof Class) {
                    return (Class<?>) arg;
                }
                if (arg instanceof ParameterizedType) {
                    return (Class<?>) ((ParameterizedType) arg).getRawType();
                }
            }
        }
        return Object.class;
    }

    /**
     * Sets the value, converted to the field's type. A null value sets null on an object field and
     * leaves a primitive field unchanged.
     */
    public static void setValue(Object object, Field field, Object value) throws IllegalAccessException {
        // This allows private fields to be set.
        field.setAccessible(true);
        Object converted = convert(value, field.getType(), field.getAnnotation(Format.class));
        // convert returns null for text it cannot convert; a primitive field cannot hold null, so
        // it keeps its current value.
        if (converted == null && field.getType().isPrimitive()) {
            return;
        }
        field.set(object, converted);
    }

    /** Converts a text/JSON value to the given simple type; null when it cannot be converted. */
    public static Object convert(Object value, Class<?> type, Format format) {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        // Together with the next check, this means an Object target always receives the raw value.
        if (type.isInstance(value) && type != Object.class) {
            return value;
        }
        if (type == Object.class) {
            return value;
        }
        // Parsing uses the trimmed text, while String targets receive the untrimmed toString.
        String text = value.toString().trim();
        try {
            if (type == String.class || type == CharSequence.class) {
                return value.toString();
            }
            if (type == Date.class) {
                // A numeric date is taken as epoch milliseconds; a text date needs a Format
                // pattern, is parsed with Locale.US and the optional time zone, and is null
                // without one.
                if (value instanceof Number) {
                    return new Date(((Number) value).longValue());
                }
                if (format == null) {
                    return null;
                }
                SimpleDateFormat sdf = new SimpleDateFormat(format.pattern(), Locale.US);
                if (format.timeZone().length() > 0) {
                    sdf.setTimeZone(TimeZone.getTimeZone(format.timeZone()));
                }
                return sdf.parse(text);
            }
            if (type == boolean.class || type == Boolean.class) {
                if (value instanceof Number) {
                    return ((Number) value).intValue() != 0;
                }
                // Text that is not true, 1 or yes (case-insensitive) gives false, not null; for a
                // number, 2 gives true and 0.5 truncates to 0, which gives false.
                return "true".equalsIgnoreCase(text) || "1".equals(text) || "yes".equalsIgnoreCase(text);
            }
            if (type == char.class || type == Character.class) {
                return text.length() > 0 ? text.charAt(0) : null;
            }
            // Non-numeric text fails here, before the target type is checked, so "abc" gives null
            // for every numeric type.
            Number n = value instanceof Number ? (Number) value : Double.valueOf(text);
            if (type == int.class || type == Integer.class) {
                // "3.9" goes through Double and truncates to 3; "12" is parsed exactly, so
                // "3000000000" throws and gives null, while a Number value is narrowed without
                // error.
                return value instanceof Number || text.indexOf('.') >= 0 ? Integer.valueOf(n.intValue()) : Integer.valueOf(text);
            }
            if (type == long.class || type == Long.class) {
                return value instanceof Number || text.indexOf('.') >= 0 ? Long.valueOf(n.longValue()) : Long.valueOf(text);
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
            if (type == float.class || type == Float.class) {
                return n.floatValue();
            }
            if (type == short.class || type == Short.class) {
                return n.shortValue();
            }
            if (type == byte.class || type == Byte.class) {
                return n.byteValue();
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (ParseException e) {
            return null;
        }
        // Types not listed above, such as other Number subclasses given text, give null.
        return null;
    }
}
