package com.garlavo.engine.ui.dp;

/**
 * Receives what a {@link DataProvider} loads, on the main thread.
 */
public interface DataProviderCallback<T> {

    void onDataLoaded(T data, DataProviderStatus status);

    void onDataError(DataProviderStatus status);
}
