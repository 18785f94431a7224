/*
 * Runs the added receipt processors in insertion order on the calling thread, bracketed by started
 * and finished callbacks posted to the given Handler. Every processor gets the same receipt list,
 * so receipts one processor removes are not seen by the processors after it.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.os.Handler;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.processerer.ReceiptProcess;

import java.util.ArrayList;
import java.util.List;

public class UFCMasterProcessor implements ReceiptProcess {
    private final Handler handler;
    private final IapProcessorListener listener;
    private final List<UFCBaseReceiptProcess> processors = new ArrayList<>();

    public UFCMasterProcessor(Handler handler, IapProcessorListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    public void addProcess(UFCBaseReceiptProcess process) {
        processors.add(process);
    }

    @Override
    public void process(final IPurchase purchase, List<IapReceipt> receipts, ActionType actionType) {
        // For a null or empty receipt list nothing is posted, so the listener gets no
        // started/finished pair.
        if (processors == null || receipts == null || receipts.isEmpty()) {
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessingStarted();
            }
        });

        for (ReceiptProcess processor : processors) {
            processor.process(purchase, receipts, actionType);
        }

        // Posted once every processor's process call has returned. Work those processors post
        // elsewhere, such as ExpiredChecker's consumption on the main looper, may still be in
        // progress.
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onProcessingFinished();
            }
        });
    }

    @Override
    public boolean isSynchronous() {
        return false;
    }

    public interface IapProcessorListener {
        void onProcessingStarted();
        void onProcessingFinished();
    }
}
