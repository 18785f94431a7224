/*
 * Re-checks active Amazon receipts against the service's verify endpoint and deactivates any the
 * service does not report as valid. process walks the list and skips receipts whose raw object is
 * not an Amazon Receipt. verifyReceipt then sends one blocking AmazonIapVerifyRequest per
 * remaining receipt. Receipts are only switched off here; they are never removed or reactivated.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.text.TextUtils;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.iap.amazon.AmazonIapManager;
import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.processerer.ReceiptProcess;
import com.garlavo.services.NLSResponse;
import com.garlavo.services.request.NLSAbsRequest;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class AmazonReceiptVerifier extends UFCBaseReceiptProcess {

    @Override
    public void process(final IPurchase purchase, List<IapReceipt> receipts, ReceiptProcess.ActionType actionType) {
        if (receipts == null || receipts.isEmpty()) {
            return;
        }

        for (IapReceipt receipt : receipts) {
            Object o = receipt.getRawReceipt();
            if (null == o || !(o instanceof Receipt)) {
                continue;
            }

            verifyReceipt(purchase, receipt, (Receipt) o);
        }
    }

    private void verifyReceipt(IPurchase purchase, IapReceipt receipt, Receipt rawReceipt) {
        // Receipts that are already inactive are skipped, so no request is made for them.
        if (receipt == null || !receipt.isActive() || rawReceipt == null) {
            return;
        }

        boolean valid = isReceiptValid(purchase, rawReceipt);
        if (!valid) {
            receipt.setActive(false);
        }
    }

    private boolean isReceiptValid(IPurchase purchase, Receipt rawReceipt) {
        // The cast assumes purchase is an AmazonIapManager. Without user data the request goes out
        // with a null amazonuid.
        UserData userData = ((AmazonIapManager) purchase).getUserData();
        String amazonUid = userData == null ? null : userData.getUserId();
        try {
            RequestFuture<NLSResponse> future = RequestFuture.newFuture();
            NLVolley.getRequestQueue().add(
                    new BaseNLServiceRequest(new AmazonIapVerifyRequest(amazonUid, rawReceipt.getReceiptId()), future,
                            future));

            NLSResponse response = future.get();
            // Only the exact code "valid" counts. A null response or any other code returns false,
            // and the receipt is deactivated.
            return TextUtils.equals("valid", response == null ? null : response.getCode());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // Reached only after an interrupt or an execution failure. Returning true leaves the
        // receipt active when the check could not finish.
        return true;
    }

    /**
     * Builds the service request for "/service/amazonappverify". It is sent as an HTTPS POST with
     * the receipt id and Amazon user id as parameters, and the reply is parsed into a plain
     * NLSResponse by CommonParser.
     */
    private static class AmazonIapVerifyRequest extends NLSAbsRequest<NLSResponse> {
        private final String amazonUid;
        private final String receiptId;

        public AmazonIapVerifyRequest(String amazonUid, String receiptId) {
            this.amazonUid = amazonUid;
            this.receiptId = receiptId;
        }

        @Override
        public NLSResponse parseResponse(String data) throws ParserException {
            return (NLSResponse) CommonParser.parse(data, (Type) NLSResponse.class);
        }

        @Override
        public Map<String, String> getExtraParams() {
            HashMap<String, String> map = new HashMap<>();
            map.put("receipt", receiptId);
            map.put("amazonuid", amazonUid);
            return map;
        }

        @Override
        public String getMethodName() {
            return "/service/amazonappverify";
        }

        @Override
        public boolean isUseHttps() {
            return true;
        }

        @Override
        public boolean isUsePost() {
            return true;
        }
    }
}
