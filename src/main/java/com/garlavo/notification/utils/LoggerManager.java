package com.garlavo.notification.utils;

import android.util.Log;

/**
 * An {@link ILog} that writes to the device log under one tag, each line starting with the
 * logger's name.
 */
public class LoggerManager implements ILog {

    private final String tag;
    private final String name;

    public LoggerManager(String tag, String name) {
        this.tag = tag;
        this.name = name;
    }

    @Override
    public void log(String format, Object... args) {
        Log.d(tag, line(format, args));
    }

    @Override
    public void info(String message) {
        Log.i(tag, line(message));
    }

    @Override
    public void infoWithArgs(String format, Object... args) {
        Log.i(tag, line(format, args));
    }

    @Override
    public void warn(String message) {
        Log.w(tag, line(message));
    }

    @Override
    public void error(String message) {
        Log.e(tag, line(message));
    }

    private String line(String format, Object... args) {
        return name + ": " + format(format, args);
    }

    /** Fills each "{}" with the next argument; extra placeholders stay as they are. */
    static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) return String.valueOf(format);
        StringBuilder out = new StringBuilder();
        int from = 0;
        for (Object arg : args) {
            int at = format.indexOf("{}", from);
            if (at < 0) break;
            out.append(format, from, at).append(arg);
            from = at + 2;
        }
        return out.append(format.substring(from)).toString();
    }
}
