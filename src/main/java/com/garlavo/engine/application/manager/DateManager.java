/*
 * Keeps the app-wide locales and time zones for reading and writing dates, and hands out
 * SimpleDateFormat instances built from them and cached per thread. Both zones start as the device
 * zone. onInit replaces them from the "timezone" and "timezone_format" config params, and does so
 * again on each dynamic config change; setTimeZone can override both. Any change to either zone is
 * pushed to the registered listeners. parseDate, formatDate and reformatDate fill null zone and
 * locale arguments from these settings, and NLDates forwards static calls to the registered
 * instance.
 */
package com.garlavo.engine.application.manager;

import android.app.Application;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;

import java.lang.ref.SoftReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class DateManager extends BaseManager {

    /**
     * Sentinel for "no date": formatDate returns null for this exact instance, checked by
     * identity, so a separately built Date(0) is still formatted.
     */
    public static final Date EPOCH = new Date(0);

    public static DateManager getInstance() {
        return (DateManager) NLManagers.getManager("lib.manager.date");
    }

    public static DateManager getDefault() {
        return getInstance();
    }

    /**
     * Volatile so a zone or locale swapped on one thread is seen by readers on other threads
     * without locking; parseLocale has no setter and stays Locale.US.
     */
    private volatile Locale parseLocale;
    private volatile Locale outputLocale;
    private volatile TimeZone parseTimeZone;
    private volatile TimeZone outputTimeZone;
    /**
     * Created on the first registration and guarded by this object's monitor; null until then.
     */
    private Set<OnTimeZoneChangedListener> listeners;

    public DateManager() {
        parseLocale = Locale.US;
        outputLocale = Locale.US;
        parseTimeZone = TimeZone.getDefault();
        outputTimeZone = TimeZone.getDefault();
    }

    @Override
    protected void onInit(Application app) {
        super.onInit(app);

        final ConfigurationManager configMgr = ConfigurationManager.getInstance();
        // Applies the config right away, and the listener applies it again on every dynamic config
        // change, whether or not it came from the server.
        updateTimeZones(configMgr);

        configMgr.addOnDynamicConfigurationChangedListener(new ConfigurationManager.OnDynamicConfigurationChangedListener() {
            @Override
            public void onDynamicConfigurationChanged(ConfigurationManager cm, DynamicConfiguration config,
                                                      boolean configFromServer) {
                updateTimeZones(cm);
            }
        });
    }

    /**
     * A missing "timezone" means US/Eastern, and "USE_LOCAL" or "default" in any case means the
     * device zone. A missing "timezone_format" makes output use the parse zone. For example,
     * timezone "Europe/Paris" with no timezone_format gives Paris for both. No timezone with
     * timezone_format "USE_LOCAL" parses in US/Eastern and outputs in the device zone.
     * TimeZone.getTimeZone returns GMT for an ID it does not know.
     */
    protected void updateTimeZones(ConfigurationManager cm) {
        String configTimeZone = cm.getParam("timezone");
        String configTimeZoneFormat = cm.getParam("timezone_format");

        if (configTimeZone == null) {
            configTimeZone = "US/Eastern";
        }

        TimeZone parseTimeZone;
        if ("USE_LOCAL".equalsIgnoreCase(configTimeZone)
                || "default".equalsIgnoreCase(configTimeZone)) {
            parseTimeZone = TimeZone.getDefault();
        } else {
            parseTimeZone = TimeZone.getTimeZone(configTimeZone);
        }

        TimeZone outputTimeZone;
        if (configTimeZoneFormat == null) {
            outputTimeZone = parseTimeZone;
        } else {
            if ("USE_LOCAL".equalsIgnoreCase(configTimeZoneFormat)
                    || "default".equalsIgnoreCase(configTimeZoneFormat)) {
                outputTimeZone = TimeZone.getDefault();
            } else {
                outputTimeZone = TimeZone.getTimeZone(configTimeZoneFormat);
            }
        }

        // The old values are captured before the fields are overwritten so the notifier can
        // compare them and stay silent when nothing changed.
        TimeZone oldParseTimeZone = this.parseTimeZone;
        TimeZone oldOutputTimeZone = this.outputTimeZone;
        this.parseTimeZone = parseTimeZone;
        this.outputTimeZone = outputTimeZone;

        notifyTimeZoneChanged(oldParseTimeZone, parseTimeZone, oldOutputTimeZone, outputTimeZone);
    }

    /**
     * Null falls back to the device locale, not the Locale.US the constructor set.
     */
    public void setOutputLocale(Locale locale) {
        this.outputLocale = locale == null ? Locale.getDefault() : locale;
    }

    public Locale getParseLocale() {
        return parseLocale;
    }

    public Locale getOutputLocale() {
        return outputLocale;
    }

    public TimeZone getParseTimeZone() {
        return parseTimeZone;
    }

    public TimeZone getOutputTimeZone() {
        return outputTimeZone;
    }

    /**
     * Returns null for null or empty text, a null or empty format, or text that fails to parse; a
     * null tz or l takes the parse zone or locale. DateFormat.parse(String) ignores trailing text
     * after a valid match instead of rejecting it.
     */
    public final Date parseDate(String date, String format, TimeZone tz, Locale l) {
        if (date == null || date.length() == 0) {
            return null;
        }

        DateFormat dateFmt = getParseFormat(format, tz, l);
        if (dateFmt != null) {
            try {
                return dateFmt.parse(date);
            } catch (ParseException e) {
                return null;
            }
        }

        return null;
    }

    /**
     * Returns null for a null date, the EPOCH instance or an empty format. A null mode means
     * NORMAL. The chosen locale, explicit or the output locale, drives both the pattern text and
     * the case change, so UPPER_CASE with pattern "EEE" under Locale.US turns "Mon" into "MON".
     */
    public final String formatDate(Date date, String format, TimeZone tz, Locale l, Mode mode) {
        if (date == null || date == EPOCH || format == null || format.length() == 0) {
            return null;
        }

        if (mode == null) {
            mode = Mode.NORMAL;
        }

        if (l == null) {
            l = getOutputLocale();
        }

        return mode.applyCase(getOutputFormat(format, tz, l).format(date), l);
    }

    /**
     * The text is read with the parse zone and locale and written with the output zone and locale.
     * With US/Eastern parsing and a device output zone, the same instant is shown in device time.
     * Unparseable input yields null, because formatDate returns null for a null date.
     */
    public final String reformatDate(String dateStr, String inputFormat, String outputFormat) {
        Date date = parseDate(dateStr, inputFormat, null, null);
        return formatDate(date, outputFormat, null, null, null);
    }

    /**
     * The returned instance is cached for the calling thread and shared with later calls that use
     * the same pattern, zone and locale, so it must not be changed or handed to another thread.
     */
    public final DateFormat getParseFormat(String format, TimeZone tz, Locale l) {
        if (format == null || format.length() == 0) {
            return null;
        }

        if (tz == null) {
            tz = getParseTimeZone();
        }

        if (l == null) {
            l = getParseLocale();
        }

        return DateFormatHolder.getFormat(format, tz, l);
    }

    /**
     * Works like getParseFormat but fills gaps from the output zone and locale; the same
     * per-thread sharing rule applies.
     */
    public final DateFormat getOutputFormat(String format, TimeZone tz, Locale l) {
        if (format == null || format.length() == 0) {
            return null;
        }

        if (tz == null) {
            tz = getOutputTimeZone();
        }

        if (l == null) {
            l = getOutputLocale();
        }

        return DateFormatHolder.getFormat(format, tz, l);
    }

    /**
     * Case conversion uses the formatting locale because upper and lower case rules differ between
     * locales.
     */
    public enum Mode {
        NORMAL() {
            @Override
            public String applyCase(String formatted, Locale outputLocale) {
                return formatted;
            }
        },
        UPPER_CASE() {
            @Override
            public String applyCase(String formatted, Locale outputLocale) {
                return formatted == null ? null : formatted.toUpperCase(outputLocale);
            }
        },
        LOWER_CASE() {
            @Override
            public String applyCase(String formatted, Locale outputLocale) {
                return formatted == null ? null : formatted.toLowerCase(outputLocale);
            }
        };

        public abstract String applyCase(String formatted, Locale outputLocale);
    }

    /**
     * Null is ignored. The LinkedHashSet drops duplicates and keeps registration order, which is
     * the order in which listeners are notified.
     */
    public synchronized void registerTimeZoneChangedListener(OnTimeZoneChangedListener listener) {
        if (listener != null) {
            if (listeners == null) {
                listeners = new java.util.LinkedHashSet<OnTimeZoneChangedListener>();
            }
            listeners.add(listener);
        }
    }

    public synchronized void unregisterTimeZoneChangedListener(OnTimeZoneChangedListener listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /** Parses and outputs dates in the zone from now on (e.g. the device's, chosen by the user). */
    public void setTimeZone(TimeZone timeZone) {
        // Both zones get the same value, so a separate output zone from timezone_format is
        // replaced until the next config change runs updateTimeZones again.
        TimeZone oldParseTimeZone = this.parseTimeZone;
        TimeZone oldOutputTimeZone = this.outputTimeZone;
        this.parseTimeZone = timeZone;
        this.outputTimeZone = timeZone;
        notifyTimeZoneChanged(oldParseTimeZone, timeZone, oldOutputTimeZone, timeZone);
    }

    private void notifyTimeZoneChanged(TimeZone oldParseTz, TimeZone newParseTz,
                                       TimeZone oldOutputTz, TimeZone newOutputTz) {
        // Listeners hear nothing unless at least one of the two zones differs from before.
        if (sameTimeZone(oldParseTz, newParseTz) && sameTimeZone(oldOutputTz, newOutputTz)) {
            return;
        }

        Object[] ls = null;

        // Copies the set under the lock and calls the listeners outside it, so a listener may
        // register or unregister during its callback without altering the set being walked and
        // without the lock being held.
        synchronized (this) {
            if (listeners != null && listeners.size() > 0) {
                ls = listeners.toArray();
            }
        }

        if (ls != null) {
            for (int i = 0, n = ls.length; i < n; i++) {
                ((OnTimeZoneChangedListener) ls[i]).onTimeZoneChanged(this, newParseTz, newOutputTz);
            }
        }
    }

    private boolean sameTimeZone(TimeZone tz1, TimeZone tz2) {
        return tz1 == tz2 || (tz1 != null && tz1.equals(tz2));
    }

    /**
     * Static shortcuts to the {@link DateManager} instance.
     */
    public static final class NLDates {
        public static final Date EPOCH = DateManager.EPOCH;

        private NLDates() {
        }

        /**
         * Each overload passes null for the omitted arguments, which the manager fills from its
         * current parse or output settings.
         */
        public static Date parseDate(String date, String format) {
            return parseDate(date, format, null, null);
        }

        public static Date parseDate(String date, String format, TimeZone tz) {
            return parseDate(date, format, tz, null);
        }

        public static Date parseDate(String date, String format, TimeZone tz, Locale l) {
            return DateManager.getInstance().parseDate(date, format, tz, l);
        }

        public static String formatDate(Date date, String format) {
            return formatDate(date, format, null, null, null);
        }

        public static String formatDate(Date date, String format, TimeZone tz) {
            return formatDate(date, format, tz, null, null);
        }

        public static String formatDate(Date date, String format, Locale l) {
            return formatDate(date, format, null, l, null);
        }

        public static String formatDate(Date date, String format, TimeZone tz, Locale l) {
            return formatDate(date, format, tz, l, null);
        }

        public static String formatDate(Date date, String format, TimeZone tz, Locale l, Mode mode) {
            return DateManager.getInstance().formatDate(date, format, tz, l, mode);
        }

        public static String reformatDate(String dateStr, String inputFormat, String outputFormat) {
            return DateManager.getInstance().reformatDate(dateStr, inputFormat, outputFormat);
        }
    }

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own map of formats. The
     * SoftReference lets the garbage collector drop the whole map under memory pressure, after
     * which the next call rebuilds it empty.
     */
    static final class DateFormatHolder {
        private static final ThreadLocal<SoftReference<Map<String, SimpleDateFormat>>> cache = new ThreadLocal<>();

        static SimpleDateFormat getFormat(String format, TimeZone tz, Locale l) {
            SoftReference<Map<String, SimpleDateFormat>> smRef = cache.get();
            Map<String, SimpleDateFormat> map = smRef == null ? null : smRef.get();
            if (map == null) {
                map = new HashMap<>();
                cache.set(new SoftReference<>(map));
            }

            // The key joins pattern, zone ID and locale, for example "HH:mm|US/Eastern|en_US", so
            // each combination gets its own format.
            String key = format + "|" + tz.getID() + "|" + l;
            SimpleDateFormat dateFmt = map.get(key);

            if (dateFmt == null) {
                dateFmt = new SimpleDateFormat(format, l);
                dateFmt.setTimeZone(tz);
                map.put(key, dateFmt);
            }

            return dateFmt;
        }
    }

    public interface OnTimeZoneChangedListener {
        /**
         * The default forwards to onDateChanged, so implementers may override either name;
         * overriding this one skips onDateChanged.
         */
        default void onTimeZoneChanged(DateManager sender, TimeZone parseTimeZone, TimeZone outputTimeZone) {
            onDateChanged(sender, parseTimeZone, outputTimeZone);
        }

        /** The same notice under the name the phone pages override. */
        default void onDateChanged(DateManager sender, TimeZone parseTimeZone, TimeZone outputTimeZone) {
        }
    }
}
