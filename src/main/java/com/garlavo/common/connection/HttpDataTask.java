/*
 * Describes one HTTP request and holds its outcome. Public fields hold what the caller sets: uri,
 * charset, headers, cache and request modes, disc cache, key generator, parameters and callback.
 * Package-private fields hold request and result state: URIs, file, key, status, headers, result
 * type, lock. copy resets that state, and the getters and isCache/isDirty read it. Tasks come only
 * from the obtain factories, which accept an optional "[charset]" prefix on the uri. CacheMode
 * flags choose where data is read from and whether it is stored. KeyGenerator implementations
 * derive the cache key from a task.
 */
package com.garlavo.common.connection;

import android.text.TextUtils;

import com.garlavo.common.connection.cache.disc.DiscCache;

import java.io.File;
import java.net.URI;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.NameValuePair;

public final class HttpDataTask {
    /**
     * Used unless obtain finds a non-empty "[charset]" prefix.
     */
    private static final String DEFAULT_CHARSET = "UTF-8";

    public String uri = null;
    public String charset = DEFAULT_CHARSET;

    public Header[] requestHeaders = null;
    public CacheMode cacheMode = null;
    public DiscCache discCache = null;
    public RequestMode requestMode = null;
    public KeyGenerator keyGenerator = null;
    public List<NameValuePair> parameters = null;
    public HttpDataExecutionCallback callback = null;

    URI rawUri = null;
    URI requestUri = null;
    File file = null;
    String key = null;
    int statusCode;
    Header[] responseHeaders;
    ResultType resultType = null;
    ReentrantLock lock = null;
    HttpDataHeader header = null;
    List<NameValuePair> requestParameters = null;

    private HttpDataTask() {

    }

    public static HttpDataTask obtain() {
        return new HttpDataTask();
    }

    /**
     * A null uri gives a task with a null uri; any other uri is trimmed first.
     */
    public static HttpDataTask obtain(final String curi) {
        final HttpDataTask task = obtain();
        if (null == curi) {
            return task;
        }
        String newUri = curi.trim();
        task.uri = newUri;
        // an optional "[charset]" prefix sets the charset of the task
        if (newUri.length() >= 2) {
            if (newUri.charAt(0) == '[') {
                int end = newUri.indexOf(']', 1);
                if (end != -1) {
                    task.uri = newUri.substring(end + 1);
                    if (end > 1) {
                        task.charset = newUri.substring(1, end);
                    }
                }
            }
        }
        return task;
    }

    public static HttpDataTask obtain(final String curi, final RequestMode rmode) {
        final HttpDataTask task = obtain(curi);
        task.requestMode = rmode;
        return task;
    }

    /**
     * false maps to AUTO; there is no separate GET mode.
     */
    public static HttpDataTask obtain(final String curi, final boolean isPost) {
        return obtain(curi, isPost ? RequestMode.POST : RequestMode.AUTO);
    }

    public static HttpDataTask obtain(final String curi, final List<NameValuePair> params) {
        final HttpDataTask task = obtain(curi);
        // Keeps a reference to the caller's list, so later changes to that list are seen by the
        // task.
        task.parameters = params;
        return task;
    }

    public static HttpDataTask obtain(final String curi, final List<NameValuePair> params, final CacheMode cmode) {
        final HttpDataTask task = obtain(curi, params);
        task.cacheMode = cmode;
        return task;
    }

    /**
     * Both flags read false until a result type has been set.
     */
    public boolean isCache() {
        return null != resultType && resultType.cache;
    }

    public boolean isDirty() {
        return null != resultType && resultType.dirty;
    }

