package com.garlavo.smartphone.ufc.android.util;

import android.text.TextUtils;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.util.NLServiceDateUtil;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.engine.application.manager.DateManager.NLDates;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.smartphone.ufc.android.bean.EventDetail;
import com.garlavo.smartphone.ufc.android.bean.News;
import com.garlavo.smartphone.ufc.android.bean.fightpass.ChannelEpg;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
    private static TimeZone easternTimeZone;

    public static String formatProgramDate(NLSProgram program) {
        return formatProgramDateWithPatterns(program, "MMM d, yyyy, h:mma", "MMM d, yyyy");
    }

    /**
     * Uses the begin date, or the release date when there is none, and returns "" rather than null
     * when neither exists. Upcoming and live programs show time and zone, others only the date.
     * The result is upper-cased, so month names and am/pm print in capitals.
     */
    private static String formatProgramDateWithPatterns(NLSProgram program, String dateTimePattern, String datePattern) {
        if (null == program) return "";

        Date pubDate = NLServiceDateUtil.getBeginDate(program);
        if (null == pubDate) pubDate = NLServiceDateUtil.getReleaseDate(program);
        if (null == pubDate) return "";

        String result;
        if (CoreProgramUtil.isUpcoming(program) || CoreProgramUtil.isLive(program)) {
            result = formatDate(pubDate, dateTimePattern, true);
        } else {
            result = formatDate(pubDate, datePattern, false);
        }

        return result == null ? "" : result.toUpperCase(Locale.US);
    }

    /** The event's GMT air date as a day, upper-cased like program dates; "" without one. */
    public static String getEventDate(EventDetail.RelatedEvent event) {
        return formatDay(event == null ? null : event.getAirDateGMT());
    }

    /** The publish date of a news item (RSS form "EEE, dd MMM yyyy HH:mm:ss Z"), null without a readable one. */
    public static Date getNewsPubDate(News.NewsItem item) {
        return item == null ? null : NLDates.parseDate(item.getPubDate(), "EEE, dd MMM yyyy HH:mm:ss Z", getParseTimeZone(), Locale.US);
    }

    /** The news item's publish day, upper-cased like program dates; "" without one. */
    public static String getNewsDate(News.NewsItem item) {
        return formatDay(getNewsPubDate(item));
    }

    /** A date as its day, upper-cased like program dates; "" for null. */
    private static String formatDay(Date date) {
        String result = formatDate(date, "MMM d, yyyy", false);
        return result == null ? "" : result.toUpperCase(Locale.US);
    }

    /** Start time of a guide entry, e.g. "8:30 PM". */
    public static String formatTime(ChannelEpg epg) {
        return formatDate(new Date(epg.getTime()), "h:mm a", false);
    }

    /** End time of a guide entry: its start plus its duration in minutes. */
    public static String formatEndTime(ChannelEpg epg) {
        return formatDate(new Date(epg.getTime() + epg.getDuration() * 60000L), "h:mm a", false);
    }

    /** Length of a guide entry in minutes, with the localized minutes label. */
    public static String formatDuration(ChannelEpg epg) {
        return epg.getDuration() + " " + ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.mins");
    }

    public static String formatDate(Date date, String pattern) {
        return formatDate(date, pattern, false);
    }

    /** Dates show in the device's time zone, or else in US/Eastern, the events' own zone. */
    public static void setUseLocalTime(boolean useLocalTime) {
        DateManager.getInstance().setTimeZone(useLocalTime ? TimeZone.getDefault() : getEasternTimeZone());
    }

    /**
     * Formats the date; when requested, appends the configured time zone suffix,
     * or the zone itself if no suffix is configured.
     */
    public static String formatDate(Date date, String pattern, boolean appendTimeZoneSuffix) {
        if (date == null) return null;
        if (appendTimeZoneSuffix) {
            String timeZoneSuffix = getTimeZoneSuffix();
            // With no configured suffix, the " z" pattern letter prints the formatter's own zone
            // name.
            if (TextUtils.isEmpty(timeZoneSuffix)) {
                return NLDates.formatDate(date, pattern + " z", Locale.US);
            } else {
                return NLDates.formatDate(date, pattern, Locale.US) + " " + timeZoneSuffix;
            }
        } else {
            return NLDates.formatDate(date, pattern, Locale.US);
        }
    }

    /**
     * Both instants are reduced to a US/Eastern calendar day, so they match when they fall on the
     * same Eastern day even if their UTC days differ.
     */
    public static boolean isSameDayAsServerDate(Date date) {
        String dateString = NLDates.formatDate(date, "yyyy-MM-dd", getEasternTimeZone());
        String serverDateString = NLDates.formatDate(APIManager.getInstance().getServerDate(), "yyyy-MM-dd", getEasternTimeZone());
        return TextUtils.equals(dateString, serverDateString);
    }

    public static TimeZone getEasternTimeZone() {
        // Lazily cached. Two threads racing here only build an equal zone twice.
        if (easternTimeZone == null) {
            easternTimeZone = TimeZone.getTimeZone("US/Eastern");
        }
        return easternTimeZone;
    }

    public static TimeZone getParseTimeZone() {
        return DateManager.getInstance().getParseTimeZone();
    }

    public static TimeZone getFormatTimeZone() {
        return DateManager.getInstance().getOutputTimeZone();
    }

    public static String getTimeZoneSuffix() {
        return ConfigurationManager.NLConfigurations.getParam("timezone_suffix");
    }

    /**
     * @param dateString The date string to be parsed.
     * @param parsePattern The date pattern of the string to be parsed.
     * @param formatPattern The destination date pattern.
     * @return If success, return the converted string. If failed, return the original string.
     */
    public static String convertDateString(String dateString, String parsePattern, String formatPattern) {
        // Parses in the parse zone and formats in the output zone, so the clock time can shift
        // between input and output.
        Date date = NLDates.parseDate(dateString, parsePattern, getParseTimeZone(), Locale.US);
        return date != null ? NLDates.formatDate(date, formatPattern, getFormatTimeZone(), Locale.US) : dateString;
    }

    /**
     * Unlike convertDateString, any exception gives null. A parse that returns null still gives
     * back the input.
     */
    public static String convertDateStringSafe(String dateString, String parsePattern, String formatPattern) {
        try {
            Date date = NLDates.parseDate(dateString, parsePattern, getParseTimeZone(), Locale.US);
            return date != null ? NLDates.formatDate(date, formatPattern, getFormatTimeZone(), Locale.US) : dateString;
        } catch (Exception error) {
            return null;
        }
    }
}
