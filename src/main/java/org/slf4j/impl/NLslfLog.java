/*
 * Adapts slf4j's Logger calls to android.util.Log. Each trace, debug, info, warn and error
 * overload maps to one Log priority (VERBOSE, DEBUG, INFO, WARN or ERROR) and goes through the
 * private log methods, which ask the shared static NLslfLogControl before writing. Format calls
 * are expanded with slf4j's MessageFormatter only after that check passes, and the message and any
 * throwable are then written with Log.println under a tag cut from the logger name.
 */
package org.slf4j.impl;

import android.util.Log;

import org.slf4j.helpers.FormattingTuple;
import org.slf4j.helpers.MarkerIgnoringBase;
import org.slf4j.helpers.MessageFormatter;

/**
 * The app's slf4j logger: writes to android.util.Log under the logger name, for the levels the
 * installed {@link NLslfLogControl} lets through (all levels when none is installed).
 */
public class NLslfLog extends MarkerIgnoringBase {

    private static final long serialVersionUID = 1L;

    /**
     * Shared by every logger instance and read without locking; volatile makes a control set by
     * setLogControl on one thread visible to logging on others, and null lets all levels through.
     */
    private static volatile NLslfLogControl sLogControl;

    public static void setLogControl(NLslfLogControl control) {
        sLogControl = control;
    }

    /**
     * Package-private so loggers come from StaticLoggerBinder's factory; name is the inherited
     * slf4j logger name, passed to the control as its tag and cut down for the Log tag.
     */
    NLslfLog(String name) {
        this.name = name;
    }

    private boolean enabled(int level) {
        // Read into a local once so a concurrent setLogControl(null) between the null check and
        // the call cannot cause a NullPointerException.
        NLslfLogControl control = sLogControl;
        return control == null || control.isLoggable(name, level);
    }

    private void log(int level, String message, Throwable t) {
        if (!enabled(level)) {
            return;
        }
        // Only the last 23 characters of the name are kept, so the class name at its end survives:
        // "org.slf4j.impl.StaticLoggerBinder" (33 characters) becomes "impl.StaticLoggerBinder".
        String tag = name.length() > 23 ? name.substring(name.length() - 23) : name;
        // A throwable's full stack trace follows the message on a new line; a null message prints
        // as "null".
        Log.println(level, tag, t == null ? String.valueOf(message) : message + '\n' + Log.getStackTraceString(t));
    }

    private void format(int level, FormattingTuple tuple) {
        log(level, tuple.getMessage(), tuple.getThrowable());
    }

    /**
     * The level check comes before MessageFormatter, so arguments for disabled levels are never
     * formatted; a final Throwable argument left without a {} becomes the tuple's throwable and is
     * printed as a stack trace.
     */
    private void log(int level, String format, Object... args) {
        if (enabled(level)) {
            format(level, MessageFormatter.arrayFormat(format, args));
        }
    }

    /**
     * Each is...Enabled method runs the same check as the writes for its level, so guarding a call
     * with it skips exactly the calls that would write nothing.
     */
    @Override public boolean isTraceEnabled() { return enabled(Log.VERBOSE); }
    /**
     * The (Throwable) null cast selects the three-argument log overload, so a plain message is
     * written as given and a {} inside it stays literal.
     */
    @Override public void trace(String msg) { log(Log.VERBOSE, msg, (Throwable) null); }
    /**
     * One- and two-argument forms go through MessageFormatter like the varargs form, e.g.
     * trace("got {}", 5) writes "got 5".
     */
    @Override public void trace(String format, Object arg) { log(Log.VERBOSE, format, new Object[]{arg}); }
    @Override public void trace(String format, Object arg1, Object arg2) { log(Log.VERBOSE, format, new Object[]{arg1, arg2}); }
    @Override public void trace(String format, Object... arguments) { log(Log.VERBOSE, format, arguments); }
    @Override public void trace(String msg, Throwable t) { log(Log.VERBOSE, msg, t); }

    @Override public boolean isDebugEnabled() { return enabled(Log.DEBUG); }
    @Override public void debug(String msg) { log(Log.DEBUG, msg, (Throwable) null); }
    @Override public void debug(String format, Object arg) { log(Log.DEBUG, format, new Object[]{arg}); }
    @Override public void debug(String format, Object arg1, Object arg2) { log(Log.DEBUG, format, new Object[]{arg1, arg2}); }
    @Override public void debug(String format, Object... arguments) { log(Log.DEBUG, format, arguments); }
    @Override public void debug(String msg, Throwable t) { log(Log.DEBUG, msg, t); }

    @Override public boolean isInfoEnabled() { return enabled(Log.INFO); }
    @Override public void info(String msg) { log(Log.INFO, msg, (Throwable) null); }
    @Override public void info(String format, Object arg) { log(Log.INFO, format, new Object[]{arg}); }
    @Override public void info(String format, Object arg1, Object arg2) { log(Log.INFO, format, new Object[]{arg1, arg2}); }
    @Override public void info(String format, Object... arguments) { log(Log.INFO, format, arguments); }
    @Override public void info(String msg, Throwable t) { log(Log.INFO, msg, t); }

    @Override public boolean isWarnEnabled() { return enabled(Log.WARN); }
    @Override public void warn(String msg) { log(Log.WARN, msg, (Throwable) null); }
    @Override public void warn(String format, Object arg) { log(Log.WARN, format, new Object[]{arg}); }
    @Override public void warn(String format, Object arg1, Object arg2) { log(Log.WARN, format, new Object[]{arg1, arg2}); }
    @Override public void warn(String format, Object... arguments) { log(Log.WARN, format, arguments); }
    @Override public void warn(String msg, Throwable t) { log(Log.WARN, msg, t); }

    @Override public boolean isErrorEnabled() { return enabled(Log.ERROR); }
    @Override public void error(String msg) { log(Log.ERROR, msg, (Throwable) null); }
    @Override public void error(String format, Object arg) { log(Log.ERROR, format, new Object[]{arg}); }
    @Override public void error(String format, Object arg1, Object arg2) { log(Log.ERROR, format, new Object[]{arg1, arg2}); }
    @Override public void error(String format, Object... arguments) { log(Log.ERROR, format, arguments); }
    @Override public void error(String msg, Throwable t) { log(Log.ERROR, msg, t); }
}
