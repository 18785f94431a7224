/*
 * Loads one bitmap off the main thread with AsyncTask and hands it to a listener. The task first
 * reads only the image bounds and stops on a zero width or height. It then decodes the full image
 * from a rewound or reopened stream. openStream uses the ContentResolver for local schemes and a
 * timed URL connection for the rest. Any failure ends in a null bitmap delivered to the listener
 * instead of an exception, and cancelLoading stops delivery.
 */
package com.garlavo.android.chromecast.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.TimeUnit;

/**
 * Class <code>NLCastImageTask</code> loads an image from a URI or URL in the background.
 */

@SuppressWarnings("unused")
public class NLCastImageTask extends AsyncTask<Void, Void, Bitmap> {
    /**
     * 30 seconds, used as both connect and read timeout for network URLs.
     */
    private final int timeoutMillis = (int) TimeUnit.SECONDS.toMillis(30);
    private final Context context;
    private final String url;
    private OnImageLoadedListener listener;

    public NLCastImageTask(Context context, String url, OnImageLoadedListener listener) {
        this.context = context;
        this.url = url;
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return decodeBitmap(params);
    }

    protected Bitmap decodeBitmap(Void... params) {
        InputStream stream = null;
        Bitmap bm = null;
        try {
            stream = openStream(url);
            if (stream == null) {
                return null;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(stream, null, options);
            // The first pass only fills options.outWidth and outHeight without making a bitmap; a
            // zero in either ends the task with null.
            if (options.outWidth == 0 ||
                    options.outHeight == 0) {
                return null;
            }

            // reopen the stream if it cannot be rewound after reading the bounds
            try {
                // The bounds pass consumed the stream. If reset throws IOException, the stream is
                // closed and opened again from url, which repeats the network request for remote
                // images.
                stream.reset();
            } catch (IOException e) {
                stream.close();
                stream = openStream(url);
                if (stream == null) {
                    return null;
                }
            }

            options.inJustDecodeBounds = false;
            // A sample size of 1 decodes at full resolution.
            options.inSampleSize = 1;
            if (isCancelled()) { // don't decode the image any more if task has been cancelled
                return null;
            }
            bm = BitmapFactory.decodeStream(stream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                }
            }
        }

        return bm;
    }

    private InputStream openStream(String url) throws IOException {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null) {
            return null;
        }

        // The scheme is lower-cased so that FILE or Content also match. android.resource, content
        // and file go through the ContentResolver; anything else, including a missing scheme, goes
        // through java.net.URL, where an unknown protocol throws and decodeBitmap returns null.
        String scheme = uri.getScheme() == null ? null : uri.getScheme().toLowerCase();
        InputStream stream;
        if (scheme != null
                && "android.resource".equals(scheme)
                || "content".equals(scheme)
                || "file".equals(scheme)) {
            ContentResolver resolver = context.getContentResolver();
            stream = resolver.openInputStream(uri);
        } else {
            URL streamUrl = new URL(uri.toString());
            URLConnection connection = streamUrl.openConnection();
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            stream = connection.getInputStream();
        }
        return stream != null ? new BufferedInputStream(stream) : null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        deliverResult(bitmap);
    }

    protected void deliverResult(Bitmap bitmap) {
        // onPostExecute runs on the main thread, so the listener is called there.
        super.onPostExecute(bitmap);
        if (listener != null) {
            listener.onImageLoaded(bitmap);
        }
    }


    public void cancelLoading() {
        // Clearing the listener means no callback follows. cancel(false) does not interrupt a
        // running download, but the isCancelled check skips the full decode if it has not yet
        // started.
        listener = null;
        cancel(false);
    }

    public interface OnImageLoadedListener {
        void onImageLoaded(Bitmap bitmap);
    }
}
