/*
 * Declares the store-neutral purchase API as pairs of names. Each deprecated default forwards to
 * its newer counterpart, and each newer default forwards back to a deprecated abstract method. An
 * implementation therefore supplies setup, query, purchase, consume, getReceipts, querySkuDetails,
 * queryProducts and getItems, and every other call reaches one of these. No default calls itself
 * through the other name, so the forwarding never loops.
 */
package com.garlavo.iap.core;

import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.Receipts;

import java.util.ArrayList;
import java.util.List;

public interface IPurchase {

    @Deprecated
    void setup(OnSetupListener onSetupListener);

    @Deprecated
    void query(OnQueryListener onQueryListener);

    @Deprecated
    void purchase(PurchasableItem item, OnPurchaseListener onPurchaseListener);

    @Deprecated
    void consume(IapReceipt iapReceipt, OnConsumeListener onConsumeListener);

    @Deprecated
    default void querySkuDetail(List<PurchasableItem> itemList, OnQuerySkuDetailListener onQuerySkuDetailListener) {
        // This is the list-of-items overload, and it passes the list and listener through as
        // given.
        querySkuDetails(itemList, onQuerySkuDetailListener);
    }

    @Deprecated
    default void querySkuDetail(List<String> skuDetailList, PurchaseType purchaseType, OnQuerySkuDetailListener onQuerySkuDetailListener) {
        queryProducts(skuDetailList, purchaseType, onQuerySkuDetailListener);
    }

    @Deprecated
    Receipts getReceipts();

    default ArrayList<PurchasableItem> getPurchasableItems() {
        // Returns whatever getItems returns, null included.
        return getItems();
    }

    // The current names of the calls above, as the managers implement them and the app calls them.

    default void startSetup(OnSetupListener onSetupListener) {
        // Overriding only startSetup in an implementation leaves setup callers on the old path,
        // since nothing here calls startSetup.
        setup(onSetupListener);
    }

    default void startPurchase(PurchasableItem item, OnPurchaseListener onPurchaseListener) {
        purchase(item, onPurchaseListener);
    }

    default void queryPurchases(OnQueryListener onQueryListener) {
        query(onQueryListener);
    }

    void querySkuDetails(List<PurchasableItem> itemList, OnQuerySkuDetailListener onQuerySkuDetailListener);

    void queryProducts(List<String> skus, PurchaseType purchaseType, OnQuerySkuDetailListener onQuerySkuDetailListener);

    /** Every cached receipt as an item, or null when there is none. */
    ArrayList<PurchasableItem> getItems();
}
