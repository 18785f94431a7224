package com.garlavo.iap.core.payment;

/**
 * What a store item is: an auto-renewing subscription, or a one-time (consumable) purchase.
 */
public enum PurchaseType {
    SUBSCRIPTION,
    CONSUMABLE
}
