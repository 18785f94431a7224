/*
 * Adapts a consume callback that gives a receipt to an NL listener that takes a purchasable item.
 */
package com.garlavo.iap.core;

import com.garlavo.iap.core.listener.NLConsumeListener;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;

class NLConsumeListenerWrapper implements OnConsumeListener {
    PurchasableItem item;

    NLConsumeListener listener;

    @Override
    public void onConsume(Result consumeResult, IapReceipt receipt) {
        // Falls back to the preset item when the consume gave no receipt; otherwise a fresh item
        // is built from the receipt.
        final PurchasableItem purchasableItem = receipt == null ? item : new PurchasableItem(receipt);
        if (listener != null) listener.onConsume(consumeResult, purchasableItem);
    }
}
