/*
 * Fetches text over HTTP through one shared Apache HttpClient and can keep each response body in a
 * disc cache file, reusing its stored Last-Modified and ETag values for conditional requests. Once
 * initialize has built the pooled client and the cookie store, getRemoteData sends an HttpDataTask
 * through fill (service-wide defaults), process (URI, headers, parameters, cache key and file) and
 * execute. Based on the task's cache mode, execute serves the cache file, the network, or the
 * cache as a fallback. A cache file holds a serialized HttpDataHeader followed by the body. Reads
 * and writes for one cache key share a ReentrantLock looked up by key. Service-wide defaults live
 * in static fields set by the setters, and callbacks on the task report start, errors, dirty-cache
 * reads and completion.
 */
package com.garlavo.common.connection;

import android.content.Context;
import android.text.TextUtils;

import com.garlavo.common.connection.assist.UnicodeReader;
import com.garlavo.common.connection.cache.disc.DiscCache;
import com.garlavo.common.connection.cache.disc.impl.FileCountLimitedDiscCache;
import com.garlavo.common.connection.cache.disc.impl.UnlimitedDiscCache;
import com.garlavo.common.connection.cookie.CookieDispatcher;
import com.garlavo.common.connection.cookie.SQLiteCookieStore;
import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.connection.util.FileUtil;
import com.garlavo.common.connection.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntityHC4;
import org.apache.http.client.methods.HttpGetHC4;
import org.apache.http.client.methods.HttpPostHC4;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLContextBuilder;
import org.apache.http.conn.ssl.SSLContexts;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.HttpEntityWrapperHC4;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.client.RequestWrapper;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.CharArrayBuffer;
import org.apache.http.util.EntityUtilsHC4;

/**
 * 可以充分利用缓存机制, 以及通过正确解析自身需求的缓存机制, 利用HTTP协议
 * <p>例如:</p>
 * <p>在调用{@link #setDiscCache(DiscCache)} 的情况下</p>
 * <pre>
 * HttpDataService.setDiscCache(new FileCountLimitedDiscCache(StorageUtil.getCacheDirectory(getActivity()), 10));
 * String result = HttpDataService.getRemoteData(HttpDataTask.obtain(URI));
 * </pre>
 * <p>当第一次调用{@link #getRemoteData(HttpDataTask)} 的 <code>get</code> 方法的时候,
 * 将通过{@link HttpDataTask.DefaultKeyGenerator} 以及<code>URI</code>生成一个key, 并查找本地缓存目录中, 是否有合适的缓存文件存在,
 * 如果没有找到缓存, 便会通过<code>URI</code>从网络端请求远程数据, 通过<code>KeyGenerator</code>生成key,
 * 并通过<code>DiscCache</code>把远程数据保存在key生成的文件中.</p>
 * <p>当第二次调用的时候, 如果着第二次请求和上次请求的<code>URI</code>, 以及这个URI的<code>POST</code>数据是一致的( 对于系统来说是一致的,
 * 或者换种说法是, 系统会依据这些<code>URI</code>, <code>Parameters</code>以及 <code>HEADER</code> 自动生成一个key,
 * 来标记它们), 就会尝试运用缓存数据, 但是同样也会从网络端尝试着请求远程数据. 这个时候, 系统会判断, 这个远程数据是否有标记, 如果存在,
 * 就会在请求的时候, 附带这些信息, 这个正是利用了HTTP协议里面的协议缓存部分.</p>
 */
public final class HttpDataService {

    //// ===========================================================
    //// CONSTANTS
    //// ===========================================================

    public static final int DEFAULT_CONNECTION_TIMEOUT = 60 * 1000;

    public static final int DEFAULT_SOCKET_TIMEOUT = 60 * 1000;

    public static final String CACHE_CONTROL_NO_CACHE = "no-cache";

    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";

    public static final String HEADER_USER_AGENT = "User-Agent";

    public static final String HEADER_CACHE_CONTROL = "Cache-Control";

    public static final String HEADER_IF_NONE_MATCH = "If-None-Match";

    public static final String HEADER_ETAG = "Etag";

    public static final String HEADER_IF_MODIFIED_SINCE = "If-Modified-Since";

    public static final String HEADER_LAST_MODIFIED = "Last-Modified";

    public static final String HEADER_GEO_COORD = "Geo-Coord";

    public static final String ENCODING_GZIP = "gzip";

    public static final String DEFAULT_ACCEPT_ENCODING = "gzip, deflate";

    private static final String POST_ENTITY_ENCODING = "UTF-8";

    /**
     * Sentinel returned by processParameters when there is nothing to send, which yields a POST
     * with no body; processParameters compares against it by identity and swaps in a fresh list
     * before adding, so it is not appended to there.
     */
    private static final List<NameValuePair> EMPTY_PARAMETERS = new ArrayList<NameValuePair>();

    /**
     * Maps cache keys to the lock that serializes file access for that key; processLock reads and
     * writes it only while synchronized on the map. With weak keys, an entry can be dropped once
     * no caller still references the key string, and a later task for that key then gets a new
     * lock.
     */
    private static final Map<String, ReentrantLock> LOCKS_ROSTER = new WeakHashMap<String, ReentrantLock>();

