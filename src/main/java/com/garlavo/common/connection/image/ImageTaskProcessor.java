/*
 * Fetches a bitmap for an ImageTask on a worker thread. Lookups go through a memory cache, a disc
 * cache and the network in turn. process holds the task's lock while it does the work: it checks
 * the memory cache, otherwise calls the subclass's fetchBitmap, stores any result in memory, and
 * finally posts completion through ImageTaskHandler. CachedImageTaskProcessor decodes the disc
 * file. When the file is missing or older than the allowed age, it hands a copy of the task, with
 * the same lock and header, to a remote pool. RemoteImageTaskProcessor downloads with an
 * If-Modified-Since check, then rewrites or refreshes the cache file. Failures and cancels are
 * posted by whichever step meets them, and null is returned.
 */
package com.garlavo.common.connection.image;

import android.graphics.Bitmap;
import android.os.SystemClock;

import com.garlavo.common.connection.assist.FlushedInputStream;
import com.garlavo.common.connection.util.FileUtil;
import com.garlavo.common.connection.util.StorageUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

abstract class ImageTaskProcessor {

    /**
     * Loads the image over the network. The disc cache file serves both as the source of the
     * conditional request and as the place the downloaded bytes are written.
     */
    static final class RemoteImageTaskProcessor extends ImageTaskProcessor {

        RemoteImageTaskProcessor(ImageFetcherConfiguration configuration) {
            super(configuration);
        }

