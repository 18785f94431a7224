/*
 * Holds one process-wide Volley request queue and image loader, built by initialize and reached
 * through static getters that throw until initialize has run. The queue runs on a HurlStack whose
 * connections get the given User-Agent header and, when the flag is set, the changes made by
 * trustAll. The image loader keeps decoded bitmaps in memory, keyed by URL, in an LRU cache
 * bounded by total byte size.
 */
package com.garlavo.common.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.garlavo.common.NLCookieManager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * The app's Volley request queue and image loader. Every request carries the app's User-Agent and
 * the app's cookies;
 * with "trust all certificates" (a configuration param) HTTPS accepts any certificate.
 */
public final class NLVolley {

    /**
     * A limit in bytes, because sizeOf weighs each bitmap by its byte count: 4 × 1024 × 1024 =
     * 4,194,304, so four 512×512 ARGB_8888 bitmaps (1,048,576 bytes each) fit before the least
     * recently used one is evicted.
     */
    private static final int IMAGE_CACHE_SIZE = 4 * 1024 * 1024;

    /**
     * Assigned once, under the class lock, by initialize and never reset.
     */
    private static NLVolley sInstance;

    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private NLVolley(Context context, final String userAgent, final boolean trustAllCertificates) {
        // Every connection this queue opens passes through createConnection, so the header and the
        // trustAll changes reach all its requests.
        HurlStack stack = new HurlStack() {
            @Override
            protected HttpURLConnection createConnection(URL url) throws IOException {
                HttpURLConnection connection = super.createConnection(url);
                // With a null userAgent the header is left as the connection set it.
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                if (trustAllCertificates && connection instanceof HttpsURLConnection) {
                    trustAll((HttpsURLConnection) connection);
                }
                return connection;
            }
        };
        // The application context keeps the queue, which lives as long as the singleton, from
        // holding on to a shorter-lived context such as an activity.
        requestQueue = Volley.newRequestQueue(context.getApplicationContext(), stack);
        final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(IMAGE_CACHE_SIZE) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Weighing entries by byte count makes IMAGE_CACHE_SIZE a byte limit rather than
                // an entry count.
                return value.getByteCount();
            }
        };
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    private static void trustAll(HttpsURLConnection connection) {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain, String authType) {
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return new X509Certificate[0];
                }
            }}, new SecureRandom());
            connection.setSSLSocketFactory(context.getSocketFactory());
            connection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });
        } catch (Exception e) {
            // If the context cannot be set up, the exception is only printed and the connection
            // goes on with its default settings.
            e.printStackTrace();
        }
    }

    /** Creates the queue; later calls keep the first one. */
    public static synchronized void initialize(Context context, String userAgent, boolean trustAllCertificates) {
        // Only the first call takes effect: its context, userAgent and flag fix the queue for the
        // rest of the process, and NLCookieManager.install runs only then, before the queue is
        // built.
        if (sInstance == null) {
            NLCookieManager.install();
            sInstance = new NLVolley(context, userAgent, trustAllCertificates);
        }
    }

    /**
     * Synchronized like initialize, so a thread calling this sees the instance another thread
     * published.
     */
    public static synchronized NLVolley getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("NLVolley.initialize must be called first.");
        }
        return sInstance;
    }

    /**
     * Same as getInstance; getRequestQueue and getImageLoader also go through it and throw
     * IllegalStateException before initialize.
     */
    public static NLVolley getDefault() {
        return getInstance();
    }

    public static RequestQueue getRequestQueue() {
        return getInstance().requestQueue;
    }

    public static ImageLoader getImageLoader() {
        return getInstance().imageLoader;
    }

    /**
     * addRequest and addToRequestQueue forward here, so the three are interchangeable.
     */
    public <T> Request<T> add(Request<T> request) {
        return requestQueue.add(request);
    }

    public <T> Request<T> addRequest(Request<T> request) {
        return add(request);
    }

    public <T> Request<T> addToRequestQueue(Request<T> request) {
        return add(request);
    }

    public void cancelAll(Object tag) {
        requestQueue.cancelAll(tag);
    }
}