    public static final String DEFAULT_CACHE_DIRECTORY = "data-cache";

    /**
     * Pool limits: at most 200 open connections overall and 50 to any single route.
     */
    private static final int CONNECTION_MANAGER_MAX_TOTAL = 200;

    private static final int CONNECTION_MANAGER_MAX_PERROUTE = 50;

    /**
     * Milliseconds a request waits to lease a connection from the pool before failing.
     */
    private static final int DEFAULT_CONNECTION_REQUEST_TIMEOUT = 60000;

    /**
     * User-Agent sent when the platform's http.agent system property is empty at initialize time.
     */
    private static final String DEFAULT_USER_AGENT = "Android Mobile";


    //// ===========================================================
    //// PRIVATE MEMBERS
    //// ===========================================================

    private static volatile boolean sInitialized;

    /**
     * Built once by initialize and null until then; getHttpClient hands it out without the
     * initialization check the other public methods make.
     */
    private static HttpClient HTTP_CLIENT;

    /**
     * Default cache for tasks that carry none; while it is null and the task has none, process
     * assigns no key or file, so nothing is read from or written to disc.
     */
    private static DiscCache sDiscCache;

    /**
     * Held only until initialize passes it to the cookie store; after that, setCookieDispatcher
     * talks to the store directly.
     */
    private static CookieDispatcher sCookieDispatcher;

    private static SQLiteCookieStore sCookieStore;

    /**
     * Default cache mode: network only, so no cache file is read unless a task or
     * setDefaultCacheMode asks for it.
     */
    private static HttpDataTask.CacheMode sCacheMode = HttpDataTask.CacheMode.READ_NETWORK_ONLY;

    private static HttpDataTask.RequestMode sRequestMode = HttpDataTask.RequestMode.AUTO;

    private static HttpDataTask.KeyGenerator sGenerator = HttpDataTask.DefaultKeyGenerator.getInstance();

    private static HttpDataExecutionCallback sExecutionCallback = null;

    /**
     * Default request headers, used whole by process when a task has none of its own; they are not
     * merged with task headers.
     */
    private static Header[] sRequestHeaders;

    private static String                 sDefaultUserAgent = DEFAULT_USER_AGENT;


    //// ===========================================================
    //// CONSTRUCTORS
    //// ===========================================================

    private HttpDataService() {
    }


    //// ===========================================================
    //// PUBLIC METHODS
    //// ===========================================================

    public static void initialize(Context context) {
        initialize(context, new HttpDataServiceConfig.Builder(context).build());
    }

    /**
     * Later calls only log a warning, so the first configuration stays in force for the life of
     * the process.
     */
    public static void initialize(Context context, HttpDataServiceConfig config) {
        if (sInitialized) {
            HttpDataServiceLog.w("Service has already been initialized.");
            return;
        }

        // A non-empty platform http.agent value replaces the built-in User-Agent for every later
        // request that does not set its own.
        final String tempUserAgent = System.getProperty("http.agent");
        if (!TextUtils.isEmpty(tempUserAgent)) {
            sDefaultUserAgent = tempUserAgent;
        }


        // The pool uses a registry with plain sockets for http and a socket factory built from the
        // config's trust store and hostname verifier for https.
        PoolingHttpClientConnectionManager manager = new PoolingHttpClientConnectionManager(

                newSchemeRegistry(config
                        .trustStore, config.hostnameVerifier)
        );
        manager.setMaxTotal(CONNECTION_MANAGER_MAX_TOTAL);
        manager.setDefaultMaxPerRoute(CONNECTION_MANAGER_MAX_PERROUTE);

        final SQLiteCookieStore cookieStore = new SQLiteCookieStore(context);
        // Hands over any dispatcher that was registered before initialization.
        cookieStore.setCookieDispatcher(sCookieDispatcher);
        sCookieStore = cookieStore;

        // Only the connection-request timeout is fixed here; the connect and socket timeouts and
        // the cookie spec come from the config.
        RequestConfig requestConfig = RequestConfig.custom()
                .setConnectionRequestTimeout(DEFAULT_CONNECTION_REQUEST_TIMEOUT)
                .setConnectTimeout(config.connectTimeout)
                .setSocketTimeout(config.socketTimeout)
                .setCookieSpec(config.cookieSpecs)
                .build();
        // The log interceptor is placed at the head of the request interceptor chain, and the
        // route planner comes from the config.
        HTTP_CLIENT = HttpClients.custom()
                .setConnectionManager(manager)
                .setDefaultCookieStore(sCookieStore)
                .setDefaultRequestConfig(requestConfig)
                .addInterceptorFirst(new LogInterceptor())
                .setRoutePlanner(config.routePlanner)
                .build();

        // Set last, so the guards in the other public methods see true only after the client and
        // cookie store both exist.
        sInitialized = true;
    }

    public static void addCookie(Cookie cookie) {
        if (!sInitialized) {
            throw new UnsupportedOperationException("Must call initialize()");
        }
        sCookieStore.addCookie(cookie);
    }

