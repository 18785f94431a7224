/*
 * Receives a fetch's lifecycle events; the FAILED_REASON codes are passed to onFetchingFailed.
 * ImageFetcher calls onFetchingStarted first, then onFetchingFailed or, on a memory hit,
 * onFetchingCache followed by onFetchingCompleted.
 */
package com.garlavo.common.connection.image;

import android.graphics.Bitmap;

public interface ImageFetchingCallback {

    int FAILED_REASON_UNKNOWN = 0x0;

    int FAILED_REASON_ILLEGAL_URI = 0x1;

    int FAILED_REASON_IO_ERROR = 0x2;

    int FAILED_REASON_OUT_OF_MEMORY = 0x3;

    void onFetchingStarted(final ImageTask task);

    void onFetchingCache(final ImageTask task, final Bitmap bitmap);

    void onFetchingCompleted(final ImageTask task, final Bitmap bitmap);

    void onFetchingCanceled(final ImageTask task);

    void onFetchingFailed(final ImageTask task, final int reason);
}
