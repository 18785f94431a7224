/*
 * Runs one ReceiptProcess over a receipt list on an AsyncTask background thread, then reports back
 * on the main thread through an optional listener.
 */
package com.garlavo.iap.core.processerer;

import android.os.AsyncTask;

import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;

import java.util.List;

public class ReceiptsProcessorTask extends AsyncTask<Void, Void, Void> {

    public interface ReceiptsProcessListener {
        void onProcessed(ReceiptProcess receiptProcess, List<IapReceipt> receiptList);
    }

    private final IPurchase purchase;
    private final ReceiptProcess process;
    private final List<IapReceipt> receipts;
    private final ReceiptProcess.ActionType actionType;

    private ReceiptsProcessListener listener;

    public ReceiptsProcessorTask(IPurchase purchase, ReceiptProcess process, List<IapReceipt> receipts, ReceiptProcess.ActionType actionType) {
        this.purchase = purchase;
        this.process = process;
        this.receipts = receipts;
        this.actionType = actionType;
    }

    /**
     * Set the listener before execute so it is in place when onPostExecute reads it; it returns
     * this for chaining.
     */
    public ReceiptsProcessorTask setListener(ReceiptsProcessListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected Void doInBackground(Void[] params) {
        // A null process or list skips the work, yet the listener is still told the step finished.
        if (process != null && receipts != null) {
            process.process(purchase, receipts, actionType);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        deliverResult(aVoid);
    }

    /**
     * Protected so subclasses can change delivery; it passes the same process and list objects
     * given to the constructor.
     */
    protected void deliverResult(Void result) {
        if (listener != null) {
            listener.onProcessed(process, receipts);
        }
    }
}