    /**
     * Builds a cookie for the whole domain (path "/") with no expiry set, then stores it through
     * the guarded overload.
     */
    public static void addCookie(final String domain, final String name, final String value) {
        BasicClientCookie c = new BasicClientCookie(name, value);
        c.setDomain(domain);
        c.setPath("/");
        addCookie(c);
    }

    public static void addCookies(Collection<Cookie> cookies) {
        if (!sInitialized) {
            throw new UnsupportedOperationException("Must call initialize()");
        }
        sCookieStore.addCookies(cookies);
    }

    /**
     * Convenience overloads wrap their arguments in an HttpDataTask and go through the task-based
     * entry point.
     */
    public static String getRemoteData(String curi)
            throws ConnectionException, NotFoundException {
        return getRemoteData(HttpDataTask.obtain(curi));
    }

    public static String getRemoteData(String curi, boolean post)
            throws ConnectionException, NotFoundException {
        return getRemoteData(HttpDataTask.obtain(curi, post));
    }

    public static String getRemoteData(String curi, List<NameValuePair> params)
            throws ConnectionException, NotFoundException {
        return getRemoteData(HttpDataTask.obtain(curi, params));
    }

    public static String getRemoteData(String curi, List<NameValuePair> params, HttpDataTask.CacheMode cmode)
            throws ConnectionException, NotFoundException {
        return getRemoteData(HttpDataTask.obtain(curi, params, cmode));
    }

    /**
     * Throws UnsupportedOperationException before initialize. The result can be null when the
     * response has no entity or an empty body.
     */
    public static String getRemoteData(HttpDataTask task)
            throws ConnectionException, NotFoundException {
        if (!sInitialized) {
            throw new UnsupportedOperationException("Must call initialize()");
        }
        return executeAndProcess(task);
    }

    public static void clearCookies(boolean reset) {
        if (!sInitialized) {
            throw new UnsupportedOperationException("Must call initialize()");
        }
        sCookieStore.clear(reset);
    }

    /**
     * A null or blank domain returns every stored cookie. Otherwise the domain is trimmed first,
     * so "  host  " looks up "host", and a null answer from the store becomes an empty list.
     */
    public static List<Cookie> getCookiesByDomain(final String domain) {
        if (!sInitialized) {
            throw new UnsupportedOperationException("Must call initialize()");
        }
        List<Cookie> result;
        if (domain == null || domain.trim().length() == 0) {
            result = sCookieStore.getCookies();
        } else {
            result = sCookieStore.getCookiesByDomain(domain.trim());
            if (result == null) {
                result = new ArrayList<Cookie>();
            }
        }
        return result;
    }

    /**
     * 获取本地包装的HTTP客户端
     *
     * @return {@link HttpClient}
     */
    public static HttpClient getHttpClient() {
        return HTTP_CLIENT;
    }

    /**
     * Affects only tasks processed afterwards that carry no cache of their own; null turns default
     * caching off.
     */
    public static void setDiscCache(DiscCache discCache) {
        sDiscCache = discCache;
    }

    /**
     * Before initialize there is no store yet, so the dispatcher is parked in a static field until
     * initialize passes it on.
     */
    public static void setCookieDispatcher(CookieDispatcher dispatcher) {
        if (sInitialized) {
            sCookieStore.setCookieDispatcher(dispatcher);
        } else {
            sCookieDispatcher = dispatcher;
        }
    }

    /**
     * Null is rejected, because fill copies this value into every task without a mode and execute
     * dereferences it.
     */
    public static void setDefaultCacheMode(HttpDataTask.CacheMode mode) {
        if (mode == null) {
            throw new IllegalStateException("Cache mode cannot be null.");
        }
        sCacheMode = mode;
    }

    public static void setDefaultRequestMode(HttpDataTask.RequestMode mode) {
        if (mode == null) {
            throw new IllegalStateException("Request mode cannot be null.");
        }
        sRequestMode = mode;
    }

    public static void setDefaultKeyGenerator(HttpDataTask.KeyGenerator generator) {
        if (generator == null) {
            throw new IllegalStateException("Key generator cannot be null.");
        }
        sGenerator = generator;
    }

    public static void setDefaultExecutionCallback(HttpDataExecutionCallback callback) {
        sExecutionCallback = callback;
    }

    /**
     * A null or empty map clears the defaults. Otherwise each entry becomes one BasicHeader, in
     * the map's iteration order, filling an array sized to the map.
     */
    public static void setHttpHeaders(Map<String, String> headerMaps) {
        Header[] headers = null;
        if (headerMaps == null || headerMaps.isEmpty()) {
            headers = null;
        } else {
            int headerCounts = 0;
            headers = new Header[headerMaps.size()];
            for (Map.Entry<String, String> entry : headerMaps.entrySet()) {
                final String headerKey = entry.getKey();
                final String headerValue = entry.getValue();
                headers[headerCounts++] = new BasicHeader(headerKey, headerValue);
            }
        }

        sRequestHeaders = headers;
    }

    /**
     * Maps URI scheme names to socket factories for the pooling connection manager.
     */
    public static Registry<ConnectionSocketFactory> newSchemeRegistry(KeyStore keyStore, X509HostnameVerifier verifier) {
        Registry<ConnectionSocketFactory> registry = RegistryBuilder.<ConnectionSocketFactory>create()
                .register("http", PlainConnectionSocketFactory.INSTANCE)
                .register("https", newSSLSocketFactory(keyStore, verifier))
                .build();
        return registry;
    }

