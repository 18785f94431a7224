/*
 * Variant of the query callback that delivers purchases as items, not as Receipts.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

import java.util.ArrayList;

/**
 * Purchase query result callback.
 */
public interface NLQueryListener {
    void onQuery(Result result, ArrayList<PurchasableItem> receipts);
}
