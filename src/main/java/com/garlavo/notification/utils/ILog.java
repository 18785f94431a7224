package com.garlavo.notification.utils;

/**
 * The notification library's logger. Messages take "{}" placeholders, filled in order by the
 * arguments.
 */
public interface ILog {

    void log(String format, Object... args);

    void info(String message);

    void infoWithArgs(String format, Object... args);

    void warn(String message);

    void error(String message);
}
