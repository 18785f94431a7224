/*
 * Converts loosely formatted text to int, long, float, double, Number and boolean without
 * throwing. Every parser first passes the input through clean, which trims it and turns null or
 * blank text into null, then falls back to the caller's default (or null for parseNumber) when the
 * text is blank or cannot be parsed. The one-argument and alias methods all delegate to the
 * two-argument forms with 0, 0L, 0d or false as the default.
 */
package com.garlavo.toolkit.util;

/**
 * Lenient conversions of text (config values, feed fields) to numbers and booleans: blank or
 * malformed text gives the default.
 */
public final class ParseUtil {

    private ParseUtil() {
    }

    /**
     * Takes Object so parseNumber can accept any value through its toString; trimming means " 12 "
     * parses as 12, and text of only spaces counts as absent.
     */
    private static String clean(Object value) {
        if (value == null) {
            return null;
        }
        String s = value.toString().trim();
        return s.length() == 0 ? null : s;
    }

    /**
     * Integer.parseInt is tried first, and text it rejects is retried as a double and cast. The
     * cast truncates toward zero ("12.7" gives 12, "-3.9" gives -3, "1e3" gives 1000) and clamps
     * out-of-range values ("3000000000" gives 2147483647); only text that neither accepts returns
     * the default.
     */
    public static int parseInt(String value, int defaultValue) {
        String s = clean(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            try {
                return (int) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static int parseInt(String value) {
        return parseInt(value, 0);
    }

    public static int parseIntOrDefault(String value, int defaultValue) {
        return parseInt(value, defaultValue);
    }

    /** The int value of the text, 0 when it is not a number. */
    public static int toInt(String value) {
        return parseInt(value, 0);
    }

    /**
     * Same two-step parse as parseInt but with long, so "9.99" gives 9 and values past the long
     * range clamp to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public static long parseLong(String value, long defaultValue) {
        String s = clean(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            try {
                return (long) Double.parseDouble(s);
            } catch (NumberFormatException e2) {
                return defaultValue;
            }
        }
    }

    public static long parseLong(String value) {
        return parseLong(value, 0L);
    }

    public static float parseFloat(String value, float defaultValue) {
        String s = clean(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value, double defaultValue) {
        String s = clean(value);
        if (s == null) {
            return defaultValue;
        }
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static double parseDouble(String value) {
        return parseDouble(value, 0d);
    }

    /** The number in the text (integral when it has no fraction), null when it is not a number. */
    public static Number parseNumber(Object value) {
        String s = clean(value);
        if (s == null) {
            return null;
        }
        // Long.valueOf first keeps whole numbers exact as a Long ("42" gives 42L); any other
        // numeric text becomes a Double, so "4.0" and "1e3" come back as Double, not Long.
        try {
            return Long.valueOf(s);
        } catch (NumberFormatException e) {
            try {
                return Double.valueOf(s);
            } catch (NumberFormatException e2) {
                return null;
            }
        }
    }

    /**
     * "true"/"yes"/"on" (any case) and positive numbers are true, "false"/"no"/"off" and other
     * numbers false; blank or other text gives the default.
     */
    public static boolean parseBoolean(String value, boolean defaultValue) {
        String s = clean(value);
        if (s == null) {
            return defaultValue;
        }
        if ("true".equalsIgnoreCase(s) || "yes".equalsIgnoreCase(s) || "on".equalsIgnoreCase(s)) {
            return true;
        }
        if ("false".equalsIgnoreCase(s) || "no".equalsIgnoreCase(s) || "off".equalsIgnoreCase(s)) {
            return false;
        }
        // Any other text is read as a number and compared with zero: "2" and "0.5" are true, "0"
        // and "-1" false, and text that is no number, such as "maybe", gives the default.
        try {
            return Double.parseDouble(s) > 0;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean parseBoolean(String value) {
        return parseBoolean(value, false);
    }

    public static boolean toBoolean(String value) {
        return parseBoolean(value, false);
    }
}
