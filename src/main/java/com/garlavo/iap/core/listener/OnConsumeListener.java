/*
 * Consume callback giving the outcome and the receipt that was consumed.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.IapReceipt;

public interface OnConsumeListener {

    void onConsume(Result result, IapReceipt receipt);
}
