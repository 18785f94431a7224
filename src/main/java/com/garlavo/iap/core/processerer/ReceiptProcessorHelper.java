/*
 * Runs every registered ReceiptProcess, in the order added, over one shared receipt list, and
 * starts each only after the previous one reports completion. Synchronous steps run on the calling
 * thread. The others run inside a ReceiptsProcessorTask and continue from its onPostExecute. The
 * caller's callback fires once when the chain ends, or straight away when there are no processes
 * or no receipts.
 */
package com.garlavo.iap.core.processerer;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ReceiptProcessorHelper {

    public interface ProcessCallback {
        void onComplete();
    }

    private final IPurchase purchase;

    /**
     * Created on the first addProcess, and while it is null every run completes at once. Adding a
     * process during a running chain makes its ArrayList iterator throw
     * ConcurrentModificationException on the next step.
     */
    private List<ReceiptProcess> processes;

    public ReceiptProcessorHelper(IPurchase purchase) {
        this.purchase = purchase;
    }

    public void addProcess(ReceiptProcess process) {
        if (processes == null) {
            processes = new ArrayList<>();
        }
        processes.add(process);
    }

    public void processReceipt(IapReceipt receipt, final ReceiptProcess.ActionType actionType, ProcessCallback callback) {

        if (processes == null || receipt == null) {
            // The callback must be non-null; here it runs on the caller's thread before this
            // method returns.
            callback.onComplete();
            return;
        }

        List<IapReceipt> receipts = new ArrayList<>();
        receipts.add(receipt);

        processReceipts(receipts, actionType, callback);
    }

    public void processReceipts(List<IapReceipt> receipts, final ReceiptProcess.ActionType actionType, ProcessCallback callback) {
        if (processes == null || receipts == null || receipts.isEmpty()) {
            callback.onComplete();
            return;
        }

        processChain(processes.iterator(), receipts, actionType, callback);
    }

    protected void processChain(final Iterator<ReceiptProcess> iterator, final List<IapReceipt> receipts, final ReceiptProcess.ActionType actionType, final ProcessCallback callback) {
        if (iterator == null || !iterator.hasNext() || receipts == null || receipts.isEmpty()) {
            callback.onComplete();
            return;
        }

        ReceiptProcess receiptProcess = iterator.next();
        // The rest of the chain starts from this step's completion. Example: with A synchronous
        // and B not, A runs inline and then B's task executes; after B's onPostExecute, the
        // exhausted iterator fires the callback.
        processOne(receiptProcess, receipts, actionType, new ProcessCallback() {
            @Override
            public void onComplete() {
                processChain(iterator, receipts, actionType, callback);
            }
        });
    }

    protected void processOne(ReceiptProcess process, final List<IapReceipt> receipts, ReceiptProcess.ActionType actionType, final ProcessCallback callback) {
        if (process == null || receipts == null || receipts.isEmpty()) {
            callback.onComplete();
            return;
        }

        if (process.isSynchronous()) {
            process.process(purchase, receipts, actionType);
            callback.onComplete();
        } else {
            createTask(purchase, process, receipts, actionType)
                    .setListener(new ReceiptsProcessorTask.ReceiptsProcessListener() {
                        @Override
                        public void onProcessed(ReceiptProcess receiptProcess, List<IapReceipt> receiptList) {
                            callback.onComplete();
                        }
                    }).execute();
        }

    }


    protected ReceiptsProcessorTask createTask(IPurchase purchase, ReceiptProcess process,
                                               List<IapReceipt> receipts, ReceiptProcess.ActionType actionType) {
        return new ReceiptsProcessorTask(purchase, process, receipts, actionType);
    }
}
