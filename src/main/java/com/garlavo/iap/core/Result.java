package com.garlavo.iap.core;

public interface Result {

    /**
     * Get whether the operation was successful or not.
     * This method returns a boolean to indicate whether the operation was successful or not.
     * @return the status. If true, operation was successful. If false, there's an error or the operation
     * was canceled.
     */
    boolean isSuccess();

    /**
     * Get the result code of the operation.
     * @return the {@link Code} of the operation.
     */
    Code getCode();

    /**
     * Every code except SUCCESS makes isSuccess() false, FAILED_USER_CANCELED included. Callers
     * must read the code to tell a cancellation from an error.
     */
    enum Code {
        //success
        SUCCESS,
        //failed
        FAILED,

        /**
         * iap not enabled.
         */
        FAILED_NOT_ENABLED,

        /**
         * iap is not available / not supported
         */
        FAILED_NOT_SUPPORTED,

        /**
         * the specified product is not available
         */
        FAILED_NOT_AVAILABLE,

        FAILED_USER_CANCELED,
        FAILED_INVALID_SKU,
        FAILED_ALREADY_OWNED_SKU,
        FAILED_INPROGRESS,
        FAILED_SERVICE_DISCONNECTED,
        FAILED_ITEM_NOT_OWNED,
    }
}
