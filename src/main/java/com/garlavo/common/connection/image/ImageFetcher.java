/*
 * Schedules image-loading tasks. innerExecute fills any unset task fields from this fetcher's
 * configuration and answers from a process-wide weak memory cache when it can; otherwise it stamps
 * a time, a per-key lock and the handler, then queues the task on the cached-pool executor, which
 * was built around the remote-pool executor. All fetchers share static state: the memory cache, a
 * weak map from each indicator to the key it last requested, a weak map of per-key locks, and a
 * linked list of weak references to each constructed fetcher. pokeAll, cancelAll and shutdownAll
 * walk that list, and execute recycles any task that did not start.
 */
package com.garlavo.common.connection.image;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import com.garlavo.common.connection.cache.memory.impl.WeakMemoryCache;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.locks.ReentrantLock;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("unused")
public final class ImageFetcher {

    private static final String TAG = "ImageFetcher";

    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);

    private static final String ERROR_NOT_INITIALIZED = "Image fetcher [%s] has not been added.";

    private static final String LOG_GET_IMAGE_FROM_MEMORY_CACHE = "Get image from memory cache - [%s].";

    private static final String LOG_TRY_FETCH_IMAGE_FROM_DISC_CACHE = "Try fetch image from disc cache - [%s].";

    private static final String LOG_TRY_FETCH_IMAGE_BY_URI = "Try fetch image by URI - [%s].";

    private static final SparseArray<ImageFetcher> FETCHERS = new SparseArray<ImageFetcher>();

    private static final WeakMemoryCache MEMORY_CACHE = new WeakMemoryCache();

    /**
     * Records, for each indicator, the key of its most recent request; registered compares against
     * it, and weak keys let an indicator be collected while still listed.
     */
    private static final Map<Object, String> VIEWS_ROSTER = Collections.synchronizedMap(new WeakHashMap<Object, String>());

    /**
     * One lock per key, so every task for the same URI receives the same ReentrantLock for as long
     * as the key string stays strongly reachable.
     */
    private static final Map<String, ReentrantLock> LOCKS_ROSTER = new WeakHashMap<String, ReentrantLock>();

    /**
     * A WeakLink is enqueued here once its fetcher has been collected, which lets
     * expungeStaleLinks find and unlink it.
     */
    private static final ReferenceQueue<ImageFetcher> REFERENCE_QUEUE = new ReferenceQueue<ImageFetcher>();

    /**
     * Head of the singly linked weak list of fetchers; register pushes new links at the front.
     */
    private static WeakLink sWeakPool;

    private static boolean sLogging;

    private static ImageFetcher sDefaultFetcher;

    private static final byte COMMAND_POKE = 0x1;

    private static final byte COMMAND_CANCEL = 0x2;

    private static final byte COMMAND_SHUTDOWN = 0x3;

    private final ImageFetcherConfiguration mConfiguration;

    private final ImageTaskPoolExecutor mRemotePoolExecutor;

    private final ImageTaskPoolExecutor mCachedPoolExecutor;

    private final ImageTaskHandler mHandler;

    /**
     * Cleared by shutdown; after that innerExecute starts nothing and returns false.
     */
    private volatile boolean mRunning = true;

    @Deprecated
    private int mVersion = -1;

    /**
     * The remote executor must be created first because the cached task processor is handed it;
     * register then adds this fetcher to the weak list so the static *All commands reach it.
     */
    public ImageFetcher(ImageFetcherConfiguration c) {
        mConfiguration = c;
        mHandler = new ImageTaskHandler();
        mRemotePoolExecutor = new ImageTaskPoolExecutor(c.remoteThreadPoolSize, new ImageTaskProcessor.RemoteImageTaskProcessor(c));
        mCachedPoolExecutor = new ImageTaskPoolExecutor(c.cachedThreadPoolSize, new ImageTaskProcessor.CachedImageTaskProcessor(c, mRemotePoolExecutor));
        register(this);
    }

    public static void setLoggingEnabled(final boolean logging) {
        sLogging = logging;
    }

    /**
     * Logging happens only when both the global switch and this configuration's flag are on.
     */
    public static boolean isLoggingEnabled(final ImageFetcherConfiguration c) {
        return sLogging && c.logging;
    }

    /**
     * The previous default fetcher is shut down before it is replaced; passing null just removes
     * the default.
     */
    public static void setDefaultConfiguration(final ImageFetcherConfiguration c) {
        if (sDefaultFetcher != null) sDefaultFetcher.shutdown();
        sDefaultFetcher = (c != null) ? new ImageFetcher(c) : null;
    }

    public static ImageFetcher getDefaultFetcher() throws IllegalStateException {
        if (sDefaultFetcher == null)
            throw new IllegalStateException(String.format(ERROR_NOT_INITIALIZED, "default"));
        return sDefaultFetcher;
    }

    @Deprecated
    public static void setTemporaryConfiguration(final ImageFetcherConfiguration c) {
        setDefaultConfiguration(c);
    }

    @Deprecated
    public static ImageFetcher getTemporaryFetcher() throws IllegalStateException {
        return getDefaultFetcher();
    }

    @Deprecated
    public void setVersion(int version) {
        mVersion = version;
    }

    /**
     * Any value set here takes precedence over the configuration's version for tasks whose version
     * is left unspecified.
     */
    public void setVersionRandomly() {
        setVersion(Math.abs(new Random().nextInt()));
    }

    /**
     * Ownership rule: a task that is not queued, whether it failed, hit the memory cache or
     * innerExecute threw, goes back to the ImageTask pool in the finally block, so callers must
     * not touch it after this call.
     */
    public void execute(final ImageTask task) {
        boolean started = false;
        try {
            started = innerExecute(task);
        } finally {
            if (!started) task.recycle();
        }
    }

    /**
     * Returns true only when the task was queued on the cached pool. Version precedence is task,
     * then fetcher, then configuration: with task.version -1 and mVersion -1, the configuration
     * value (0 after Builder.reset) is used.
     */
    public boolean innerExecute(final ImageTask task) {
        boolean started = false;
        if (mRunning) {
            if (task.version == ImageTask.UNSPECIFIED) {
                task.version = mVersion;
                if (task.version == ImageTask.UNSPECIFIED) {
                    task.version = mConfiguration.version;
                }
            }
            if (task.stubImage == ImageTask.UNSPECIFIED) {
                task.stubImage = mConfiguration.stubImage;
            }
            if (task.errorImage == ImageTask.UNSPECIFIED) {
                task.errorImage = mConfiguration.errorImage;
            }
            if (task.decoder == null) {
                task.decoder = mConfiguration.decoder;
            }
            if (task.callback == null) {
                task.callback = mConfiguration.callback;
            }
            if (task.discCacheMode == null) {
                task.discCacheMode = mConfiguration.discCacheMode;
            }
            if (task.memoryCacheMode == null) {
                task.memoryCacheMode = mConfiguration.memoryCacheMode;
            }
            // Any non-positive age, not only UNSPECIFIED, falls back to the configuration's age,
            // which the builder guarantees is positive.
            if (task.discCacheValidAge <= 0) {
                task.discCacheValidAge = mConfiguration.discCacheValidAge;
            }
            if (task.desc == null) {
                task.desc = task.key;
            }
            // Defaulting the indicator to the view makes each view the roster key, so a newer
            // request for the same view supersedes older ones.
            if (task.indicator == null) {
                task.indicator = task.view;
            }
            task.callback.onFetchingStarted(task);
            // For a null or empty URI the indicator's roster entry is dropped, so any earlier
            // in-flight task for it stops counting as registered; the task is failed and, since
            // started stays false, recycled.
            if (TextUtils.isEmpty(task.uri)) {
                if (task.indicator != null) VIEWS_ROSTER.remove(task.indicator);
                task.callback.onFetchingFailed(task, ImageFetchingCallback.FAILED_REASON_ILLEGAL_URI);
            } else {
                // The roster now points at this key, so an older task for the same indicator with
                // a different URI fails the registered check.
                task.key = key(task);
                if (task.indicator != null) VIEWS_ROSTER.put(task.indicator, task.key);
                final Bitmap bitmap = getMemoryCache(task, mConfiguration);
                // On a memory hit both callbacks run synchronously on the caller's thread and the
                // task is recycled right after, so callbacks must not keep the task.
                if (bitmap != null && !bitmap.isRecycled()) {
                    if (isLoggingEnabled(mConfiguration)) info(LOG_GET_IMAGE_FROM_MEMORY_CACHE, task);
                    task.useCache = true;
                    task.fromNetwork = false;
                    task.callback.onFetchingCache(task, bitmap);
                    task.callback.onFetchingCompleted(task, bitmap);
                } else {
                    // Only tasks that miss memory get a timestamp, the shared per-key lock and the
                    // handler, which the executors need.
                    task.when = when(task);
                    task.lock = lock(task);
                    task.handler = mHandler;
                    if (isLoggingEnabled(mConfiguration)) info(LOG_TRY_FETCH_IMAGE_FROM_DISC_CACHE, task);
                    mCachedPoolExecutor.execute(task);
                    started = true;
                }
            }
        }
        return started;
    }

    public void poke() {
        mRemotePoolExecutor.poke();
        mCachedPoolExecutor.poke();
    }

    public void cancel(final ImageTaskContext context) {
        mRemotePoolExecutor.cancel(context);
        mCachedPoolExecutor.cancel(context);
    }

    public static void cancel(final Object indicator) {
        VIEWS_ROSTER.remove(indicator);
    }

    /**
     * mRunning is cleared first so no new task starts while this configuration's memory cache is
     * cleared and both pools shut down.
     */
    public void shutdown() {
        mRunning = false;
        mConfiguration.memoryCache.clear();
        mRemotePoolExecutor.shutdown();
        mCachedPoolExecutor.shutdown();
        System.gc();
    }

    public static void pokeAll() {
        execute(COMMAND_POKE, null);
    }

    public static void cancelAll(final ImageTaskContext context) {
        execute(COMMAND_CANCEL, context);
    }

    public static void clearMemoryCache() {
        MEMORY_CACHE.clear();
    }

    /**
     * Clears the shared static state, then shuts down every still-reachable fetcher through the
     * weak list; getDefaultFetcher throws afterwards until a new default is set.
     */
    public static void shutdownAll() {
        FETCHERS.clear();
        sDefaultFetcher = null;
        MEMORY_CACHE.clear();
        execute(COMMAND_SHUTDOWN, null);
        System.gc();
    }

    /**
     * Shuts down a fetcher that becomes unreachable while still running.
     */
    @Override
    protected void finalize() throws Throwable {
        if (mRunning) shutdown();
    }

    static void info(String format, ImageTask task) {
        LOGGER.info(String.format(format, task.desc));
    }

    static void error(String format, ImageTask task, Throwable t) {
        LOGGER.error(String.format(format, task.desc), t);
    }

    /**
     * A task without an indicator always counts as registered. Otherwise the roster must still map
     * its indicator to this task's key: if a view asked for A and then B, the task for A returns
     * false, and after cancel(indicator) both return false. The task's key must already be set by
     * innerExecute.
     */
    static boolean registered(final ImageTask task) {
        boolean registered = true;
        if (task.indicator != null) {
            String key = VIEWS_ROSTER.get(task.indicator);
            registered = task.key.equals(key);
        }
        return registered;
    }

    static Bitmap getMemoryCache(final ImageTask task, final ImageFetcherConfiguration c) {
        return MEMORY_CACHE.get(task.key, c.memoryCache);
    }

    static void putMemoryCache(final ImageTask task, final Bitmap bitmap, final ImageFetcherConfiguration c) {
        MEMORY_CACHE.put(task.key, bitmap, c.memoryCache);
    }

    /**
     * The key is the URI unchanged, so tasks for the same URI share a memory-cache entry and a
     * lock.
     */
    private static String key(final ImageTask task) {
        return task.uri;
    }

    /**
     * Uptime in milliseconds since boot, unaffected by wall-clock changes; the task argument is
     * ignored.
     */
    private static long when(final ImageTask task) {
        return SystemClock.uptimeMillis();
    }

    private static ReentrantLock lock(final ImageTask task) {
        ReentrantLock lock = LOCKS_ROSTER.get(task.key);
        if (lock == null) {
            lock = new ReentrantLock();
            LOCKS_ROSTER.put(task.key, lock);
        }
        return lock;
    }

    /**
     * Stale links are purged before each insertion so the list does not keep growing with
     * collected fetchers.
     */
    private static void register(final ImageFetcher f) {
        expungeStaleLinks();
        final WeakLink l = new WeakLink(f);
        l.next = sWeakPool;
        sWeakPool = l;
    }

    /**
     * Walks the list with p as the last live link, so a cleared link can be unlinked in place even
     * if its reference has not been enqueued yet; live fetchers get the command, and an unknown
     * command only performs this cleanup.
     */
    private static void execute(final byte command, final ImageTaskContext context) {
        expungeStaleLinks();
        WeakLink p = null;
        WeakLink c = sWeakPool;
        ImageFetcher f;
        while (c != null) {
            f = c.get();
            if (f == null) {
                // Unlink fetchers that have already been collected.
                WeakLink n = c.next;
                if (p == null) {
                    sWeakPool = n;
                } else {
                    p.next = n;
                }
                c.next = null;
                c = n;
            } else {
                switch (command) {
                    case COMMAND_POKE:
                        f.poke();
                        break;
                    case COMMAND_CANCEL:
                        f.cancel(context);
                        break;
                    case COMMAND_SHUTDOWN:
                        f.shutdown();
                        break;
                }
                p = c;
                c = c.next;
            }
        }
    }

    /**
     * Drains the reference queue and searches the list from the head for each dequeued link. A
     * link that execute has already unlinked is simply not found.
     */
    private static void expungeStaleLinks() {
        WeakLink r;
        while ((r = (WeakLink) REFERENCE_QUEUE.poll()) != null) {
            WeakLink p = null;
            WeakLink c = sWeakPool;
            while (c != null) {
                if (c == r) {
                    if (p == null) {
                        sWeakPool = c.next;
                    } else {
                        p.next = c.next;
                    }
                    c.next = null;
                    break;
                } else {
                    p = c;
                    c = c.next;
                }
            }
        }
    }

    /**
     * Weak reference registered with REFERENCE_QUEUE; next chains the fetcher list.
     */
    private static final class WeakLink extends WeakReference<ImageFetcher> {
        WeakLink next;

        WeakLink(ImageFetcher f) {
            super(f, REFERENCE_QUEUE);
        }
    }
}
