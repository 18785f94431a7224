/*
 * Holds immutable fetcher settings built through Builder. Setters only record values; build
 * validates them, then fill creates defaults for the disc cache, memory cache, decoder, callback
 * and valid age when none were given. The values are then copied into final package-private fields
 * that ImageFetcher and its task processors read. Because fill writes into the builder, several
 * builds from one builder share the same cache, decoder and callback objects.
 */
package com.garlavo.common.connection.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.garlavo.common.connection.cache.disc.DiscCache;
import com.garlavo.common.connection.cache.disc.impl.UnlimitedDiscCache;
import com.garlavo.common.connection.cache.memory.MemoryCache;
import com.garlavo.common.connection.cache.memory.impl.FIFOLimitedMemoryCache;
import com.garlavo.common.connection.image.impl.CommonImageDecoder;
import com.garlavo.common.connection.image.impl.CommonImageFetchingCallback;
import com.garlavo.common.connection.util.StorageUtil;

import java.io.File;
import java.util.Random;

public final class ImageFetcherConfiguration {

    /**
     * Takes effect only together with ImageFetcher's global logging switch.
     */
    final boolean logging;

    final boolean handleOutOfMemory;

    /**
     * Stamped onto tasks that leave version unspecified when the fetcher has no version of its
     * own.
     */
    @Deprecated
    final int version;

    /**
     * validate rejects negatives and reset uses NONE, so UNSPECIFIED never reaches these fields,
     * and a task that inherits them always ends up with a specified value.
     */
    final int stubImage;

    final int errorImage;

    /**
     * Defaults are 20 * 1000 and 5 * 1000; setTimeout(int) sets both to the same value.
     */
    final int readTimeout;

    final int connectTimeout;

    /**
     * Both pool sizes are checked to be greater than 0 before the configuration exists.
     */
    final int remoteThreadPoolSize;

    final int cachedThreadPoolSize;

    final DiscCache discCache;

    final ImageTask.Mode discCacheMode;

    final ImageTask.Mode memoryCacheMode;

    final MemoryCache<String, Bitmap> memoryCache;

    final ImageDecoder decoder;

    final ImageFetchingCallback callback;

    /**
     * Always positive after fill; a builder age of 0 or -1 becomes 1000 * 60 * 60 = 3 600 000.
     */
    final int discCacheValidAge;

    /**
     * discCacheCount, memoryCacheSize, discCacheDirectory and the context are not copied; the size
     * and directory serve only to build default caches in fill.
     */
    private ImageFetcherConfiguration(final Builder b) {
        logging = b.logging;
        handleOutOfMemory = b.handleOutOfMemory;
        version = b.version;
        stubImage = b.stubImage;
        errorImage = b.errorImage;
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
        remoteThreadPoolSize = b.remoteThreadPoolSize;
        cachedThreadPoolSize = b.cachedThreadPoolSize;
        discCacheMode = b.discCacheMode;
        memoryCacheMode = b.memoryCacheMode;
        discCache = b.discCache;
        memoryCache = b.memoryCache;
        decoder = b.decoder;
        callback = b.callback;
        discCacheValidAge = b.discCacheValidAge;
    }

    public static final class Builder {

        public static final String DEFAULT_THEMED_DISC_CACHE_DIRECTORY = "images-themed";

        public static final String DEFAULT_TEMPORARY_DISC_CACHE_DIRECTORY = "images-temporary";

        public static final String DEFAULT_DISC_CACHE_DIRECTORY = "images-cache";

        public static final String DEFAULT_PERSISTENT_DISC_CACHE_DIRECTORY = "images-persistent";

        public static final int DEFAULT_THREAD_POOL_SIZE = 3;

        public static final int DEFAULT_DISC_CACHE_COUNT = 4000;

        public static final int DEFAULT_DISC_CACHE_AGE = 1000 * 60 * 60;

        /**
         * 1024 * 1024 * 4 = 4 194 304, passed to FIFOLimitedMemoryCache when no memory cache is
         * supplied.
         */
        public static final int DEFAULT_MEMORY_CACHE_SIZE = 1024 * 1024 * 4;

