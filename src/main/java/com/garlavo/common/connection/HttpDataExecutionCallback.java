package com.garlavo.common.connection;

/**
 * Told by HttpDataService about the stages of a task's execution.
 */
public interface HttpDataExecutionCallback {

    void onExecutionStarted(HttpDataTask task);

    void onNotFoundError(HttpDataTask task);

    void onConnectionError(HttpDataTask task);

    /** The request failed and a stale cached copy is returned instead. */
    void onReadingDirtyCache(HttpDataTask task);

    void onExecutionCompleted(HttpDataTask task, String result);
}
