/*
 * Abstract PurchasableItem base that only forwards the SKU and purchase type to the parent
 * constructor.
 */
package com.garlavo.smartphone.ufc.android.iap;

import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;

public abstract class UFCBasePurchasableItem extends PurchasableItem {
    public UFCBasePurchasableItem(String sku, PurchaseType type) {
        super(sku, type);
    }
}
