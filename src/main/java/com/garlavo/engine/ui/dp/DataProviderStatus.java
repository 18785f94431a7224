/*
 * A mutable set of flags describing one answer, filled by whoever creates it.
 */
package com.garlavo.engine.ui.dp;

/**
 * How a data provider's answer was obtained.
 */
public class DataProviderStatus {

    /**
     * DataProvider fills this from a task error by matching names, so its constants must carry the
     * same names.
     */
    public enum Error {
        DATA_NOT_FOUND, CONNECTION_ERROR, DATA_PARSE_ERROR, UNKNOWN_ERROR
    }

    private boolean refreshing;
    private boolean fromCache;
    private boolean notModified;
    /**
     * Null means no error; a new status also starts with every flag false.
     */
    private Error error;

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public boolean isNotModified() {
        return notModified;
    }

    public void setNotModified(boolean notModified) {
        this.notModified = notModified;
    }

    public Error getError() {
        return error;
    }

    public void setError(Error error) {
        this.error = error;
    }
}
