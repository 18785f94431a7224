/*
 * Adapts ExpiredChecker to the receipt pipeline. process passes the whole receipt list to
 * consumeExpired, which removes expired consumables from the list and consumes them. isExpired
 * checks one receipt against a program the caller already holds. The grace window in hours is
 * fixed at construction.
 */
package com.garlavo.smartphone.ufc.android.iap;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.processerer.ReceiptProcess;
import com.garlavo.services.bean.NLSProgram;

import java.util.List;

public class AmazonExpiredProcessor extends UFCBaseReceiptProcess {

    private final ExpiredChecker expiredChecker;

    public AmazonExpiredProcessor(int checkWindowDurationInHours) {
        this.expiredChecker = new ExpiredChecker(checkWindowDurationInHours);
    }

    public boolean isExpired(IapReceipt receipt, NLSProgram program) {
        return expiredChecker.isExpired(receipt, program);
    }

    @Override
    public void process(final IPurchase purchase, List<IapReceipt> receipts, ReceiptProcess.ActionType actionType) {
        expiredChecker.consumeExpired(purchase, receipts);
    }
}
