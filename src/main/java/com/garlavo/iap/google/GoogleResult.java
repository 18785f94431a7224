/*
 * Carries the outcome of one billing operation as a Result.Code, either mapped from a Play Billing
 * response int or given directly, plus an optional original object that only toString uses.
 */
package com.garlavo.iap.google;

import com.android.billingclient.api.BillingClient;
import com.garlavo.iap.core.Result;

/**
 * Wrapper class of result of IapManager, specified for {@link com.android.billingclient.api.Purchase}
 */
public class GoogleResult implements Result {

    private final Code code;
    private final Object originalObj;

    /**
     * Used by billing callbacks; originalObj holds the purchase list, a purchase token or null.
     */
    GoogleResult(int responseCode, Object originalObj) {
        this.code = toResultCode(responseCode);
        this.originalObj = originalObj;
    }

    GoogleResult(Code code) {
        this.code = code;
        this.originalObj = null;
    }

    /**
     * Maps each billing response to a shared code, and several responses share one code. For
     * example, ITEM_UNAVAILABLE and ITEM_NOT_OWNED both give FAILED_INVALID_SKU. Unlisted codes
     * such as SERVICE_DISCONNECTED fall to FAILED.
     */
    private Code toResultCode(int billingResponseCode) {
        switch (billingResponseCode) {
            case BillingClient.BillingResponse.OK:
                return Code.SUCCESS;
            case BillingClient.BillingResponse.USER_CANCELED:
                return Code.FAILED_USER_CANCELED;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                return Code.FAILED_INVALID_SKU;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                return Code.FAILED_ALREADY_OWNED_SKU;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                return Code.FAILED_NOT_AVAILABLE;
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                return Code.FAILED_NOT_SUPPORTED;
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
            case BillingClient.BillingResponse.ERROR:
                return Code.FAILED;
            default:
                return Code.FAILED;
        }
    }

    @Override
    public boolean isSuccess() {
        // Only SUCCESS counts; every failure code returns false.
        return Code.SUCCESS == code;
    }

    @Override
    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "GoogleResult{" +
            "code=" + code +
            ", original=" + originalObj +
            '}';
    }
}
