package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;

/**
 * Older purchase callback. Its argument order puts the item first, and receipt is documented as
 * present only on success.
 */
public interface OnPurchaseListener {

    /**
     * @param result the purchase operation result.
     * @param receipt the receipt of the purchase if success.
     */
    void onPurchase(PurchasableItem boughtItem, Result result, IapReceipt receipt);
}
