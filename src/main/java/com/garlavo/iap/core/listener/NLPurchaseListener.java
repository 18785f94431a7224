/*
 * Purchase callback giving the outcome with the bought item, without any receipt.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

public interface NLPurchaseListener {

    void onPurchase(Result result, PurchasableItem item);
}
