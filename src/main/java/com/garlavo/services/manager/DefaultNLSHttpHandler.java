/*
 * Sends HTTP GET and form-encoded POST requests through one shared Apache HttpClient and returns
 * each response body as a String. doGet and doPost both go through getRemoteData, which builds the
 * request, adds headers in a fixed order and fills in default User-Agent and gzip Accept-Encoding
 * values. executeRequest then runs the request, unwraps gzip bodies and decodes the text. The user
 * agent and headers set through the two setters are shared by every later request. Transport and
 * parsing failures are rethrown as NLSException, and nested helper types supply a TLS socket
 * factory and a gzip-inflating entity.
 */
package com.garlavo.services.manager;

import android.content.Context;

import com.garlavo.services.NLSException;
import com.garlavo.services.NLSHttpHandler;
import com.garlavo.services.util.NLSUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.CookiePolicy;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class DefaultNLSHttpHandler implements NLSHttpHandler {
    private static final String TAG = "NLServicesHttpHandlerImp";
    private static final String DEFAULT_CHARSET = "UTF-8";

    /**
     * Used in milliseconds for both the connect timeout and the socket read timeout, so each can
     * wait up to 60 seconds.
     */
    public static final int DEFAULT_TIMEOUT = 60000;

    public static final String HEADER_USER_AGENT = "User-Agent";
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String DEFAULT_USER_AGENT = "Mozilla/5.0 (Linux; U; Android 1.0; en-us; generic) AppleWebKit/525.10+ (KHTML, like Gecko) Version/3.0.4 Mobile Safari/523.12.2";
    public static final String DEFAULT_ACCEPT_ENCODING = "gzip";
    public static final String ENCODING_GZIP = "gzip";

    /**
     * Added as the first User-Agent header when non-null; when null, the built-in default is added
     * only if neither header map supplies one.
     */
    private String mGlobalUserAgent;
    /**
     * Held by reference, so later changes to the caller's map show up in subsequent requests; null
     * adds nothing.
     */
    private Map<String, String> mGlobalHeaders;
    /**
     * Built once in the constructor and reused for every request; its thread-safe connection
     * manager lets several threads call doGet and doPost on the same instance.
     */
    private HttpClient mClient;

    /**
     * Instantiates a new NL services http handler imp.
     *
     * @param context the context
     */
    @SuppressWarnings("unused")
    public DefaultNLSHttpHandler(Context context) {
        HttpParams connParam = new BasicHttpParams();
        HttpConnectionParams.setSoTimeout(connParam, DEFAULT_TIMEOUT);
        HttpConnectionParams.setConnectionTimeout(connParam, DEFAULT_TIMEOUT);
        HttpClientParams.setCookiePolicy(connParam, CookiePolicy.BROWSER_COMPATIBILITY);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        // Passing false returns the library's default socket factory without changing its hostname
        // verifier.
        schemeRegistry.register(new Scheme("https", newSSLSocketFactory(false), 443));

        mClient = new DefaultHttpClient(new ThreadSafeClientConnManager(connParam, schemeRegistry), connParam);
    }

    @Override
    public void setGlobalUserAgent(final String userAgent) {
        mGlobalUserAgent = userAgent;
    }

    @Override
    public void setGlobalHeaders(final Map<String, String> headers) {
        mGlobalHeaders = headers;
    }

    @Override
    public String doGet(String urlStr, Map<String, String> headers) throws NLSException {
        // A null form map is what makes getRemoteData build a GET.
        return getRemoteData(urlStr, null, headers);
    }

    @Override
    public String doPost(String urlStr, final Map<String, String> maps, final Map<String, String> headers) throws NLSException {
        // A non-null map, even an empty one, produces a POST; passing null maps here sends a GET
        // instead.
        return getRemoteData(urlStr, maps, headers);
    }

    private String getRemoteData(String url, Map<String, String> maps, Map<String, String> headMap) throws NLSException {
        HttpUriRequest req;
        if (maps != null) {
            HttpPost postReq = new HttpPost(url);
            List<NameValuePair> params = new ArrayList<>();
            for (Map.Entry<String, String> entry : maps.entrySet()) {
                NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
                params.add(pair);
            }

            UrlEncodedFormEntity formEntity;
            try {
                // Pairs are URL-encoded as UTF-8 in the map's iteration order, e.g. {q: "a b"}
                // becomes the body q=a+b.
                formEntity = new UrlEncodedFormEntity(params, DEFAULT_CHARSET);
            } catch (final UnsupportedEncodingException e) {
                throw new NLSException(e);
            }
            postReq.setEntity(formEntity);
            req = postReq;
        } else {
            req = new HttpGet(url);
        }

        // Header order matters: global user agent first, then global headers, then per-call
        // headers. addHeader appends rather than replaces, so a User-Agent in either map is sent
        // alongside the global one.
        if (mGlobalUserAgent != null) {
            req.addHeader(HEADER_USER_AGENT, mGlobalUserAgent);
        }

        addHeaders(req, mGlobalHeaders);
        addHeaders(req, headMap);

        // Defaults are added only when no earlier step set the header, so any caller-supplied
        // User-Agent or Accept-Encoding suppresses the built-in value.
        if (!req.containsHeader(HEADER_USER_AGENT)) {
            req.addHeader(HEADER_USER_AGENT, DEFAULT_USER_AGENT);
        }

        if (!req.containsHeader(HEADER_ACCEPT_ENCODING)) {
            req.addHeader(HEADER_ACCEPT_ENCODING, DEFAULT_ACCEPT_ENCODING);
        }

        return executeRequest(req);
    }

    /**
     * Appends every entry of a possibly-null map; headers already on the request with the same
     * name are kept.
     */
    private void addHeaders(HttpUriRequest req, final Map<String, String> headers) {
        if (headers != null) {
            for (Map.Entry<String, String> he : headers.entrySet()) {
                req.addHeader(he.getKey(), he.getValue());
            }
        }
    }

    /**
     * Runs the request, wraps protocol and I/O failures in NLSException, and returns the body
     * text, or null when the response has no entity. The status code is not examined, so any
     * response that carries a body yields its text.
     */
    private String executeRequest(HttpUriRequest req) throws NLSException {
        HttpResponse rsph;
        try {
            rsph = mClient.execute(req);
        } catch (final ClientProtocolException e) {
            throw new NLSException(e);
        } catch (final IOException e) {
            throw new NLSException(e);
        }

        HttpEntity entity = rsph.getEntity();

        String result = null;
        if (entity != null) {
            final Header ceheader = entity.getContentEncoding();
            final String charset;
            // A Content-Encoding that lists gzip swaps in a decompressing wrapper, so the later
            // read inflates the stream.
            if (usingGzip(ceheader)) {
                entity = new GzipDecompressingEntity(entity);
                charset = getContentCharSet(entity);
            } else {
                charset = getContentCharSet(entity) != null
                        ? getContentCharSet(entity)
                        : (ceheader != null
                           ? ceheader.getValue()
                           : null);
            }
            // A gzip-wrapped entity always reports -1 here, so the size guard only acts on
            // uncompressed responses with a declared length; a larger body cannot fit in one
            // String, so its stream is closed before failing.
            final long length = entity.getContentLength();
            if (length > Integer.MAX_VALUE) {
                releaseConnection(entity);
                throw new NLSException("Content is too large.");
            }

            try {
                // Reads the whole body; EntityUtils takes the charset from the Content-Type when
                // one is given and falls back to UTF-8 otherwise.
                result = EntityUtils.toString(entity, DEFAULT_CHARSET);
            } catch (final org.apache.http.ParseException e) {
                throw new NLSException(e);
            } catch (IOException e) {
                throw new NLSException(e);
            }
        }

        return result;
    }

    /**
     * Create SSLSocketFactory object.
     *
     * @param isAll is all site?
     * @return SSLSocketFactory object
     */
    public static SSLSocketFactory newSSLSocketFactory(boolean isAll) {
        // With false, returns the library's default factory unchanged. With true, builds an
        // SSLSocketFactoryEx over an empty key store, falls back to the default factory if any
        // step throws, and in either case sets the browser-compatible hostname verifier on the
        // returned factory.
        SSLSocketFactory ssf;
        if (!isAll) {
            ssf = SSLSocketFactory.getSocketFactory();
        } else {
            try {
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // Loading from a null stream creates an empty store; it only feeds the superclass
                // constructor, while actual sockets come from mSSLContext.
                trustStore.load(null, null);

                ssf = new SSLSocketFactoryEx(trustStore);
            } catch (Exception e) {
                ssf = SSLSocketFactory.getSocketFactory();
            }
            ssf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        }

        return ssf;
    }

    /**
     * SSLSocketFactory extension backed by its own TLS context using the platform trust managers.
     *
     * @see SSLSocketFactory
     */
    public static final class SSLSocketFactoryEx extends SSLSocketFactory {

        /**
         * Initialised with null key managers, trust managers and random source, so the JSSE
         * defaults apply; both createSocket overrides draw sockets from this context instead of
         * the superclass's.
         */
        private SSLContext mSSLContext;

        /**
         * Instantiates a new SSL socket factory ex.
         *
         * @param truststore the truststore
         * @throws NoSuchAlgorithmException  the no such algorithm exception
         * @throws KeyManagementException    the key management exception
         * @throws KeyStoreException         the key store exception
         * @throws UnrecoverableKeyException the unrecoverable key exception
         */
        public SSLSocketFactoryEx(KeyStore truststore)
                throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);

            mSSLContext = SSLContext.getInstance("TLS");
            mSSLContext.init(null, null, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose)
                throws IOException, UnknownHostException {
            // Layers TLS over an already-connected socket, then checks the host with the
            // configured verifier; on a mismatch, verify throws an SSLException, which propagates
            // instead of the socket being returned.
            Socket sslSocket = mSSLContext.getSocketFactory().createSocket(socket, host, port, autoClose);
            getHostnameVerifier().verify(host, (SSLSocket) sslSocket);
            return sslSocket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Returns an unconnected socket from the same context; the caller is responsible for
            // connecting it.
            return mSSLContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Checks if using gzip.
     *
     * @param ceheader the ceheader
     * @return true, if using gzip
     */
    public static boolean usingGzip(final Header ceheader) {
        // Matches each element of the header value, so "deflate, gzip" matches as well as "gzip";
        // the comparison ignores case, and a null header or one with no elements yields false.
        if (ceheader != null) {
            final HeaderElement[] codecs = ceheader.getElements();
            if (codecs != null) {
                for (final HeaderElement codec : codecs) {
                    if (codec != null && ENCODING_GZIP.equalsIgnoreCase(codec.getName())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * An HttpEntity that decompresses gzip content.
     */
    public static class GzipDecompressingEntity extends HttpEntityWrapper {
        /**
         * Instantiates a new gzip decompressing entity.
         *
         * @param entity the entity
         */
        public GzipDecompressingEntity(final HttpEntity entity) {
            super(entity);
        }

        @Override
        public InputStream getContent() throws IOException {
            // Each call wraps a fresh GZIPInputStream around the raw stream, so the body is
            // inflated as it is read; an invalid gzip header raises IOException here.
            return new GZIPInputStream(wrappedEntity.getContent());
        }

        @Override
        public long getContentLength() {
            // -1 marks the length as unknown, since the inflated size differs from the compressed
            // Content-Length.
            return -1;
        }
    }

    /**
     * Gets the content char set.
     *
     * @param entity the entity
     * @return the content char set
     */
    public static String getContentCharSet(final HttpEntity entity) {
        // Yields the charset parameter of the Content-Type, or null when it is absent or the
        // header cannot be parsed.
        String charset = null;
        try {
            charset = EntityUtils.getContentCharSet(entity);
        } catch (final ParseException e) {
        }

        return charset;
    }

    /**
     * Closes the entity's content stream, ignoring IllegalStateException and IOException thrown
     * while getting or closing it.
     */
    private static void releaseConnection(final HttpEntity entity) {
        if (entity != null) {
            try {
                NLSUtil.closeQuietly(entity.getContent());
            } catch (final IllegalStateException e) {
            } catch (final IOException e) {
            }
        }
    }

}
