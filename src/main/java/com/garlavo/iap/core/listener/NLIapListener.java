package com.garlavo.iap.core.listener;

/**
 * The item-based listener of a manager: setup, purchase, consume and query results, with the
 * receipts turned into PurchasableItems.
 */
public interface NLIapListener extends NLSetupListener, NLPurchaseListener, NLConsumeListener, NLQueryListener {
}