    /**
     * With a key store, only its certificates are used as trust material. If building the SSL
     * context throws, the error is printed and the library's default socket factory is returned
     * instead. A null verifier falls back to the browser-compatible hostname verifier.
     */
    public static SSLConnectionSocketFactory newSSLSocketFactory(KeyStore keyStore, X509HostnameVerifier verifier) {
        SSLContextBuilder builder = SSLContexts.custom();

        SSLContext result = null;

        try {
            if (keyStore != null) {
                builder.loadTrustMaterial(keyStore);
            } else {
                // no trust store given: use the platform's default trust managers
                builder.loadTrustMaterial((KeyStore) null);
            }
            result = builder.build();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        }

        return null == result ? SSLConnectionSocketFactory.getSocketFactory() :
                new SSLConnectionSocketFactory(result, verifier == null ?
                        SSLConnectionSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER : verifier);
    }

    /**
     * These overloads pass null for the directory (meaning the default name) and -1 for the limit
     * (meaning unlimited).
     */
    public static DiscCache newDiscCache(Context context) {
        return newDiscCache(context, null, -1);
    }

    public static DiscCache newDiscCache(Context context, String cacheDir) {
        return newDiscCache(context, cacheDir, -1);
    }

    public static DiscCache newDiscCache(Context context, int maxNumberOfCachedFiles) {
        return newDiscCache(context, null, maxNumberOfCachedFiles);
    }

    /**
     * The directory name defaults to "data-cache" under the app's individual cache directory. A
     * limit above zero, such as 10, gives a file-count-limited cache with that limit; zero or any
     * negative value gives an unlimited cache.
     */
    public static DiscCache newDiscCache(Context context, String cacheDir, int maxNumberOfCachedFiles) {
        File individualCacheDir = StorageUtil.getIndividualCacheDirectory(context,
                                                                          cacheDir == null ? DEFAULT_CACHE_DIRECTORY : cacheDir);
        if (maxNumberOfCachedFiles > 0) {
            return new FileCountLimitedDiscCache(individualCacheDir, maxNumberOfCachedFiles);
        } else {
            return new UnlimitedDiscCache(individualCacheDir);
        }
    }

