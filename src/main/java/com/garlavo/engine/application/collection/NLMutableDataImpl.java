/*
 * Base for every mutable node: supplies leaf defaults (no value, UNDEFINED for any name, no
 * children or entries), a label, and string and boolean conversions that subclasses get by
 * overriding getValue. Each subclass reports a kind bit mask that isUndefined and hasKind test.
 */
package com.garlavo.engine.application.collection;

import java.util.Map;

@SuppressWarnings({"UnusedDeclaration", "SameParameterValue"})
public abstract class NLMutableDataImpl implements NLMutableData {

    protected String label;

    @Override
    public Object getValue() {
        return null;
    }

    @Override
    public NLData get(String name) {
        return UNDEFINED;
    }

    @Override
    public boolean hasChild(String name) {
        return false;
    }

    @Override
    public Iterable<NLData> children() {
        return EMPTY_DATA;
    }

    @Override
    public Iterable<Map.Entry<String, NLData>> entries() {
        return EMPTY_ENTRIES;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public String asString() {
        // The cast selects the String overload; a bare null would be ambiguous between
        // asString(String) and asString(NLDataResolver).
        return asString((String) null);
    }

    public String asString(String defValue) {
        return asString(getResolver(), defValue);
    }

    @Override
    public String asString(NLDataResolver resolver) {
        return asString(resolver, null);
    }

    @Override
    public String asString(NLDataResolver resolver, String defValue) {
        // A resolver, when present, decides the whole result; otherwise the raw value's toString
        // is used, with defValue for a null value.
        if (resolver != null) {
            return resolver.resolve(this, defValue);
        }
        Object value = getValue();
        return value != null ? value.toString() : defValue;
    }

    @Override
    public boolean asBoolean(boolean defValue) {
        return asBoolean(getResolver(), defValue);
    }

    // Numbers count as true when above zero and Booleans are returned as they are; anything else
    // is read through its string form, where numeric text follows the same rule and other text
    // goes to Boolean.parseBoolean. So "2" is true, "0" and "-1" are false, "TRUE" is true, "yes"
    // is false, and null or blank text gives defValue.
    public boolean asBoolean(NLDataResolver resolver, boolean defValue) {
        Object value = getValue();
        if (value != null) {
            if (value instanceof Number) {
                return isPositive(((Number) value).floatValue());
            } else if (value instanceof Boolean) {
                return (Boolean) value;
            }
        }
        String valStr = asString(resolver, null);
        if (valStr != null) {
            valStr = valStr.trim();
            if (valStr.length() != 0) {
                try {
                    return isPositive(Float.parseFloat(valStr));
                } catch (NumberFormatException ignored) {
                    return Boolean.parseBoolean(valStr);
                }
            }
        }
        return defValue;
    }

    public abstract int kind();

    @Override
    public final boolean isUndefined() {
        return hasKind(0x08);
    }

    @Override
    public final boolean hasKind(int kind) {
        // The bits must overlap: kind 0x01 matches mask 0x01 or 0x03 but not 0x02, and kind 0x00
        // matches no mask.
        return (kind & kind()) != 0;
    }

    protected NLDataResolver getResolver() {
        return null;
    }

    private static boolean isPositive(float value) {
        return value > 0f;
    }

}
