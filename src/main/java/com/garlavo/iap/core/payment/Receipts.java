/*
 * Wraps a receipt list and substitutes an empty one for null, so the getters never see null. Both
 * getters build a new list on each call, but the constructor keeps the passed list itself, so
 * later changes to that list show through.
 */
package com.garlavo.iap.core.payment;

import java.util.ArrayList;

public class Receipts {

    private final ArrayList<IapReceipt> receipts;

    public Receipts(ArrayList<IapReceipt> receipts){
        this.receipts = (receipts == null) ? new ArrayList<IapReceipt>(0) : receipts;
    }

    public ArrayList<IapReceipt> getReceipts() {
        return new ArrayList<>(receipts);
    }

    public ArrayList<IapReceipt> getActiveReceipts() {
        ArrayList<IapReceipt> active = new ArrayList<>();
        for (IapReceipt receipt : receipts) {
            if (receipt.isActive()) {
                active.add(receipt);
            }
        }
        return active;
    }

    @Override
    public String toString() {
        return "Receipts{" +
                "allReceipts=" + receipts +
                '}';
    }
}
