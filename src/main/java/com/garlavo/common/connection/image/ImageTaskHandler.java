/*
 * Delivers the results of image fetching from worker threads to each task's callback, through the
 * Android Handler stored on the task. The static notify methods run on the worker thread. Each one
 * wraps a fresh copy of the task in a Message and sends it to task.handler. handleMessage then
 * runs on that handler's looper thread. It checks again that the task is still registered with
 * ImageFetcher, calls the matching callback method, and recycles the copy.
 */
package com.garlavo.common.connection.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class ImageTaskHandler extends Handler {

    /**
     * Message "what" codes. Each notify method sends one of them, and handleMessage switches on
     * it.
     */
    private static final int WHAT_FETCHING_FAILED = 0;
    private static final int WHAT_FETCHING_CANCELED = 1;
    private static final int WHAT_FETCHING_COMPLETED = 2;
    private static final int WHAT_FETCHING_CACHE = 3;

    @Override
    public void handleMessage(Message msg) {
        // Stays null when msg.what matches no case, so the finally block then has nothing to
        // recycle.
        ImageTask task = null;

        try {

            switch (msg.what) {

                case WHAT_FETCHING_FAILED:
                    // noinspection ConstantConditions
                    task = (ImageTask) msg.obj;

                    // Registration is checked again on this thread because the task may have been
                    // unregistered after the worker sent the message. A failure for such a task is
                    // reported as a cancel.
                    if (ImageFetcher.registered(task)) {
                        onFetchingFailed(task, msg.arg1);
                    } else {
                        onFetchingCanceled(task);
                    }

                    break;
                case WHAT_FETCHING_CANCELED:
                    // noinspection ConstantConditions
                    task = (ImageTask) msg.obj;
                    onFetchingCanceled(task);
                    break;

                case WHAT_FETCHING_COMPLETED: {
                    ImageTaskResult result = (ImageTaskResult) msg.obj;
                    // noinspection ConstantConditions
                    task = result.task;
                    if (ImageFetcher.registered(task)) {
                        onFetchingCompleted(task, result.bitmap);
                    } else {
                        onFetchingCanceled(task);
                    }
                }
                break;

                // Unlike the other cases, an unregistered task here gets no callback at all, not
                // even a cancel.
                case WHAT_FETCHING_CACHE:
                    ImageTaskResult result  = (ImageTaskResult) msg.obj;
                    // noinspection ConstantConditions
                    task = result.task;

                    if (ImageFetcher.registered(task)) {
                        onFetchingCache(task, result.bitmap);
                    }

                    break;
            }
        } finally {
            // noinspection ConstantConditions
            if (task != null) {
                // What gets recycled is the copy made when the message was sent, not the worker's
                // task. It is recycled right after the callback returns, so a callback should not
                // keep it.
                task.recycle();
            }
        }
    }

    /**
     * The message goes to the task's own handler, so the callback runs on that handler's thread
     * whatever thread calls this. arg1 carries the failure reason.
     */
    static void notifyFetchingFailed(ImageTask task, int type) {
        Message message = task.handler.obtainMessage(WHAT_FETCHING_FAILED);

        message.arg1 = type;
        //noinspection ConstantConditions
        message.obj = copy(task);
        task.handler.sendMessage(message);
    }

    static void notifyFetchingCanceled(ImageTask task) {
        Message message = task.handler.obtainMessage(WHAT_FETCHING_CANCELED);
        //noinspection ConstantConditions
        message.obj = copy(task);
        task.handler.sendMessage(message);
    }

    static void notifyFetchingCache(ImageTask task, Bitmap bitmap) {
        Message message = task.handler.obtainMessage(WHAT_FETCHING_CACHE);
        //noinspection ConstantConditions
        message.obj = new ImageTaskResult(copy(task), bitmap);
        task.handler.sendMessage(message);
    }


    static void notifyFetchingCompleted(ImageTask task, Bitmap bitmap, boolean fromNetwork) {
        Message message = task.handler.obtainMessage(WHAT_FETCHING_COMPLETED);
        //noinspection ConstantConditions
        message.obj = new ImageTaskResult(copy(task), bitmap);
        task.handler.sendMessage(message);
    }

    /**
     * Requests a garbage collection, then reports the failure with the out-of-memory reason. It
     * does not clear any cache itself.
     */
    static void notifyOutOfMemoryError(ImageTask task) {
        System.gc();
        notifyFetchingFailed(task, ImageFetchingCallback.FAILED_REASON_OUT_OF_MEMORY);
    }

    private void onFetchingFailed(ImageTask task, int type) {
        task.callback.onFetchingFailed(task, type);
    }

    private void onFetchingCanceled(ImageTask task) {
        task.callback.onFetchingCanceled(task);
    }

    private void onFetchingCompleted(ImageTask task, Bitmap bitmap) {
        task.callback.onFetchingCompleted(task, bitmap);
    }

    private void onFetchingCache(ImageTask task, Bitmap bitmap) {

        // Sets useCache on the copy the callback receives, so that copy reads as served from cache
        // however its fields were copied.
        task.useCache = true;

        task.callback.onFetchingCache(task, bitmap);
    }

    /**
     * Gives each message its own task object, so later changes the worker makes to its task, such
     * as fromNetwork, useCache or header, do not reach the callback. The fields key, fromNetwork
     * and useCache are set on top of whatever ImageTask.obtain carries over.
     */
    private static ImageTask copy(ImageTask task) {
        //noinspection ConstantConditions
        ImageTask temp = ImageTask.obtain(task);

        temp.key = task.key;
        temp.fromNetwork = task.fromNetwork;
        temp.useCache = task.useCache;

        return temp;
    }

    /**
     * Pairs the task copy with its bitmap, so that one Message.obj carries both for the cache and
     * completed messages.
     */
    private static class ImageTaskResult {
        final ImageTask task;
        final Bitmap bitmap;

        ImageTaskResult(ImageTask task, Bitmap bitmap) {
            this.task = task;
            this.bitmap = bitmap;
        }
    }
}
