/*
 * A mutable image request, reused through a static free list. obtain pops a pooled instance or
 * allocates one, and recycle resets every field by copying from an empty template and pushes it
 * back while the pool holds fewer than 150. Callers set the public request fields; ImageFetcher
 * fills the package-private runtime fields (key, lock, handler, when, flags) during execution, and
 * copy clears them.
 */
package com.garlavo.common.connection.image;

import android.view.View;

import java.util.concurrent.locks.ReentrantLock;

public final class ImageTask {

    private static final Object POOL_LOCK = new Object();

    /**
     * A template holding every field's initial value; recycle copies from it, so it must never be
     * modified.
     */
    private static final ImageTask EMPTY_IMAGE_TASK = new ImageTask();

    /**
     * Once 150 tasks are pooled, further recycled tasks are left for the garbage collector.
     */
    private static final int MAX_POOL_SIZE = 150;

    private static ImageTask sPool;

    private static int sPoolSize;

    /**
     * UNSPECIFIED marks an int field to be filled from the configuration; NONE is the builder's
     * "no image" value.
     */
    public static final int UNSPECIFIED = -1;

    public static final int NONE = 0;

    long when = 0;

    String key = null;

    /**
     * Used only while the task sits in the pool.
     */
    ImageTask next = null;

    ImageHeader header = null;

    ReentrantLock lock = null;

    ImageTaskHandler handler = null;

    boolean fromNetwork = false;

    boolean useCache = false;

    public String uri = null;

    public String desc = null;

    public View view = null;

    public View progress = null;

    public Object data = null;

    public Object indicator = null;

    public ImageDecoder decoder = null;

    public ImageTaskContext context = null;

    public ImageFetchingCallback callback = null;

    @Deprecated
    public int version = UNSPECIFIED;

    public int stubImage = UNSPECIFIED;

    public int errorImage = UNSPECIFIED;

    public Mode discCacheMode = null;

    public Mode memoryCacheMode = null;

    public int discCacheValidAge = UNSPECIFIED;

    private ImageTask() {
    }

    /**
     * Pops under POOL_LOCK and clears next, so the returned task does not hold on to the rest of
     * the pool.
     */
    public static ImageTask obtain() {
        synchronized (POOL_LOCK) {
            if (sPool != null) {
                final ImageTask t = sPool;
                sPool = t.next;
                t.next = null;
                sPoolSize--;
                return t;
            } else {
                return new ImageTask();
            }
        }
    }


    /**
     * Only request parameters are copied; runtime state starts fresh, so the copy can be executed
     * on its own.
     */
    public static ImageTask obtain(final ImageTask original) {
        final ImageTask t;
        t = obtain();
        t.copy(original);
        return t;
    }


    public static ImageTask obtain(final ImageTaskContext context) {
        final ImageTask t;
        t = obtain();
        t.context = context;
        return t;
    }


    public static ImageTask obtain(final ImageTaskContext context, final String uri, final View view) {
        final ImageTask i;
        i = obtain();
        i.context = context;
        i.uri = uri;
        i.view = view;
        return i;
    }


    /**
     * The placeholder is stored as stubImage, overriding the configuration's stub image.
     */
    public static ImageTask obtain(final ImageTaskContext context, final String uri, final View view, final View progress, final int placeholder) {
        final ImageTask i;
        i = obtain();
        i.context = context;
        i.uri = uri;
        i.view = view;
        i.progress = progress;
        i.stubImage = placeholder;
        return i;
    }

    /**
     * Fields are reset before the task is pooled; the caller must not use the task afterwards.
     */
    public void recycle() {
        copy(EMPTY_IMAGE_TASK);
        synchronized (POOL_LOCK) {
            if (sPoolSize < MAX_POOL_SIZE) {
                next = sPool;
                sPool = this;
                sPoolSize++;
            }
        }
    }

    /**
     * Copies 15 request fields and resets 7 runtime fields, leaving next untouched so recycle can
     * set the pool link afterwards.
     */
    public void copy(final ImageTask original) {
        uri = original.uri;
        desc = original.desc;
        view = original.view;
        data = original.data;
        version = original.version;
        decoder = original.decoder;
        context = original.context;
        progress = original.progress;
        callback = original.callback;
        indicator = original.indicator;
        stubImage = original.stubImage;
        errorImage = original.errorImage;
        discCacheMode = original.discCacheMode;
        memoryCacheMode = original.memoryCacheMode;
        discCacheValidAge = original.discCacheValidAge;
        when = 0;
        key = null;
        lock = null;
        header = null;
        handler = null;
        fromNetwork = false;
        useCache = false;
    }

    /**
     * True when ImageFetcher answered the request from the memory cache.
     */
    public boolean isCacheUsed() {
        return useCache;
    }

    public boolean isFromNetwork() {
        return fromNetwork;
    }

    /**
     * A null Mode on a task means it inherits the configuration's mode.
     */
    public enum Mode {

        ENABLED,

        DISABLED
    }
}
