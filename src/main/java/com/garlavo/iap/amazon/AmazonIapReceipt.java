/*
 * Wraps an SDK Receipt as an IapReceipt, copying its SKU, receipt id, purchase time and
 * cancellation state into fields at construction. A null receipt leaves every field at its
 * default: null ids and type, a time of 0, and inactive.
 */
package com.garlavo.iap.amazon;

import com.amazon.device.iap.model.ProductType;
import com.amazon.device.iap.model.Receipt;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;

public class AmazonIapReceipt implements IapReceipt {

    private Receipt receipt;

    private String sku;

    /**
     * Null for product types other than consumable and subscription, such as entitlements.
     */
    private PurchaseType purchaseType;

    /**
     * Holds the receipt id, which getTransactionId returns and which consume passes to
     * notifyFulfillment.
     */
    private String orderId;

    /**
     * Milliseconds since the epoch taken from the purchase date; 0 when the date is missing.
     */
    private long purchaseTime;

    /**
     * True unless the receipt is canceled. setActive can overwrite it later without changing the
     * wrapped receipt.
     */
    private boolean available;

    @Override
    public Object getRawReceipt() {
        return getReceipt();
    }

    public AmazonIapReceipt(Receipt receipt) {
        this.receipt = receipt;
        if (receipt == null) {
            return;
        }

        sku = receipt.getSku();
        orderId = receipt.getReceiptId();
        if (receipt.getPurchaseDate() != null) {
            purchaseTime = receipt.getPurchaseDate().getTime();
        }
        available = !receipt.isCanceled();
        final ProductType productType = receipt.getProductType();
        if (ProductType.CONSUMABLE == productType) {
            purchaseType = PurchaseType.CONSUMABLE;
        } else if (ProductType.SUBSCRIPTION == productType) {
            purchaseType = PurchaseType.SUBSCRIPTION;
        }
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
    public boolean isConsumed() {
        // Always false, even after consume has reported fulfillment for this receipt's id.
        return false;
    }

    @Override
    public boolean isActive() {
        return available;
    }

    @Override
    public void setActive(boolean active) {
        this.available = active;
    }

    public Receipt getReceipt() {
        return receipt;
    }

    @Override
    public String toString() {
        return "AmazonIapReceipt{" +
                ", sku='" + sku + '\'' +
                ", purchaseType=" + purchaseType +
                ", orderId='" + orderId + '\'' +
                ", purchaseTime=" + purchaseTime +
                ", available=" + available +
                ", originalObj=" + (receipt == null ? null : receipt.getClass()) +
                '}';
    }
}
