/*
 * Detail-query callback that delivers the looked-up products as a list of items.
 */
package com.garlavo.iap.core.listener;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.payment.PurchasableItem;

import java.util.ArrayList;

public interface NLQuerySkuDetailListener {
    void onQuerySkuDetail(Result result, ArrayList<PurchasableItem> detailMap);
}
