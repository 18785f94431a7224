/*
 * Turns a receipts wrapper into a list of purchasable items for an NL query listener, one item per
 * receipt in the same order.
 */
package com.garlavo.iap.core;

import com.garlavo.iap.core.listener.NLQueryListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.Receipts;

import java.util.ArrayList;

class NLQueryListenerWrapper implements OnQueryListener {
    NLQueryListener listener;

    @Override
    public void onQuery(Result queryResult, Receipts receipts) {
        // A null wrapper reaches the listener as null.
        if (receipts == null) {
            if (listener != null) listener.onQuery(queryResult, null);
            return;
        }

        final ArrayList<IapReceipt> iapReceipts = receipts.getReceipts();
        // A null or empty receipt list also reaches the listener as null, never as an empty list.
        if (iapReceipts == null || iapReceipts.size() == 0) {
            if (listener != null) listener.onQuery(queryResult, null);
            return;
        }

        final ArrayList<PurchasableItem> items = new ArrayList<>();
        for (IapReceipt iapReceipt : iapReceipts) {
            items.add(new PurchasableItem(iapReceipt));
        }
        if (listener != null) listener.onQuery(queryResult, items);
    }
}
