package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.Receipts;

/**
 * A listener registered on a manager (BaseIapManager.registerListener): it hears every setup,
 * purchase, consume and query result after the per-call listener. The per-call callbacks hand on to
 * the readable names a registered listener implements.
 */
public interface OnIapListener extends OnSetupListener, OnPurchaseListener, OnConsumeListener, OnQueryListener {

    void onIapSetupFinished(Result result);

    void onItemPurchased(PurchasableItem item, Result result, IapReceipt receipt);

    void onReceiptsQueried(Result result, Receipts receipts);

    void onReceiptProcessed(Result result, IapReceipt receipt);

    @Override
    default void onSetup(Result result) {
        onIapSetupFinished(result);
    }

    @Override
    default void onPurchase(PurchasableItem item, Result result, IapReceipt receipt) {
        onItemPurchased(item, result, receipt);
    }

    @Override
    default void onConsume(Result result, IapReceipt receipt) {
    }

    @Override
    default void onQuery(Result result, Receipts receipts) {
        onReceiptsQueried(result, receipts);
    }
}