    /**
     * Checks each comma-separated element of a Content-Encoding header, ignoring case. "identity,
     * GZIP" gives true, while a null header or one without a gzip element gives false.
     */
    public static boolean usingGzip(Header encoding) {
        boolean result = false;
        if (null != encoding) {
            HeaderElement[] encodingElements = encoding.getElements();
            if (null != encodingElements) {
                final int length = encodingElements.length;
                for (int i = 0; i < length; i++) {
                    HeaderElement element = encodingElements[i];
                    if (null != element) {
                        if (ENCODING_GZIP.equalsIgnoreCase(element.getName())) {
                            result = true;
                            break;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns null when the entity declares no charset or its Content-Type cannot be parsed, since
     * the ParseException is discarded.
     */
    public static String getContentCharSet(final HttpEntity entity) {
        String result = null;
        try {
            result = EntityUtilsHC4.getContentCharSet(entity);
        } catch (ParseException e) {
        }
        return result;
    }


    //// ===========================================================
    //// PRIVATE METHODS
    //// ===========================================================

    private static String executeAndProcess(HttpDataTask task)
            throws ConnectionException, NotFoundException {
        // A null task fails before any callback runs, because there is no task to report to.
        if (task == null) {
            throw new ConnectionException("Task has not been specificed.");
        }
        // Must come before logging and execute, which read the cache mode, request mode, key
        // generator and callback that fill supplies.
        fill(task);

        if (task.parameters != null) {
            HttpDataServiceLog.url(task.uri, task.parameters);
        } else {
            HttpDataServiceLog.url(task.uri, task.requestMode == HttpDataTask.RequestMode.POST);
        }

        if (task.callback != null) {
            task.callback.onExecutionStarted(task);
        }

        String result = null;

        // Each failure is reported to the matching callback and then rethrown unchanged to the
        // caller.
        try {
            result = execute(task);
        } catch (NotFoundException e) {
            if (task.callback != null) {
                task.callback.onNotFoundError(task);
            }
            throw e;
        } catch (ConnectionException e) {
            if (task.callback != null) {
                task.callback.onConnectionError(task);
            }
            throw e;
        }

        // Dirty result types (set by execute) are reported before completion, so listeners learn
        // the data may be stale.
        if (task.resultType.dirty && task.callback != null) {
            task.callback.onReadingDirtyCache(task);
        }

        HttpDataServiceLog.content(task.uri, task.resultType.name, result);

        if (task.callback != null) {
            task.callback.onExecutionCompleted(task, result);
        }

        return result;
    }

    private static String execute(HttpDataTask task)
            throws ConnectionException, NotFoundException {
        // Fills in the request URI, parameters, cache key and cache file that the steps below
        // depend on.
        process(task);
        // The cached copy is consulted only when the mode reads the cache and a file for this key
        // already exists. The key's lock keeps a concurrent store for the same key from being seen
        // half-written.
        if (task.cacheMode.readCache && task.file != null && task.file.exists()) {
            processLock(task);
            task.lock.lock();
            try {
                // Cache-only modes answer from the file and never contact the server.
                if (!task.cacheMode.readNetwork) {
                    task.resultType = HttpDataTask.ResultType.CACHE;
                    return readCache(task);
                }
                // In other modes, only the stored header is loaded, so request can send
                // If-Modified-Since and If-None-Match.
                processHeader(task);
            } finally {
                task.lock.unlock();
            }
        }

        // Reached when the mode forbids the network and no cache file could be served above.
        if (!task.cacheMode.readNetwork) {
            throw new ConnectionException("Failed to read cache file.");
        }

        HttpResponse response = null;

        try {
            // A transport failure is passed on with status -1, so readCacheOnError either rethrows
            // it or serves the cache.
            response = request(task);
        } catch (ConnectionException e) {
            return readCacheOnError(task, e, -1);
        }

        //Set the status
        task.responseHeaders = response.getAllHeaders();
        // When there is no status line, the status checks are skipped and the entity is treated as
        // a normal body.
        StatusLine statusLine = response.getStatusLine();
        if (statusLine != null) {
            int status = statusLine.getStatusCode();
            task.statusCode = status;
            // A 304 carries no body, so the entity is released and the stored copy is served;
            // without a cache file there is nothing to serve, which is reported as an error.
            if (status == 304) {
                releaseConnection(response.getEntity());
                if (task.file == null || !task.file.exists()) {
                    throw new ConnectionException("Cannot find the cache file.");
                }
                task.resultType = HttpDataTask.ResultType.CACHE_304;
                return readCacheLocked(task);
            } else if (status >= 300) {
                releaseConnection(response.getEntity());
                return readCacheOnError(task, null, status);
            }
        }

        // Storing needs both a mode that allows it and a file, which exists only when a disc cache
        // is in use.
        boolean storeCache = task.cacheMode.storeCache && task.file != null;
        if (storeCache) {
            File parent = task.file.getParentFile();
            if (!parent.exists()) {
                // Also accepts a directory that another thread created in the meantime. When the
                // directory cannot be made, storing is skipped but the body is still returned.
                if (parent.mkdirs() || parent.exists()) {
                    StorageUtil.makeNomediaDirectory(parent);
                } else {
                    storeCache = false;
                }
            }
        }
        if (storeCache) {
            // Only the last Cache-Control header is checked, and it must equal "no-cache" after
            // trimming, ignoring case; a value such as "no-cache, private" does not match, so that
            // response is still stored.
            Header cacheControl = response.getLastHeader(HttpDataService.HEADER_CACHE_CONTROL);
            if (null != cacheControl) {
                final String value = cacheControl.getValue();
                if (null != value) {
                    final String cacheControlValue = value.trim();
                    if (HttpDataService.CACHE_CONTROL_NO_CACHE.equalsIgnoreCase(cacheControlValue)) {
                        storeCache = false;
                    }
                }
            }
        }
        HttpEntity entity = response.getEntity();

        String data = null;
        // With no entity, only the header is written when storing; a failure to write is ignored,
        // and the caller receives null marked as a network result.
        if (entity == null) {
            if (storeCache) {
                task.header = generateHeader(response);
                task.header.contentLength = 16L;

                processLock(task);
                task.lock.lock();
                try {
                    storeCache(task, null);
                } catch (ConnectionException e) {
                } finally {
                    task.lock.unlock();
                }
            }
            task.resultType = HttpDataTask.ResultType.NETWORK;
            data = null;
        } else {

            String charset = null;
            Header contentEncoding = entity.getContentEncoding();
            // A gzip body is wrapped for decompression, and its length then reads as -1.
            if (usingGzip(contentEncoding)) {
                entity = new GzipDecompressingEntity(entity);
                charset = getContentCharSet(entity);
            } else {
                charset = getContentCharSet(entity);
                if (charset == null && contentEncoding != null) {
                    charset = task.charset;
                }
            }

            // Final fallback to the task's charset, which may itself be null; decode then uses
            // ISO-8859-1.
            if (charset == null) {
                charset = task.charset;
            }

            long contentLength = entity.getContentLength();

            // decode sizes its buffer with an int cast, so larger declared lengths are refused; an
            // unknown length of -1 passes this check.
            if (contentLength <= Integer.MAX_VALUE) {
                // When storing, the body is written to the file and then read back from it while
                // the lock is held, so the caller gets the same decoding path as a cache read and
                // no other reader sees a partial file.
                if (storeCache) {
                    task.header = generateHeader(response);
                    task.header.contentLength = contentLength;
                    task.header.charset = charset;

                    processLock(task);
                    task.lock.lock();
                    try {
                        storeCache(task, entity);
                        task.resultType = HttpDataTask.ResultType.NETWORK;
                        data = readCache(task);
                    } finally {
                        task.lock.unlock();
                    }
                } else {
                    // Without storing, the stream is decoded directly. An IllegalStateException
                    // (content already consumed) and any I/O error both become
                    // ConnectionException.
                    try {
                        task.resultType = HttpDataTask.ResultType.NETWORK;
                        data = decode(entity.getContent(), charset, contentLength);
                    } catch (IllegalStateException e) {
                        throw new ConnectionException(e);
                    } catch (IOException e) {
                        throw new ConnectionException(e);
                    }
                }
            } else {
                releaseConnection(entity);
                throw new ConnectionException("Content is too large.");
            }
        }

        return data;
    }

    /**
     * Only fields left null are replaced, so a task's own settings always take precedence over the
     * service-wide defaults.
     */
    private static void fill(HttpDataTask task) {
        if (task.cacheMode == null) {
            task.cacheMode = sCacheMode;
        }
        if (task.requestMode == null) {
            task.requestMode = sRequestMode;
        }
        if (task.keyGenerator == null) {
            task.keyGenerator = sGenerator;
        }
        if (task.callback == null) {
            task.callback = sExecutionCallback;
        }
    }

    private static void process(HttpDataTask task) throws ConnectionException {
        // An empty URI and one that URI.create rejects both surface as ConnectionException.
        if (TextUtils.isEmpty(task.uri)) {
            throw new ConnectionException("URI has not been specificed.");
        }

        try {
            task.rawUri = URI.create(task.uri);
        } catch (IllegalArgumentException e) {
            throw new ConnectionException("Illegal uri.", e);
        }

        if (task.requestHeaders == null) {
            task.requestHeaders = sRequestHeaders;
        }

        // AUTO keeps the query in the URI and sends a POST only if the task has parameters. Every
        // other mode strips the query and merges it into the parameters, and because
        // processParameters never returns null, request then always builds a POST.
        if (task.requestMode == HttpDataTask.RequestMode.AUTO) {
            task.requestUri = task.rawUri;
            task.requestParameters = task.parameters;
        } else {
            task.requestUri = removeQuery(task.rawUri);
            task.requestParameters = processParameters(task);
        }

        if (task.discCache == null) {
            task.discCache = sDiscCache;
        }

        // The key is generated after the request URI and parameters are set, so the generator can
        // see them; the cache file is whatever the disc cache maps that key to.
        if (task.discCache != null) {
            task.key = task.keyGenerator.generate(task);
            task.file = task.discCache.get(task.key);
        }
    }

    /**
     * Creates the per-key lock lazily, once per task. Holding the roster's monitor while looking
     * up and inserting makes two threads with the same key end up with the same lock.
     */
    private static void processLock(HttpDataTask task) {
        if (task.lock == null) {
            synchronized (LOCKS_ROSTER) {
                task.lock = LOCKS_ROSTER.get(task.key);
                if (task.lock == null) {
                    task.lock = new ReentrantLock();
                    LOCKS_ROSTER.put(task.key, task.lock);
                }
            }
        }
    }

    /**
     * Reads only the header at the start of the cache file. An I/O failure leaves the header null,
     * so the request is sent without conditional headers.
     */
    private static void processHeader(HttpDataTask task) {
        if (task.file.exists()) {
            InputStream input = null;
            try {
                input = new BufferedInputStream(new FileInputStream(task.file));
                task.header = HttpDataHeader.read(input);
            } catch (IOException e) {
            } finally {
                FileUtil.closeQuietly(input);
            }
        }
    }

    /**
     * Sends a GET when there are no request parameters, and otherwise a POST whose UTF-8 form body
     * is omitted when the list is empty.
     */
    private static HttpResponse request(HttpDataTask task)
            throws ConnectionException {
        HttpUriRequest request = null;

        if (task.requestParameters == null) {
            request = new HttpGetHC4(task.requestUri);
        } else {
            HttpPostHC4 postRequest = new HttpPostHC4(task.requestUri);
            if (!task.requestParameters.isEmpty()) {
                UrlEncodedFormEntityHC4 entity;
                try {
                    entity = new UrlEncodedFormEntityHC4(task.requestParameters, POST_ENTITY_ENCODING);
                } catch (UnsupportedEncodingException e) {
                    throw new ConnectionException(e);
                }
                postRequest.setEntity(entity);
            }
            request = postRequest;
        }

        final Header[] requestHeaders = task.requestHeaders;
        if (requestHeaders != null) {
            // setHeaders replaces every header on the request with the task's array.
            request.setHeaders(requestHeaders);
        }

        // User-Agent and Accept-Encoding are added only when the caller did not supply them, so
        // caller values win.
        if (!request.containsHeader(HEADER_USER_AGENT)) {

            request.addHeader(HEADER_USER_AGENT, sDefaultUserAgent);
        }

        if (!request.containsHeader(HEADER_ACCEPT_ENCODING)) {
            request.addHeader(HEADER_ACCEPT_ENCODING, ENCODING_GZIP);
        }

        // Validators from the cached header overwrite any caller-supplied conditional headers, so
        // a 304 always refers to the stored copy.
        if (task.header != null) {
            String temp = task.header.lastModified;
            if (temp != null) {
                request.setHeader(HEADER_IF_MODIFIED_SINCE, temp);
            }
            temp = task.header.eTag;
            if (temp != null) {
                request.setHeader(HEADER_IF_NONE_MATCH, temp);
            }
        }

        HttpResponse response = null;
        try {
            // Any IOException from the client, including protocol errors, is wrapped as
            // ConnectionException.
            response = HTTP_CLIENT.execute(request);
        } catch (IOException e) {
            throw new ConnectionException("Failed to execute request.", e);
        }
        return response;
    }

    /**
     * Throws when the mode does not allow a fallback or no cache file exists. A given transport
     * exception is rethrown as-is; otherwise 404 becomes NotFoundException and, for example, 500
     * becomes "HTTP 500 error.". Callers pass -1 only together with an exception.
     */
    private static String readCacheOnError(HttpDataTask task,
                                           final ConnectionException connectionException, int statusCode)
            throws ConnectionException, NotFoundException {
        boolean exception = false;
        if (!task.cacheMode.readCacheOnError) {
            exception = true;
        } else if (task.file == null || !task.file.exists()) {
            exception = true;
        }
        if (exception) {
            if (connectionException != null) {
                throw connectionException;
            }
            if (statusCode == 404) {
                throw new NotFoundException("HTTP 404 error.");
            } else {
                throw new ConnectionException("HTTP " + statusCode + " error.");
            }
        }

        task.resultType = HttpDataTask.ResultType.CACHE_ERROR;
        return readCacheLocked(task);
    }

    /**
     * Wraps readCache in the key's lock for call sites that do not already hold it.
     */
    private static String readCacheLocked(HttpDataTask task) throws ConnectionException {
        processLock(task);
        task.lock.lock();
        try {
            return readCache(task);
        } finally {
            task.lock.unlock();
        }
    }

    /**
     * Callers must hold the key's lock. A header already loaded by processHeader or just written
     * by storeCache is skipped rather than parsed again. The stored charset and content length
     * then drive decoding of the rest of the file.
     */
    private static String readCache(HttpDataTask task) throws ConnectionException {
        if (!task.file.exists()) {
            throw new ConnectionException("Cannot found cache file.");
        }
        String result = null;
        InputStream input = null;
        try {
            try {
                input = new BufferedInputStream(new FileInputStream(task.file));
                if (task.header == null) {
                    task.header = HttpDataHeader.read(input);
                } else {
                    HttpDataHeader.skipHeader(input);
                }
                String charset = task.header.charset;
                if (charset == null) {
                    charset = task.charset;
                }
                result = decode(input, charset, task.header.contentLength);
            } catch (IOException e) {
                throw new ConnectionException(e);
            } catch (SecurityException e) {
                throw new ConnectionException(e);
            }
        } finally {
            FileUtil.closeQuietly(input);
        }
        return result;
    }

    /**
     * Runs under the key's lock. The old file is deleted first, then the header and the entity
     * body are written. On any failure the partial file is deleted, and the content stream is
     * closed in every case. The disc cache is told about the file only after a successful write,
     * because every failure throws before reaching that point.
     */
    private static void storeCache(HttpDataTask task, HttpEntity entity) throws ConnectionException {
        deleteFileQuietly(task.file);
        InputStream contentInput = null;
        try {
            if (entity != null) {
                try {
                    contentInput = entity.getContent();
                } catch (IllegalStateException e) {
                    throw new ConnectionException(e);
                } catch (IOException e) {
                    throw new ConnectionException(e);
                }
            }

            boolean result = false;
            OutputStream output = null;
            try {
                try {
                    output = new BufferedOutputStream(new FileOutputStream(task.file));
                    task.header.write(output);
                    if (contentInput != null) {
                        FileUtil.copyStream(contentInput, output);
                    }
                    result = true;
                } catch (IOException e) {
                    throw new ConnectionException(e);
                } finally {
                    FileUtil.closeQuietly(output);
                }
            } finally {
                if (!result) {
                    deleteFileQuietly(task.file);
                }
            }
        } finally {
            FileUtil.closeQuietly(contentInput);
        }
        task.discCache.put(task.key, task.file);
    }

    /**
     * A null stream gives null, and so does an empty body, never an empty string. The content
     * length only sets the initial buffer size: a length of 100 reserves 100 chars, while 0 or -1
     * (as with gzip) reserves 4096. The input is read in 1024-char chunks.
     */
    private static String decode(InputStream input, String charset, long contentLength)
            throws IOException {
        String result = null;
        if (input != null) {
            int capacity = 4096;
            if (contentLength > 0) {
                capacity = (int) contentLength;
            }
            if (charset == null) {
                charset = "ISO-8859-1";
            }
            UnicodeReader reader = null;
            try {
                reader = new UnicodeReader(input, charset);
                CharArrayBuffer buffer = new CharArrayBuffer(capacity);
                final char[] tmp = new char[1024];
                int l;
                while ((l = reader.read(tmp)) != -1) {
                    buffer.append(tmp, 0, l);
                }
                if (buffer.length() > 0) {
                    result = buffer.toString();
                }
            } finally {
                FileUtil.closeQuietly(reader);
            }
        }
        return result;
    }

    // Private Utility Methods

    /**
     * Releases the connection by closing the entity's content stream.
     *
     * @param entity
     */
    private static void releaseConnection(final HttpEntity entity) {
        if (null != entity) {
            try {
                InputStream inputStream = entity.getContent();
                FileUtil.closeQuietly(inputStream);
            } catch (IllegalStateException e) {
            } catch (IOException e) {
            }
        }
    }

    /**
     * A missing file is ignored, as are the boolean result of delete and any SecurityException;
     * the file itself must not be null.
     */
    private static void deleteFileQuietly(final File file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (SecurityException e) {

        }
    }

    /**
     * Captures only the last Last-Modified and Etag headers, which HttpClient matches ignoring
     * case; the callers fill in content length and charset.
     */
    private static HttpDataHeader generateHeader(final HttpResponse response) {
        HttpDataHeader result = new HttpDataHeader();
        Header tempHeader = null;

        tempHeader = response.getLastHeader(HEADER_LAST_MODIFIED);
        if (null != tempHeader) {
            result.lastModified = tempHeader.getValue();
        }

        tempHeader = response.getLastHeader(HEADER_ETAG);
        if (null != tempHeader) {
            result.eTag = tempHeader.getValue();
        }

        return result;
    }

    /**
     * Task parameters come first, followed by the query pairs. For the query "a=1&b&c=1=2", it
     * adds a=1 and b with a null value, and drops c=1=2 because it splits into three tokens. Names
     * and values are URL-decoded.
     */
    private static List<NameValuePair> processParameters(final HttpDataTask task) {
        List<NameValuePair> result = EMPTY_PARAMETERS;
        if (task.parameters != null) {
            result = new ArrayList<NameValuePair>();
            result.addAll(task.parameters);
        }
        String temp = task.rawUri.getRawQuery();
        if (!TextUtils.isEmpty(temp)) {
            StringTokenizer tokens = new StringTokenizer(temp, "&");
            while (tokens.hasMoreTokens()) {
                StringTokenizer keyValuePair = new StringTokenizer(tokens.nextToken(), "=");
                final int countTokens = keyValuePair.countTokens();
                if (countTokens > 0 && countTokens <= 2) {
                    String name = keyValuePair.nextToken();
                    if (!TextUtils.isEmpty(name)) {
                        name = URLDecoder.decode(name);

                        String value = null;
                        if (countTokens == 2) {
                            value = keyValuePair.nextToken();
                            if (!TextUtils.isEmpty(name)) {
                                value = URLDecoder.decode(value);
                            }
                        }
                        if (result == EMPTY_PARAMETERS) {
                            result = new ArrayList<NameValuePair>();
                        }
                        result.add(new BasicNameValuePair(name, value));
                    }
                }
            }
        }
        return result;
    }

    private static URI removeQuery(final URI rawUri)
            throws IllegalArgumentException {
        StringBuilder url = new StringBuilder(32);
        String tempString = null;

        // add scheme
        tempString = rawUri.getScheme();
        if (null != tempString) {
            url.append(tempString);
            url.append(':');
        }

        // add authority
        if (rawUri.isOpaque()) {
            tempString = rawUri.getRawSchemeSpecificPart();
            url.append(tempString);
        } else {
            tempString = rawUri.getRawAuthority();
            if (null != tempString) {
                url.append("//");
                url.append(tempString);
            }

            tempString = rawUri.getRawPath();
            if (null != tempString) {
                url.append(tempString);
            }
        }

        // add fragment
        tempString = rawUri.getRawFragment();
        if (null != tempString) {
            url.append('#');
            url.append(tempString);
        }

        return URI.create(url.toString());
    }

    /**
     * Wraps an entity whose body is gzip-compressed so that readers receive the decompressed
     * bytes.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapperHC4 {

        public GzipDecompressingEntity(HttpEntity entity) {
            super(entity);
        }

        /**
         * Each call wraps the wrapped entity's stream in a new GZIPInputStream, so the gzip header
         * is read as soon as the content is requested.
         */
        @Override
        public InputStream getContent() throws IOException {
            InputStream wrappedIn = wrappedEntity.getContent();
            return new GZIPInputStream(wrappedIn);
        }

        @Override
        public long getContentLength() {
            // length of ungzipped content is not known
            return -1;
        }
    }

    /**
     * Request interceptor that logs the target URL and every request header, but only while header
     * logging is enabled.
     */
    private static final class LogInterceptor implements HttpRequestInterceptor {

        @Override
        public void process(HttpRequest request, HttpContext httpContext) throws HttpException, IOException {
            if (!HttpDataServiceLog.isHeaderLoggerEnable()) {
                return;
            }
            final String url = extractPath(request);
            if (null != url) {
                HttpDataServiceLog.h(url, request.getAllHeaders());
            }
        }

        /**
         * Unwraps any chain of RequestWrapper objects to reach the request that was originally
         * executed. It returns that request's URI as text, or null when it is not an
         * HttpUriRequest, in which case nothing is logged.
         */
        private static String extractPath(HttpRequest request) {
            HttpRequest tempRequest = request;
            while (tempRequest instanceof RequestWrapper) {
                tempRequest = ((RequestWrapper) tempRequest).getOriginal();
            }
            if (tempRequest instanceof HttpUriRequest) {
                return ((HttpUriRequest) tempRequest).getURI().toString();
            }

            return null;
        }
    }
}
