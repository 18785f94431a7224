/*
 * A step run over a batch of receipts after a query or purchase; isSynchronous picks inline or
 * background execution.
 */
package com.garlavo.iap.core.processerer;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;

import java.util.List;

public interface ReceiptProcess {

    enum ActionType { QUERY, PURCHASE }

    void process(IPurchase purchase, List<IapReceipt> receipts, ActionType actionType);
    boolean isSynchronous();
}
