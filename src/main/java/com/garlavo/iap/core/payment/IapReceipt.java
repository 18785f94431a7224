package com.garlavo.iap.core.payment;

/**
 * The base class of the items(receipts) that user bought.
 */
public interface IapReceipt {


    String getProductId();

    /** The store's product id (the sku) of what was bought. */
    default String getSku() {
        return getProductId();
    }


    String getTransactionId();

    /** The store's order id: the transaction id. */
    default String getOrderId() {
        return getTransactionId();
    }

    /**
     * @return the original purchase time.
     */
    long getPurchaseTime();

    /**
     * @return the actual raw receipt object returned by the underlying iap library.
     */
    Object getRawReceipt();


    /**
     * A valid indicator that user currently entitled to this item.
     */
    boolean isActive();

    /**
     * Mutable, so whatever sets it decides what Receipts.getActiveReceipts() returns.
     */
    void setActive(boolean isActive);

    boolean isConsumed();


    PurchaseType getPurchaseType();

}