        @Override
        protected Bitmap fetchBitmap(ImageTask task) {

            // Looked up before the try block so that every failure path below can delete it.
            File file = mConfiguration.discCache.get(task.key);
            Bitmap bitmap = null;
            InputStream stream = null;

            try {

                if (cancelUnregisteredTask(task)) {
                    return null;
                }

                URL url = new URL(task.uri);
                URLConnection connection = url.openConnection();

                connection.setReadTimeout(mConfiguration.readTimeout);
                connection.setConnectTimeout(mConfiguration.connectTimeout);

                // A conditional request is sent only when a header with a positive time was read
                // earlier from a cache file that still exists.
                boolean checkModify = isValidModified(task) && file.exists();

                if (checkModify) {
                    //noinspection ConstantConditions
                    connection.setIfModifiedSince(task.header.lastModified);
                }

                stream = new FlushedInputStream(new BufferedInputStream(connection.getInputStream()));

                // A non-HTTP connection always counts as modified. An HTTP connection counts as
                // not modified only on a 304 response.
                if (checkModify && !isModified(connection)) {
                    task.fromNetwork = false;
                    task.useCache = true;

                    // A non-positive date means the server sent no Last-Modified, so the old
                    // header time is kept. The file's header is then rewritten with task.version
                    // and that date.
                    long date = connection.getLastModified();

                    if (date <= 0) {
                        //noinspection ConstantConditions
                        date = task.header.lastModified;
                    }

                    ImageHeader header = new ImageHeader(task.version, date);
                    header.update(file);

                    //noinspection ConstantConditions
                    bitmap = readDiscCache(file, task, true);
                    // Touching the file restarts the freshness window, which checkDiscCache
                    // measures as lastModified plus discCacheValidAge.
                    file.setLastModified(System.currentTimeMillis());
                } else {
                    task.fromNetwork = true;

                    // The old cached copy is removed before the new download, so a download that
                    // fails part-way leaves no stale file.
                    deleteFileQuietly(file);

                    boolean save = task.discCacheMode == ImageTask.Mode.ENABLED;

                    if (save) {
                        File parent = file.getParentFile();

                        if (!parent.exists()) {
                            // The exists recheck keeps saving when mkdirs failed only because the
                            // directory appeared in the meantime. StorageUtil.makeNomediaDirectory
                            // runs only when the parent had to be created.
                            if (!parent.mkdirs() && !parent.exists()) {
                                save = false;
                            } else {
                                StorageUtil.makeNomediaDirectory(parent);
                            }
                        }
                    }

                    if (save) {
                        // The file holds the header first and then the raw body. That is why the
                        // read below passes false, so that readDiscCache skips the header.
                        OutputStream os = new BufferedOutputStream(new FileOutputStream(file));
                        try {
                            //noinspection ConstantConditions
                            new ImageHeader(task.version, connection.getLastModified()).write(os);

                            FileUtil.copyStream(stream, os);
                        } finally {
                            FileUtil.closeQuietly(os);
                        }
                        bitmap = readDiscCache(file, task, false);
                        // The file is put into the disc cache only after the decode from it has
                        // been attempted.
                        mConfiguration.discCache.put(task.key, file);
                    } else {
                        //noinspection ConstantConditions
                        bitmap = task.decoder.decodeStream(task, stream);
                    }
                }

                if (bitmap != null) {

                    if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                        ImageFetcher.info(LOG_GET_IMAGE_BY_URI, task);
                    }
                } else {
                    // A null from the decoder counts as an unknown failure, and the partly
                    // written file is removed.
                    ImageTaskHandler.notifyFetchingFailed(task, ImageFetchingCallback.FAILED_REASON_UNKNOWN);
                    if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                        ImageFetcher.error(LOG_FAILD_TO_FETCH_IMAGE_BY_URI, task, null);
                    }
                    deleteFileQuietly(file);
                }
            } catch (OutOfMemoryError e) {
                // An out-of-memory failure leaves the cache file in place, unlike the other
                // failures below, which delete it.
                ImageTaskHandler.notifyOutOfMemoryError(task);
                return null;
            } catch (MalformedURLException e) {
                ImageTaskHandler.notifyFetchingFailed(task, ImageFetchingCallback.FAILED_REASON_ILLEGAL_URI);
                if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                    ImageFetcher.error(LOG_FAILD_TO_FETCH_IMAGE_BY_URI, task, e);
                }
                deleteFileQuietly(file);
                return null;
            } catch (IOException e) {
                ImageTaskHandler.notifyFetchingFailed(task, ImageFetchingCallback.FAILED_REASON_IO_ERROR);
                if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                    ImageFetcher.error(LOG_FAILD_TO_FETCH_IMAGE_BY_URI, task, e);
                }
                deleteFileQuietly(file);
                return null;
            } catch (RuntimeException e) {
                ImageTaskHandler.notifyFetchingFailed(task, ImageFetchingCallback.FAILED_REASON_UNKNOWN);
                if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                    ImageFetcher.error(LOG_FAILD_TO_FETCH_IMAGE_BY_URI, task, e);
                }
                deleteFileQuietly(file);
                return null;
            } finally {
                FileUtil.closeQuietly(stream);
            }

            return bitmap;
        }

        private static boolean isValidModified(ImageTask task) {
            return task.header != null && task.header.lastModified > 0;
        }

        private static boolean isModified(URLConnection connection) throws IOException {
            return !(connection instanceof HttpURLConnection) ||
                    ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_NOT_MODIFIED;
        }
    }

    /**
     * Serves an image from the disc cache when the file is fresh. Otherwise it forwards the task
     * to the remote pool.
     */
    static final class CachedImageTaskProcessor extends ImageTaskProcessor {

        private final ImageTaskPoolExecutor mRemotePoolExecutor;

        CachedImageTaskProcessor(ImageFetcherConfiguration configuration,
                                 ImageTaskPoolExecutor remotePoolExecutor) {
            super(configuration);
            mRemotePoolExecutor = remotePoolExecutor;
        }

        private boolean checkDiscCache(File file, ImageTask task) {
            // Fresh means written within discCacheValidAge. For example, with an age of 60000 ms,
            // a file touched 1000 ms ago gives lastModified + 60000 > now, so it counts as fresh.
            return file != null &&
                    file.lastModified() + task.discCacheValidAge > System.currentTimeMillis();
        }

        @Override
        protected Bitmap fetchBitmap(ImageTask task) {

            File file = mConfiguration.discCache.get(task.key);

            try {

                // Passing true makes the read fill task.header, which the remote copy later uses
                // for If-Modified-Since.
                Bitmap bitmap = readDiscCache(file, task, true);

                if (bitmap != null) {
                    if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                        ImageFetcher.info(LOG_GET_IMAGE_FROM_DISC_CACHE, task);
                    }

                    task.fromNetwork = false;
                    task.useCache = true;

                    // The disc bitmap is posted as a cache result even when it is stale, so the
                    // caller can show it while the network fetch runs.
                    ImageTaskHandler.notifyFetchingCache(task, bitmap);

                    // Only a fresh file ends the fetch here. process then stores it in memory and
                    // posts completion.
                    if (checkDiscCache(file, task)) {
                        return bitmap;
                    }
                }
            } catch (OutOfMemoryError e) {
                ImageTaskHandler.notifyOutOfMemoryError(task);
                return null;
            } catch (SecurityException | FileNotFoundException e) {
                // do nothing
            } catch (IOException e) {
                // do nothing
            }

            // A null header means no usable header was read, so the file is deleted. With a
            // header, the file is kept for the conditional request.
            if (task.header == null) {
                deleteFileQuietly(file);
            }

            if (cancelUnregisteredTask(task)) {
                return null;
            }

            //noinspection ConstantConditions
            ImageTask temp = ImageTask.obtain(task);
            temp.when = task.when;
            temp.key = task.key;
            temp.lock = task.lock;
            temp.header = task.header;
            temp.handler = task.handler;
            temp.useCache = task.useCache;

            mRemotePoolExecutor.execute(temp);

            // Returning null makes process skip memory caching and completion, leaving both to the
            // remote run.
            return null;
        }
    }

    private static final String LOG_GET_IMAGE_BY_URI =
            "Get image by URI - [%s]";
    private static final String LOG_GET_IMAGE_FROM_MEMORY_CACHE =
            "Get cached bitmap from memory after waiting - [%s]";
    private static final String LOG_GET_IMAGE_FROM_DISC_CACHE =
            "Get image from disc cache - [%s]";
    private static final String LOG_START_FETCH_IMAGE =
            "Start fetch image [%s]";
    private static final String LOG_WAITING =
            "Waiting for the other thread to fetch image - [%s]";
    private static final String LOG_CACHE_IMAGE_IN_MEMORY =
            "Cache image in memory - [%s]";
    private static final String LOG_FAILD_TO_FETCH_IMAGE_BY_URI =
            "Failed to fetch image by URI - [%s]";
    private static final String LOG_FAILD_TO_FETCH_IMAGE_FROM_DISC_CACHE =
            "Failed to fetch image from disc cache - [%s]";
    private static final String LOG_OUT_OF_MEMORY_ERROR_OCCURS =
            "Out of memory error occurs. [%s]";

    /**
     * Shared settings: caches, timeouts, logging and out-of-memory handling.
     */
    final ImageFetcherConfiguration mConfiguration;

    ImageTaskProcessor(ImageFetcherConfiguration configuration) {
        mConfiguration = configuration;
    }

    /**
     * Shared entry point for both processors, run on a worker thread. Every outcome posts at most
     * one of cancel, failure or completion, and a memory hit also posts a cache result before
     * completion.
     */
    final void process(ImageTask task) {

        Bitmap bitmap = null;

        if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
            ImageFetcher.info(LOG_START_FETCH_IMAGE, task);
            // isLocked is read only for the log line. The lock is taken unconditionally on the
            // next line.
            if (task.lock.isLocked()) {
                ImageFetcher.info(LOG_WAITING, task);
            }
        }

        // Tasks sharing one lock object run this block one at a time, so a later one can find the
        // earlier one's bitmap in the memory cache.
        task.lock.lock();

        try {

            if (cancelUnregisteredTask(task)) {
                return;
            }

            //noinspection ConstantConditions
            bitmap = ImageFetcher.getMemoryCache(task, mConfiguration);

            if (bitmap != null) {
                if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                    ImageFetcher.info(LOG_GET_IMAGE_FROM_MEMORY_CACHE, task);
                }

                task.fromNetwork = false;
                task.useCache = true;
                ImageTaskHandler.notifyFetchingCache(task, bitmap);
            } else {
                bitmap = fetchBitmap(task);
                // Null means fetchBitmap has already posted a failure or cancel, or has handed the
                // task on, so nothing more is sent from here.
                if (bitmap == null) {
                    return;
                }

                if (cancelUnregisteredTask(task)) {
                    return;
                }

                if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                    ImageFetcher.info(LOG_CACHE_IMAGE_IN_MEMORY, task);
                }

                ImageFetcher.putMemoryCache(task, bitmap, mConfiguration);
            }
        } finally {
            task.lock.unlock();
        }

        // Runs after the lock is released. Thread.interrupted also clears the interrupt flag. An
        // interrupted worker posts nothing, and an unregistered task gets a cancel instead.
        if (!Thread.interrupted() && !cancelUnregisteredTask(task)) {
            //noinspection ConstantConditions
            ImageTaskHandler.notifyFetchingCompleted(task, bitmap, task.fromNetwork);
        }
    }

    /**
     * Posts a cancel each time it finds the task unregistered, which is why callers return right
     * after a true result.
     */
    protected final boolean cancelUnregisteredTask(ImageTask task) {

        if (!ImageFetcher.registered(task)) {
            ImageTaskHandler.notifyFetchingCanceled(task);

            return true;
        }

        return false;
    }

    /**
     * Returns null without touching task when the file does not exist. With header true it reads
     * the stored header into task.header before decoding; with false it skips the header.
     */
    protected final Bitmap readDiscCache(File file, ImageTask task, boolean header)
            throws SecurityException, FileNotFoundException, IOException, OutOfMemoryError {

        Bitmap bitmap = null;

        if (file.exists()) {
            InputStream stream = null;
            OutOfMemoryAttempt attempt = OutOfMemoryAttempt.ATTEMPT_BEGIN;

            // Each pass reopens the file, because the failed decode has consumed the stream. With
            // handleOutOfMemory on, the first failure waits 1000 ms, the second clears the memory
            // cache and waits 2000 ms, and the third rethrows, so there are at most three decodes.
            do {
                try {
                    stream = new BufferedInputStream(new FileInputStream(file));

                    if (!header) {
                        ImageHeader.skipImageHeader(stream);

                        //noinspection ConstantConditions
                        bitmap = task.decoder.decodeStream(task, stream);
                    } else {
                        task.header = ImageHeader.read(stream);

                        //noinspection ConstantConditions
                        bitmap = task.decoder.decodeStream(task, stream);
                    }

                    break;
                } catch (OutOfMemoryError e) {
                    if (ImageFetcher.isLoggingEnabled(mConfiguration)) {
                        ImageFetcher.error(LOG_OUT_OF_MEMORY_ERROR_OCCURS, task, e);
                    }

                    if (!mConfiguration.handleOutOfMemory) {
                        throw e;
                    }

                    attempt = attempt.next(mConfiguration, e);
                } finally {
                    FileUtil.closeQuietly(stream);
                }
            } while (true);
        }

        return bitmap;
    }

    /**
     * Ignores both the result of delete and a SecurityException, so a file that cannot be removed
     * stays without notice.
     */
    protected static void deleteFileQuietly(File file) {
        try {
            if (file.exists()) {
                //noinspection ResultOfMethodCallIgnored
                file.delete();
            }
        } catch (SecurityException e) {
            // do nothing
        }
    }

    /**
     * Called with task.lock held. It must either return a bitmap, to have it cached in memory and
     * reported as completed, or return null after posting its own outcome.
     */
    protected abstract Bitmap fetchBitmap(ImageTask task);

    /**
     * The constants are declared last step first, because an enum constant's arguments cannot
     * refer to a constant declared after it.
     */
    private enum OutOfMemoryAttempt {
        ATTEMPT_END,
        ATTEMPT_CLEAN(2 * 1000, true, ATTEMPT_END),
        ATTEMPT_BEGIN(1000, false, ATTEMPT_CLEAN),;

        private final long mWaitingTime;
        private final boolean mClean;
        private final OutOfMemoryAttempt mNext;

        OutOfMemoryAttempt() {
            this(0, false, null);
        }

        OutOfMemoryAttempt(long waitingTime, boolean clean, OutOfMemoryAttempt next) {
            mClean = clean;
            mWaitingTime = waitingTime;
            mNext = next;
        }

        /**
         * Throws the original error when there is no next step. Otherwise it requests a collection
         * and blocks the calling worker for the waiting time before returning the next step.
         */
        final OutOfMemoryAttempt next(ImageFetcherConfiguration configuration, OutOfMemoryError e)
                throws OutOfMemoryError {
            if (mClean) {
                configuration.memoryCache.clear();
            }

            if (mNext == null) {
                throw e;
            }

            System.gc();

            SystemClock.sleep(mWaitingTime);

            return mNext;
        }
    }
}
