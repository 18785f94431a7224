/*
 * Immutable pairing of an error code with the receipt it applies to, neither checked for null;
 * toString prints both fields.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.iap.core.payment.IapReceipt;

public class IapBindFailedReceipt {
    private final String errorCode;

    private final IapReceipt receipt;

    public IapBindFailedReceipt(String code, IapReceipt iapReceipt) {
        errorCode = code;
        receipt = iapReceipt;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public IapReceipt getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        return "IapBindFailedReceipt{" +
                "errorCode='" + errorCode + '\'' +
                ", receipt=" + receipt +
                '}';
    }
}
