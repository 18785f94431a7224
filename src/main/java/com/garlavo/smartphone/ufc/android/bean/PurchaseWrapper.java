/*
 * Pairs a purchase name with its purchase date. The date is formatted once, at construction, as a
 * "yyyy/MM/dd" string, and neither value changes afterwards.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.engine.application.manager.DateManager;

import java.util.Date;

public class PurchaseWrapper implements IPurchase {

    private final String name;

    private final String purchaseDate;

    public PurchaseWrapper(String name, long timestamp) {
        this.name = name;
        // A timestamp of zero or less means there is no date, so 0 gives null. A positive
        // timestamp is read as epoch milliseconds and formatted by DateManager.
        purchaseDate = timestamp <= 0 ? null : DateManager.NLDates.formatDate(new Date(timestamp), "yyyy/MM/dd");
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getPurchaseDate() {
        return purchaseDate;
    }

    @Override
    public String toString() {
        return "PurchaseWrapper{" +
                "name='" + name + '\'' +
                ", purchaseDate='" + purchaseDate + '\'' +
                '}';
    }
}
