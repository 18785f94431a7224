/*
 * Wraps a Play Purchase as an IapReceipt. It copies the purchase's SKU, order id and purchase
 * time, and keeps the Purchase itself for consumption and renewal checks.
 */
package com.garlavo.iap.google;

import com.android.billingclient.api.Purchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;

public class GoogleIapReceipt implements IapReceipt {

    private String sku;
    private PurchaseType purchaseType;
    private String orderId;
    private long purchaseTime;
    private boolean available;

    private Purchase originalPurchase;

    /**
     * A null purchase leaves every field at its default: inactive, no type and no raw receipt, so
     * consume rejects such a receipt.
     */
    public GoogleIapReceipt(Purchase original, PurchaseType purchaseType) {
        if (original == null) {
            return;
        }
        sku = original.getSku();
        orderId = original.getOrderId();
        purchaseTime = original.getPurchaseTime();
        // Starts active; only setActive changes it afterwards.
        available = true;
        originalPurchase = original;
        this.purchaseType = purchaseType;
    }

    @Override
    public String getProductId() {
        return sku;
    }

    @Override
    public PurchaseType getPurchaseType() {
        return purchaseType;
    }

    @Override
    public String getTransactionId() {
        return orderId;
    }

    @Override
    public long getPurchaseTime() {
        return purchaseTime;
    }

    @Override
    public boolean isActive() {
        return available;
    }

    @Override
    public void setActive(boolean active) {
        this.available = active;
    }

    public Purchase getOriginalPurchase() {
        return originalPurchase;
    }

    @Override
    public boolean isConsumed() {
        // A subscription counts as consumed once it no longer auto-renews; all other types always
        // report false.
        if(purchaseType == PurchaseType.SUBSCRIPTION){
            return !originalPurchase.isAutoRenewing();
        }else{
            return false;
        }
    }

    @Override
    public Object getRawReceipt() {
        // consume relies on this being the Purchase, whose token it sends to billing.
        return getOriginalPurchase();
    }

    @Override
    public String toString() {
        // Prints only the Purchase's class, not its contents.
        return "GoogleIapReceipt{" +
            ", sku='" + sku + '\'' +
            ", purchaseType=" + purchaseType +
            ", orderId='" + orderId + '\'' +
            ", purchaseTime=" + purchaseTime +
            ", available=" + available +
            ", originalObj=" + (originalPurchase == null ? null : originalPurchase.getClass()) +
            '}';
    }
}