        public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;

        public static final int DEFAULT_CONNECT_TIMEOUT = 5 * 1000;

        private final Context context;

        private boolean logging;

        private boolean handleOutOfMemory;

        private int version;

        private int stubImage;

        private int errorImage;

        private int readTimeout;

        private int connectTimeout;

        private int discCacheCount;

        private int memoryCacheSize;

        private int remoteThreadPoolSize;

        private int cachedThreadPoolSize;

        private ImageTask.Mode discCacheMode;

        private ImageTask.Mode memoryCacheMode;

        private String discCacheDirectory;

        private DiscCache discCache;

        private MemoryCache<String, Bitmap> memoryCache;

        private ImageDecoder decoder;

        private ImageFetchingCallback callback;

        /**
         * Initialised to -1 so that a builder created without reset still gets the default age in
         * fill.
         */
        private int discCacheValidAge = -1;

        /**
         * With reset false, every other field keeps its Java default (zero, false or null), so
         * build throws unless both pool sizes and both cache modes are set first.
         */
        public Builder(final Context context, boolean reset) {
            this.context = context;
            if (reset) reset();
        }

        public Builder(final Context context) {
            this(context, true);
        }

        /**
         * Restores every default and drops any supplied caches, decoder and callback, so the next
         * build creates fresh ones.
         */
        public Builder reset() {
            logging = true;
            handleOutOfMemory = true;
            version = 0;
            stubImage = ImageTask.NONE;
            errorImage = ImageTask.NONE;
            readTimeout = DEFAULT_READ_TIMEOUT;
            connectTimeout = DEFAULT_CONNECT_TIMEOUT;
            discCacheCount = 0;
            memoryCacheSize = DEFAULT_MEMORY_CACHE_SIZE;
            remoteThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;
            cachedThreadPoolSize = DEFAULT_THREAD_POOL_SIZE;
            discCacheDirectory = DEFAULT_DISC_CACHE_DIRECTORY;
            discCacheMode = ImageTask.Mode.ENABLED;
            memoryCacheMode = ImageTask.Mode.ENABLED;
            discCache = null;
            memoryCache = null;
            decoder = null;
            callback = null;
            discCacheValidAge = -1;
            return this;
        }

        public Builder setLogging(final boolean logging) {
            this.logging = logging;
            return this;
        }

        public Builder setHandleOutOfMemory(boolean handleOutOfMemory) {
            this.handleOutOfMemory = handleOutOfMemory;
            return this;
        }

        @Deprecated
        public Builder setVersion(final int version) {
            this.version = version;
            return this;
        }

        @Deprecated
        public Builder setVersionRandomly() {
            this.version = Math.abs(new Random().nextInt());
            return this;
        }

        public Builder setStubImage(final int stubImage) {
            this.stubImage = stubImage;
            return this;
        }

        public Builder setErrorImage(final int errorImage) {
            this.errorImage = errorImage;
            return this;
        }

        /**
         * Applies one value to both the read and the connect timeout.
         */
        public Builder setTimeout(final int timeout) {
            readTimeout = timeout;
            connectTimeout = timeout;
            return this;
        }

        public Builder setTimeout(final int readTimeout, final int connectTimeout) {
            this.readTimeout = readTimeout;
            this.connectTimeout = connectTimeout;
            return this;
        }

        @Deprecated
        public Builder setDiscCacheCount(final int discCacheCount) {
            this.discCacheCount = discCacheCount;
            return this;
        }

        public Builder setMemoryCacheSize(final int memoryCacheSize) {
            this.memoryCacheSize = memoryCacheSize;
            return this;
        }

        /**
         * Gives both executors the same size.
         */
        public Builder setThreadPoolSize(final int threadPoolSize) {
            remoteThreadPoolSize = threadPoolSize;
            cachedThreadPoolSize = threadPoolSize;
            return this;
        }

