package com.garlavo.common.connection.exception;

/**
 * Thrown when remote data cannot be fetched: network failure, an HTTP error other than 404, or a
 * cache file that cannot be read.
 */
public class ConnectionException extends Exception {

    private static final long serialVersionUID = 1L;

    public ConnectionException(String message) {
        super(message);
    }

    public ConnectionException(String message, Throwable cause) {
        super(message, cause);
    }

    public ConnectionException(Throwable cause) {
        super(cause);
    }
}
