/*
 * Fixes isSynchronous to false for every receipt processor; final stops subclasses from overriding
 * it.
 */
package com.garlavo.smartphone.ufc.android.iap;

import com.garlavo.iap.core.processerer.ReceiptProcess;

public abstract class UFCBaseReceiptProcess implements ReceiptProcess {
    @Override
    public final boolean isSynchronous() {
        return false;
    }
}
