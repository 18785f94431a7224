package com.garlavo.android.nlwidgetkit.imageview;

import android.net.Uri;
import androidx.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.cache.CacheKeyFactory;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;

/**
 * Customize cache key for fresco to provide the ability to bust the cache.
 *
 * Customized CacheKeyFactory to append a refresh value at the postfix of the url string
 * when a force refresh time is set, then fresco's cache keys are changed and we can load
 * up to date images instead of using cached results.
 *
 * When no force refresh time is set, the cache key is built from the plain source url.
 */

public class NLFrescoCacheKeyFactory implements CacheKeyFactory {

    @Override
    public CacheKey getBitmapCacheKey(ImageRequest request, Object callerContext) {
        // Postprocessor key and class are null so every unprocessed bitmap of the same source and
        // decode options shares one entry.
        return new BitmapMemoryCacheKey(
                buildSourceKey(request),
                request.getResizeOptions(),
                request.getRotationOptions(),
                request.getImageDecodeOptions(),
                null, // postprocessor cache key,
                null, // postprocessor class
                callerContext);
    }

    @Override
    public CacheKey getPostprocessedBitmapCacheKey(ImageRequest request, Object callerContext) {

        Postprocessor postprocessor = request.getPostprocessor();
        String postprocessorName = null;
        CacheKey postprocessorKey = null;

        // Without a postprocessor both stay null and the key equals the plain bitmap key for the
        // same request.
        if (postprocessor != null) {
            postprocessorKey = postprocessor.getPostprocessorCacheKey();
            postprocessorName = postprocessor.getClass().getName();
        }
        return new BitmapMemoryCacheKey(
                buildSourceKey(request),
                request.getResizeOptions(),
                request.getRotationOptions(),
                request.getImageDecodeOptions(),
                postprocessorKey,
                postprocessorName,
                callerContext);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, @Nullable Object callerContext) {
        return getEncodedCacheKey(request, request.getSourceUri(), callerContext);
    }

    @Override
    public CacheKey getEncodedCacheKey(ImageRequest request, Uri sourceUri, @Nullable Object callerContext) {

        // The sourceUri argument is not used; the key always comes from the request's own source
        // uri.
        return new SimpleCacheKey(buildSourceKey(request));
    }

    public String buildSourceKey(ImageRequest request) {

        // A null request maps every such lookup to the same empty key.
        if (request == null) {
            return "";
        }

        // Appending the suffix changes every key, so entries cached under the old keys are no
        // longer found and images load again.
        if (FrescoHelper.getForceRefreshTime() > 0) {
            return request.getSourceUri().toString() + FrescoHelper.getCacheKeySuffix();
        } else {
            return request.getSourceUri().toString();
        }
    }
}
