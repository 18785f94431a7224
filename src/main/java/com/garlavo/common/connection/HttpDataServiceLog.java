/*
 * Writes HTTP diagnostics to the "HttpDataService" SLF4J logger: request URLs with their
 * parameters, headers and response content at info level, and warnings. Each info message is
 * assembled in a per-thread StringBuffer, cleared before every use and held through a
 * SoftReference, so the garbage collector may reclaim it and it is then recreated. Every info
 * message starts with a bracketed tag and the current thread name.
 */
package com.garlavo.common.connection;

import java.lang.ref.SoftReference;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.NameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class HttpDataServiceLog {

    private static final String LINE_SEPARATOR = "\r\n";
    private static final String KEY_SEPARATOR = ": ";

    private static Logger sLogger = LoggerFactory.getLogger("HttpDataService");

    /**
     * One buffer per thread avoids locking between threads. The soft reference lets an idle buffer
     * be reclaimed under memory pressure.
     */
    private final static ThreadLocal<SoftReference<StringBuffer>> THREAD_LOCAL = new ThreadLocal<>();

    private HttpDataServiceLog() { }

    /**
     * Lets callers skip building log arguments when info logging is off.
     */
    public static boolean isHeaderLoggerEnable() {
        return sLogger.isInfoEnabled();
    }

    public static void w(String s) {
        sLogger.warn(s);
    }

    public static void url(final String url) {
        url(url, false);
    }

    public static void url(final String url, final boolean isPost) {
        url(url, null, isPost);
    }

    public static void url(final String url, final List<NameValuePair> params) {
        // Logs as POST whenever params is non-null, even if the list is empty.
        url(url, params, null != params);
    }

    /**
     * Each header follows on its own CRLF-separated line as "name: value".
     */
    public static void h(final String url, final Header[] headers) {
        if (sLogger.isInfoEnabled()) {
            final StringBuffer stringBuffer = HttpDataServiceLog.currentBuffer();
            stringBuffer.append("[HEADER]");
            appendVersion(stringBuffer);
            appendThread(stringBuffer);
            stringBuffer.append(url);
            if (null != headers) {
                for (final Header h : headers) {
                    stringBuffer.append(LINE_SEPARATOR);
                    stringBuffer.append(h.getName());
                    stringBuffer.append(KEY_SEPARATOR);
                    stringBuffer.append(h.getValue());
                }
            }
            sLogger.info(stringBuffer.toString());
        }
    }

    /**
     * The mime type is shown in brackets only when non-null; the content starts on a new line
     * after the URL.
     */
    public static void content(final String url, final String mime, final String content) {
        if (sLogger.isInfoEnabled()) {
            final StringBuffer stringBuffer = HttpDataServiceLog.currentBuffer();
            stringBuffer.append("[CONTENT]");
            appendVersion(stringBuffer);
            appendThread(stringBuffer);
            if (null != mime) {
                stringBuffer.append('[');
                stringBuffer.append(mime);
                stringBuffer.append("] ");
            }
            stringBuffer.append(url);
            stringBuffer.append(LINE_SEPARATOR);
            stringBuffer.append(content);
            sLogger.info(stringBuffer.toString());
        }
    }

    public static void content(final String url, final String content) {
        content(url, null, content);
    }

    /* ---------------------
     * Internal Methods
     */

    private static void url(final String url, final List<NameValuePair> params, final boolean isPost) {
        // A null URL logs nothing.
        if (null != url && sLogger.isInfoEnabled()) {
            final StringBuffer stringBuffer = HttpDataServiceLog.currentBuffer();
            stringBuffer.append("[URL]");
            appendVersion(stringBuffer);
            appendThread(stringBuffer);
            stringBuffer.append(isPost ? "[POST] " : "[GET] ");
            stringBuffer.append(url);
            if (null != params) {
                char separator;
                if (!url.contains("?")) {
                    separator = '?';
                }
                else {
                    separator = '&';
                }
                for (final NameValuePair pair : params) {
                    if (null != pair) {
                        if (separator == '?') {
                            stringBuffer.append(separator);
                            separator = '&';
                        }
                        else {
                            stringBuffer.append(separator);
                        }
                        stringBuffer.append(pair.getName());
                        stringBuffer.append('=');
                        stringBuffer.append(pair.getValue());
                    }
                }
            }
            sLogger.info(stringBuffer.toString());
        }
    }

    private static void appendVersion(StringBuffer buffer) {
    }

    private static void appendThread(StringBuffer buffer) {
        final Thread currentThread = Thread.currentThread();
        buffer.append("[");
        buffer.append(currentThread.getName());
        buffer.append("]");
    }

    /**
     * Returns the calling thread's buffer emptied. A nested call on the same thread would clear a
     * message still being built, and none of the methods here nest.
     */
    private static StringBuffer currentBuffer() {
        final SoftReference<StringBuffer> reference = THREAD_LOCAL.get();
        StringBuffer buffer = null == reference ? null : reference.get();
        if (null == buffer) {
            // 64 is only the starting capacity; the buffer grows as needed and the grown buffer is
            // kept for reuse.
            buffer = new StringBuffer(64);
            THREAD_LOCAL.set(new SoftReference<>(buffer));
        }
        buffer.setLength(0);
        return buffer;
    }
}