        public Builder setThreadPoolSize(final int remoteThreadPoolSize, final int cachedThreadPoolSize) {
            this.remoteThreadPoolSize = remoteThreadPoolSize;
            this.cachedThreadPoolSize = cachedThreadPoolSize;
            return this;
        }

        public Builder setDiscCacheDirectory(final String discCacheDirectory) {
            this.discCacheDirectory = discCacheDirectory;
            return this;
        }

        public Builder setDiscCacheMode(final ImageTask.Mode discCacheMode) {
            this.discCacheMode = discCacheMode;
            return this;
        }

        public Builder setMemoryCacheMode(final ImageTask.Mode memoryCacheMode) {
            this.memoryCacheMode = memoryCacheMode;
            return this;
        }

        /**
         * A supplied disc cache makes discCacheDirectory irrelevant, because fill builds an
         * UnlimitedDiscCache only when this is null.
         */
        public Builder setDiscCache(final DiscCache discCache) {
            this.discCache = discCache;
            return this;
        }

        /**
         * A supplied memory cache likewise makes memoryCacheSize irrelevant, and its size is then
         * not validated.
         */
        public Builder setMemoryCache(final MemoryCache<String, Bitmap> memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        public Builder setDecoder(final ImageDecoder decoder) {
            this.decoder = decoder;
            return this;
        }

        public Builder setCallback(final ImageFetchingCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Zero or a negative age means "use the default" when fill runs.
         */
        public Builder setDiscCacheValidAge(int age) {
            discCacheValidAge = age;
            return this;
        }

        @Deprecated
        public Builder setImageFetchingCallback(final ImageFetchingCallback callback) {
            return setCallback(callback);
        }

        /**
         * validate checks only the recorded values; fill then runs the directory and size checks
         * only for defaults it actually has to create, and the constructor copies the result.
         */
        public ImageFetcherConfiguration build() throws IllegalStateException {
            validate();
            fill();
            return new ImageFetcherConfiguration(this);
        }

        private void fill() {
            if (discCache == null) {
                validateDiscCache();
                // The directory name is resolved against the context's storage by StorageUtil.
                final File f = StorageUtil.getIndividualCacheDirectory(context, discCacheDirectory);
                discCache = new UnlimitedDiscCache(f);
            }
            if (memoryCache == null) {
                validateMemoryCache();
                memoryCache = new FIFOLimitedMemoryCache(memoryCacheSize);
            }
            if (decoder == null) {
                decoder = CommonImageDecoder.getInstance();
            }
            if (callback == null) {
                callback = CommonImageFetchingCallback.getInstance();
            }
            if (discCacheValidAge <= 0) {
                discCacheValidAge = DEFAULT_DISC_CACHE_AGE;
            }
        }

        /**
         * Zero passes the image and version checks, since NONE is 0; only negative values are
         * rejected, while pool sizes must be at least 1.
         */
        private void validate() throws IllegalStateException {
            if (version < 0) throw new IllegalStateException("Version must be a positive number.");
            if (stubImage < 0) throw new IllegalStateException("Stub image must be a positive number.");
            if (errorImage < 0) throw new IllegalStateException("Error image must be a positive number.");
            if (remoteThreadPoolSize <= 0)
                throw new IllegalStateException("Remote thread pool size must be greater than 0.");
            if (cachedThreadPoolSize <= 0)
                throw new IllegalStateException("Cached thread pool size must be greater than 0.");
            if (discCacheMode == null) throw new IllegalStateException("Disc cache mode must be specificed.");
            if (memoryCacheMode == null) throw new IllegalStateException("Memory cache mode must be specificed.");
        }

        /**
         * Runs only when a default disc cache is about to be built.
         */
        private void validateDiscCache() throws IllegalStateException {
            if (discCacheDirectory == null)
                throw new IllegalStateException("Disc cache directory can not be null.");
        }

        /**
         * Runs only when a default memory cache is about to be built.
         */
        private void validateMemoryCache() throws IllegalStateException {
            if (memoryCacheSize <= 0)
                throw new IllegalStateException("Memory cache size must be greater than 0.");
        }
    }
}
