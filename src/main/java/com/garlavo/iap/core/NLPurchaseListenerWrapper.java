/*
 * Turns a purchase result into an NL purchase callback whose item carries store details. It
 * resolves the item against the receipt or the known receipts, queries details for that single
 * item, then puts the resolved receipt back on the detailed item before notifying.
 */
package com.garlavo.iap.core;

import com.garlavo.iap.core.listener.NLPurchaseListener;
import com.garlavo.iap.core.listener.NLQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;

import java.util.ArrayList;

class NLPurchaseListenerWrapper implements OnPurchaseListener {
    BaseIapManager manager;
    NLPurchaseListener listener;

    @Override
    public void onPurchase(final PurchasableItem purchasableItem, final Result purchaseResult, IapReceipt receipt) {
        final PurchasableItem resolved = manager.resolvePurchasableItem(purchasableItem, receipt);
        ArrayList<PurchasableItem> items = new ArrayList<>();
        items.add(resolved);
        manager.querySkuDetails(items, new NLQuerySkuDetailListener() {
            @Override
            public void onQuerySkuDetail(Result result, ArrayList<PurchasableItem> newItems) {
                // A null or empty detail result falls back to the resolved item itself.
                PurchasableItem newOne = newItems != null && newItems.size() != 0 ? newItems.get(0) : resolved;
                // The resolved item's receipt overrides any receipt fillSkuDetails attached by SKU
                // match.
                if (resolved.getReceipt() != null) {
                    newOne.setReceipt(resolved.getReceipt());
                }
                if (listener != null) listener.onPurchase(purchaseResult, newOne);
            }
        });
    }
}