    public Header[] getResponseHeaders() {
        return responseHeaders;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /**
     * Caller-set fields are shared by reference, including the header array and parameter list.
     * The status is reset to -1, while a task fresh from obtain starts at 0.
     */
    public void copy(HttpDataTask original) {
        uri = original.uri;
        charset = original.charset;
        requestHeaders = original.requestHeaders;
        cacheMode = original.cacheMode;
        discCache = original.discCache;
        requestMode = original.requestMode;
        keyGenerator = original.keyGenerator;
        parameters = original.parameters;
        callback = original.callback;

        statusCode = -1;
        responseHeaders = null;
        rawUri = null;
        requestUri = null;
        file = null;
        key = null;
        resultType = null;
        lock = null;
        header = null;
        requestParameters = null;
    }

    /**
     * The constructor takes (tag, dirty, cache), so CACHE_ERROR is the only dirty entry. All
     * except NETWORK count as cache results.
     */
    enum ResultType {
        NETWORK("NETWORK", false, false),
        CACHE("CACHE", false, true),
        CACHE_304("304 CACHE", false, true),
        CACHE_ERROR("DIRTY CACHE", true, true);

        final String name;
        final boolean cache;
        final boolean dirty;

        ResultType(final String tag, final boolean dirty, final boolean cache) {
            this.cache = cache;
            this.dirty = dirty;
            this.name = tag;
        }
    }

    public enum RequestMode {
        AUTO,
        POST
    }

    /**
     * Flags in order are readCache, readNetwork, readCacheOnError, storeCache. For example,
     * READ_CACHE_ON_ERROR sets all four, and READ_CACHE_IF_NEEDED differs from it only in
     * readCacheOnError.
     */
    public enum CacheMode {
        READ_CACHE_ONLY(true, false, true, false),
        READ_NETWORK_ONLY(false, true, false, false),
        READ_NETWORK_AND_STORE_CACHE(false, true, false, true),
        READ_CACHE_ON_ERROR(true, true, true, true),
        READ_CACHE_IF_NEEDED(true, true, false, true);

        public final boolean readCache;
        public final boolean readNetwork;
        public final boolean readCacheOnError;
        public final boolean storeCache;

        CacheMode(boolean rc, boolean rn, boolean rec, boolean sc) {
            this.readCache = rc;
            this.readNetwork = rn;
            this.readCacheOnError = rec;
            this.storeCache = sc;
        }

    }

    public interface KeyGenerator {
        String generate(HttpDataTask task);
    }

    /**
     * Stateless shared instance. It keys on the caller-set uri and parameters, not on requestUri.
     */
    public static final class DefaultKeyGenerator implements KeyGenerator {

        private static DefaultKeyGenerator INSTANCE = new DefaultKeyGenerator();

        private DefaultKeyGenerator() {
        }

        public static DefaultKeyGenerator getInstance() {
            return INSTANCE;
        }

        @Override
        public String generate(final HttpDataTask task) {
            final List<NameValuePair> parameters = task.parameters;
            if (null == parameters || parameters.isEmpty()) {
                return "0" + task.uri;
            }
            StringBuilder builder = new StringBuilder(32);
            builder.append(0);
            builder.append(task.uri);
            builder.append('?');
            for (final NameValuePair pair : parameters) {
                if (null != pair) {
                    builder.append(pair.getName());
                    builder.append('=');
                    builder.append(pair.getValue());
                    builder.append('&');
                }
            }
            return builder.toString();
        }
    }

    /**
     * Builds the key from requestUri and requestParameters and leaves out every excluded parameter
     * name. Names are trimmed and nulls ignored. format returns its input unchanged, so matching
     * is exact and case-sensitive.
     */
    public static final class FilterableKeyGenerator implements KeyGenerator {
        private final HashSet<String> mExceptParams = new HashSet<>();

        public FilterableKeyGenerator(final String... exceptParams) {
            if (null != exceptParams) {
                for (String exceptParam : exceptParams) {
                    if (null != exceptParam) {
                        exceptParam = exceptParam.trim();
                        mExceptParams.add(format(exceptParam));
                    }
                }
            }
        }

        @Override
        public String generate(final HttpDataTask task) {
            // requestUri must be set before generate runs, since its methods are called without a
            // null check.
            final URI uri = task.requestUri;
            final List<NameValuePair> parameters = task.requestParameters;
            StringBuilder builder = new StringBuilder(32);
            String tmp = uri.getScheme();
            if (null != tmp) {
                builder.append(tmp);
                builder.append(':');
            }
            // For opaque URIs such as "mailto:x", the scheme-specific part is kept as is and no
            // parameters are appended.
            if (uri.isOpaque()) {
                builder.append(uri.getRawSchemeSpecificPart());
            }
            else {
                tmp = uri.getRawAuthority();
                if (null != tmp) {
                    builder.append("//");
                    builder.append(tmp);
                }
                tmp = uri.getRawPath();
                if (null != tmp) {
                    builder.append(tmp);
                }
                // Starts as '?' and turns into '&' once a query or any parameter has been written.
                char separator = '?';
                tmp = getRawQuery(uri);
                if (null != tmp) {
                    separator = '&';
                    builder.append('?');
                    builder.append(tmp);
                }
                if (null != parameters) {
                    for (NameValuePair pair : parameters) {
                        if (null != pair) {
                            tmp = pair.getName();
                            if (null != tmp) {
                                tmp = tmp.trim();
                                if (tmp.length() != 0 && !mExceptParams.contains(format(tmp))) {
                                    builder.append(separator);
                                    builder.append(tmp);
                                    builder.append('=');
                                    builder.append(pair.getValue());
                                    separator = '&';
                                }
                            }
                        }
                    }
                }
            }
            // The fragment goes last, after any added parameters.
            tmp = uri.getRawFragment();
            if (null != tmp) {
                builder.append('#');
                builder.append(tmp);
            }
            return builder.toString();
        }

        // raw query of the uri without the excepted parameters, or null if nothing is left
        private String getRawQuery(final URI uri) {
            String tmp = uri.getRawQuery();
            if (!TextUtils.isEmpty(tmp)) {
                // The leading '&' lets the first name in the query match "&name=" like the others.
                tmp = "&" + format(tmp.trim());
                for (final String param : mExceptParams) {
                    final String search = "&" + param + "=";
                    // Only the first occurrence of each excluded name is removed.
                    int start = tmp.indexOf(search);
                    if (start >= 0) {
                        int end = tmp.indexOf('&', start + search.length());
                        String rest = null;
                        if (start != 0) {
                            rest = concat(rest, tmp.substring(0, start).trim());
                        }
                        if (end != -1) {
                            rest = concat(rest, tmp.substring(end));
                        }
                        // A remainder of just "&", or none at all, means the query is empty. For
                        // example, query "ts=5" with "ts" excluded returns null, so no '?' part is
                        // written.
                        if (null != rest && rest.length() > 1) {
                            tmp = rest;
                            continue;
                        }
                        else {
                            return null;
                        }
                    }
                }
                // Drops the '&' added at the start.
                tmp = tmp.substring(1).trim();
                if (tmp.length() == 0) {
                    tmp = null;
                }
                return tmp;
            }
            return null;
        }

        private static String format(final String src) {
            return src;
        }

        private static String concat(final String src, final String ex) {
            return null != src ? src + ex : ex;
        }
    }
}
