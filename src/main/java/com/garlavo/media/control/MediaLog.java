/*
 * A static logging front for the player: messages go to a pluggable MediaLogger only when one is
 * set and reports itself enabled. loggingEnabled is a separate flag that callers can read; the log
 * methods go by the logger alone. The verbose flag also switches the player's native logging.
 */
package com.garlavo.media.control;

import android.util.Log;

public class MediaLog {

    private MediaLog() {
    }

    private static boolean loggingEnabled = false;
    private static boolean verbose = false;
    private static MediaLogger logger;

    public static void setLoggingEnabled(boolean enable) {
        loggingEnabled = enable;
    }

    public static boolean isLoggingEnabled() {
        return loggingEnabled;
    }

    public static synchronized void setLogger(MediaLogger logger) {
        MediaLog.logger = logger;
    }

    public static synchronized void setVerbose(boolean verbose) {
        MediaLog.verbose = verbose;
        // Native logging in MediaPlayerManager follows the verbose flag, and the switch happens
        // inside the class lock.
        MediaPlayerManager.setNativeLogEnabled(verbose);
    }

    public static synchronized boolean isVerbose() {
        return verbose;
    }

    /** Whether the player sends its requests through the debugging proxy; nothing turns it on. */
    public static boolean isProxyEnabled() {
        return false;
    }

    public static synchronized boolean isLoggerReady() {
        return logger != null && logger.isEnabled();
    }

    public static synchronized void logInfo(String tag, CharSequence message) {
        if (isLoggerReady()) {
            // message must not be null: once a logger is ready, calling toString() on it would
            // throw a NullPointerException.
            logger.info(tag, message.toString());
        }
    }

    public static synchronized void logDebug(String tag, CharSequence message) {
        if (isLoggerReady()) {
            logger.debug(tag, message.toString());
        }
    }

    public static synchronized void logError(String tag, CharSequence message) {
        if (isLoggerReady()) {
            logger.error(tag, message.toString());
        }
    }

    /**
     * Writes to Android's Log, using the caller's tag unless this logger's own tag is non-null,
     * and always reports itself enabled.
     */
    public static class DefaultMediaLogger implements MediaLogger {

        private String tag;

        @Override
        public void info(String tag, CharSequence message) {
            Log.i(this.tag != null ? this.tag : tag, message.toString());
        }

        @Override
        public void debug(String tag, CharSequence message) {
            Log.d(this.tag != null ? this.tag : tag, message.toString());
        }

        @Override
        public void error(String tag, CharSequence message) {
            Log.e(this.tag != null ? this.tag : tag, message.toString());
        }

        @Override
        public boolean isEnabled() {
            return true;
        }
    }


    public interface MediaLogger {
        boolean isEnabled();
        void info(String tag, CharSequence message);
        void debug(String tag, CharSequence message);
        void error(String tag, CharSequence message);
    }
}
