/*
 * Builds purchasable items of two kinds. A bare SKU becomes a consumable item, while a program
 * purchase model becomes a subscription whose SKU the IAP manager normalizes first, with
 * forceFallbackSKU passed through and false by default.
 */
package com.garlavo.smartphone.ufc.android.iap;

import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;

public class UFCPurchasableItem extends UFCBasePurchasableItem {

    public UFCPurchasableItem(String sku) {
        super(sku, PurchaseType.CONSUMABLE);
    }

    public UFCPurchasableItem(ProgramPurchaseModel purchaseModel) {
        this(purchaseModel, false);
    }

    public UFCPurchasableItem(ProgramPurchaseModel purchaseModel, boolean forceFallbackSKU) {
        super(UFCIapManager.getInstance().normalizeSku(purchaseModel.getSku(), forceFallbackSKU), PurchaseType.SUBSCRIPTION);
    }
}
