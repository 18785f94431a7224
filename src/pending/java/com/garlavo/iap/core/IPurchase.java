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

/**
 * Purchase operations whose outcomes arrive through the listener passed to each call, not through
 * a return value.
 */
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
    void querySkuDetail(List<PurchasableItem> itemList, OnQuerySkuDetailListener onQuerySkuDetailListener);

    /**
     * Looks up details by plain id strings, with purchaseType telling which kind of item the ids
     * name.
     */
    @Deprecated
    void querySkuDetail(List<String> skuDetailList, PurchaseType purchaseType, OnQuerySkuDetailListener onQuerySkuDetailListener);

    @Deprecated
    Receipts getReceipts();

    /**
     * The only member not marked deprecated.
     */
    ArrayList<PurchasableItem> getPurchasableItems();
}
