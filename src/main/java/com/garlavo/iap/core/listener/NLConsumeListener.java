/*
 * Consume callback giving the outcome with the affected item instead of a receipt.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

public interface NLConsumeListener {

    void onConsume(Result result, PurchasableItem item);
}
