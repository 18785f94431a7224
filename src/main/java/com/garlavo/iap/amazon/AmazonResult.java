/*
 * Turns an SDK response or a plain code into a Result code and keeps the source response for
 * toString. A null response or a null status yields FAILED. The two response constructors map
 * NOT_SUPPORTED differently: a purchase-updates response gives FAILED_NOT_ENABLED, while a
 * purchase response gives FAILED_NOT_SUPPORTED.
 */
package com.garlavo.iap.amazon;

import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.garlavo.iap.core.Result;

public class AmazonResult implements Result {

    private final Code code;

    /**
     * The response the code came from; null when the result was built from a code.
     */
    private final Object original;

    AmazonResult(PurchaseUpdatesResponse original) {
        this.original = original;
        final PurchaseUpdatesResponse.RequestStatus requestStatus
                = original == null ? null : original.getRequestStatus();
        if (requestStatus != null) {
            switch (requestStatus) {
                case SUCCESSFUL:
                    code = Code.SUCCESS;
                    break;
                case NOT_SUPPORTED:
                    code = Code.FAILED_NOT_ENABLED;
                    break;
                default:
                    code = Code.FAILED;
                    break;
            }
        } else {
            code = Code.FAILED;
        }
    }

    /**
     * Purchase statuses map to the matching Result code where one exists; for example,
     * ALREADY_PURCHASED gives FAILED_ALREADY_OWNED_SKU. Any other status gives FAILED.
     */
    AmazonResult(PurchaseResponse original) {
        this.original = original;
        final PurchaseResponse.RequestStatus requestStatus
                = original == null ? null : original.getRequestStatus();
        if (requestStatus != null) {
            switch (requestStatus) {
                case SUCCESSFUL:
                    code = Code.SUCCESS;
                    break;
                case NOT_SUPPORTED:
                    code = Code.FAILED_NOT_SUPPORTED;
                    break;
                case INVALID_SKU:
                    code = Code.FAILED_INVALID_SKU;
                    break;
                case ALREADY_PURCHASED:
                    code = Code.FAILED_ALREADY_OWNED_SKU;
                    break;
                default:
                    code = Code.FAILED;
                    break;
            }
        } else {
            code = Code.FAILED;
        }
    }

    /**
     * Used for outcomes decided locally, before any SDK request or without one.
     */
    AmazonResult(Code code) {
        this.code = code;
        original = null;
    }

    @Override
    public boolean isSuccess() {
        // Only SUCCESS counts as success; every FAILED variant returns false.
        return Code.SUCCESS == code;
    }

    @Override
    public Code getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AmazonResult{" +
                "success=" + isSuccess() +
                "code=" + code +
                ", original=" + original +
                '}';
    }
}
