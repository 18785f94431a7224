package com.garlavo.app.core.util;

import android.text.TextUtils;

import com.garlavo.services.bean.NLSProgram;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the dates of service programs. The service sends them as GMT texts
 * ("yyyy-MM-dd'T'HH:mm:ss.SSS", also accepted without milliseconds or with a trailing "Z").
 */
public final class NLServiceDateUtil {

    private static final String[] PATTERNS = {"yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd"};

    private NLServiceDateUtil() {
    }

    /**
     * Parses a GMT date text; null when it is empty or not a date.
     */
    public static Date parseDate(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String value = text.trim();
        if (value.endsWith("Z")) {
            value = value.substring(0, value.length() - 1);
        }
        for (String pattern : PATTERNS) {
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            format.setLenient(false);
            try {
                return format.parse(value);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * The start of the program (its GMT begin time).
     */
    public static Date getBeginDate(NLSProgram program) {
        return program == null ? null : parseDate(program.getBeginDateTimeGMT());
    }

    public static Date getBeginDateTime(NLSProgram program) {
        return getBeginDate(program);
    }

    public static Date getStartDate(NLSProgram program) {
        return getBeginDate(program);
    }

    public static Date getProgramStartDate(NLSProgram program) {
        return getBeginDate(program);
    }

    public static Date getEndDate(NLSProgram program) {
        return program == null ? null : parseDate(program.getEndDateTimeGMT());
    }

    public static Date getReleaseDate(NLSProgram program) {
        return program == null ? null : parseDate(program.getReleaseDate());
    }

    /**
     * The date a program is shown and sorted by: its start, else its release date.
     */
    public static Date getProgramDate(NLSProgram program) {
        Date date = getBeginDate(program);
        return date != null ? date : getReleaseDate(program);
    }
}
