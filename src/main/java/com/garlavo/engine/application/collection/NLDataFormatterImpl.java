/*
 * Converts the value held by an NLData into a primitive or a String, returning the caller's
 * default when that is impossible. Each numeric method takes a Number value directly through its
 * narrowing method. Any other value is turned into text by stringValue, trimmed, and parsed with
 * the matching wrapper-class parser. A null data, a null value, blank text or text that does not
 * parse all give defaultValue. booleanValue additionally accepts Boolean values and maps numbers
 * to true when they are above zero. The constructor is protected, so callers outside the package
 * and subclasses use the shared NLDataFormatter.DEFAULT instance.
 */
package com.garlavo.engine.application.collection;

/**
 * Basic data formatter
 */
public class NLDataFormatterImpl implements NLDataFormatter {

    /**
     * Fixed serialization id, needed because NLDataFormatter extends Serializable.
     */
    private static final long serialVersionUID = 2716929462745276121L;

    /**
     * Not allow to create instance directly
     */
    protected NLDataFormatterImpl() {
    }

    @Override
    public boolean booleanValue(NLData data, boolean defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value != null) {
                if (value instanceof Boolean) {
                    return (Boolean) value;
                } else if (value instanceof Number) {
                    // Numbers map through float2Boolean, so 0.5 gives true while 0 and -1 give
                    // false.
                    return float2Boolean(((Number) value).floatValue());
                }
            }

            // Reached for values that are neither Boolean nor Number, and for a null value;
            // stringValue then returns null, so a null value falls through to defaultValue.
            final String strValue = stringValue(data, null);
            if (strValue != null) {
                final String trimStr = strValue.trim();
                if (trimStr.length() != 0) {
                    try {
                        // Numeric text is tried first, so " 2 " gives true and "-3" or "0.0" gives
                        // false.
                        final float numberValue = Float.parseFloat(trimStr);
                        return float2Boolean(numberValue);
                    } catch (NumberFormatException e) {
                        // Non-numeric text never yields defaultValue: "true" in any letter case
                        // gives true, and every other word such as "yes" gives false.
                        return Boolean.parseBoolean(trimStr);
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public byte byteValue(NLData data, byte defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value instanceof Number) {
                // Narrowing follows Java casting rules, so an Integer 300 becomes 44 (300 - 256)
                // rather than failing.
                return ((Number) value).byteValue();
            } else {
                final String strValue = stringValue(data, null);
                if (strValue != null) {
                    final String trimStr = strValue.trim();
                    if (trimStr.length() != 0) {
                        try {
                            // Text outside the byte range, such as "300", or with a fraction, such
                            // as "1.5", throws and ends up returning defaultValue.
                            return Byte.parseByte(trimStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public short shortValue(NLData data, short defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value instanceof Number) {
                return ((Number) value).shortValue();
            } else {
                final String strValue = stringValue(data, null);
                if (strValue != null) {
                    final String trimStr = strValue.trim();
                    if (trimStr.length() != 0) {
                        try {
                            return Short.parseShort(trimStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public int intValue(NLData data, int defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value instanceof Number) {
                // A Double 2.9 is truncated to 2, but the text "2.9" or even "2.0" fails parseInt
                // and gives defaultValue.
                return ((Number) value).intValue();
            } else {
                final String strValue = stringValue(data, null);
                if (strValue != null) {
                    final String trimStr = strValue.trim();
                    if (trimStr.length() != 0) {
                        try {
                            return Integer.parseInt(trimStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public long longValue(NLData data, long defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value instanceof Number) {
                return ((Number) value).longValue();
            } else {
                final String strValue = stringValue(data, null);
                if (strValue != null) {
                    final String trimStr = strValue.trim();
                    if (trimStr.length() != 0) {
                        try {
                            // Only whole-number text is accepted; larger numbers held as Number
                            // objects are narrowed without a range check.
                            return Long.parseLong(trimStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public float floatValue(NLData data, float defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value instanceof Number) {
                return ((Number) value).floatValue();
            } else {
                final String strValue = stringValue(data, null);
                if (strValue != null) {
                    final String trimStr = strValue.trim();
                    if (trimStr.length() != 0) {
                        try {
                            // Float.parseFloat also accepts forms such as "1e3" (1000.0) and
                            // "NaN".
                            return Float.parseFloat(trimStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public double doubleValue(NLData data, double defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value instanceof Number) {
                return ((Number) value).doubleValue();
            } else {
                final String strValue = stringValue(data, null);
                if (strValue != null) {
                    final String trimStr = strValue.trim();
                    if (trimStr.length() != 0) {
                        try {
                            return Double.parseDouble(trimStr);
                        } catch (NumberFormatException e) {
                        }
                    }
                }
            }
        }

        return defaultValue;
    }

    @Override
    public String stringValue(NLData data, String defaultValue) {
        if (data != null) {
            final Object value = data.getValue();
            if (value != null) {
                // Every other method takes its text from here, so any non-null value, for example
                // Boolean true, is read as its toString form "true".
                return value.toString();
            }
        }

        return defaultValue;
    }

    private static boolean float2Boolean(float value) {
        // Strictly positive only; NaN compares false and so maps to false.
        return value > 0;
    }
}
