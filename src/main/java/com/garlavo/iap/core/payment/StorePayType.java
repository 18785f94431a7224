/*
 * Three store kinds, each paired with a lowercase name string held in storeName.
 */
package com.garlavo.iap.core.payment;

public enum StorePayType {
    GOOGLEPLAY("googleplay"),
    AMAZON("amazon"),
    ROKU("roku");

    private String storeName;

    StorePayType(String name) {
        this.storeName = name;
    }

}
