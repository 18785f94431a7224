package com.garlavo.android.tracking.core.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Reads the times of EPG (programme guide) entries.
 */
public class EpgHelper {

    /**
     * The time of an EPG entry ("yyyy-MM-dd'T'HH:mm:ss", UTC, any fraction ignored) in epoch
     * milliseconds, or -1 when it is missing or unreadable.
     */
    public static long parseTime(String time) {
        if (time == null) {
            return -1;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }
}
