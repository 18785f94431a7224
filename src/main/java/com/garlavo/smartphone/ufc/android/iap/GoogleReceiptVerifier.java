/*
 * Re-checks active Google Play receipts against the service's verify endpoint and deactivates
 * those it does not confirm. process skips receipts whose raw object is not a Play Purchase, and
 * verifyReceipt skips inactive ones. isReceiptValid then sends one blocking GoogleVerifyRequest
 * per remaining receipt and waits for its code.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.parser.CommonParser;
import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.common.volley.NLVolley;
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

public class GoogleReceiptVerifier extends UFCBaseReceiptProcess {

    @Override
    public void process(final IPurchase purchase, List<IapReceipt> receipts, ReceiptProcess.ActionType actionType) {
        if (receipts == null || receipts.isEmpty()) {
            return;
        }

        for (IapReceipt receipt : receipts) {
            Object o = receipt.getRawReceipt();
            if (null == o || !(o instanceof Purchase)) {
                continue;
            }

            verifyReceipt(receipt, (Purchase) o);
        }
    }

    private void verifyReceipt(IapReceipt receipt, Purchase rawReceipt) {
        if (receipt == null || !receipt.isActive() || rawReceipt == null) {
            return;
        }

        boolean valid = isReceiptValid(rawReceipt);
        // Only a negative answer changes state; receipts are never reactivated here.
        if (!valid) {
            receipt.setActive(false);
        }
    }

    private boolean isReceiptValid(Purchase purchase) {
        try {
            RequestFuture<NLSResponse> future = RequestFuture.newFuture();
            NLVolley.getRequestQueue().add(
                    new BaseNLServiceRequest(new GoogleVerifyRequest(purchase),
                            future, future));

            NLSResponse response = future.get();
            // TextUtils.equals is null-safe and exact, so a null response or any code other than
            // "valid" deactivates the receipt.
            return TextUtils.equals("valid", response == null ? null : response.getCode());
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        // An interrupt or a request error lands here, and returning true leaves the receipt's
        // active state unchanged.
        return true;
    }

    /**
     * Builds an HTTPS POST to "/service/googleplayverify", whose reply is parsed by CommonParser
     * into an NLSResponse.
     */
    private static class GoogleVerifyRequest extends NLSAbsRequest<NLSResponse> {
        private final Purchase purchase;

        public GoogleVerifyRequest(Purchase purchase) {
            this.purchase = purchase;
        }

        @Override
        public NLSResponse parseResponse(String s) throws ParserException {
            return (NLSResponse) CommonParser.parse(s, (Type) NLSResponse.class);
        }

        @Override
        public Map<String, String> getExtraParams() {
            // Sends the original purchase JSON and its signature, and always sets
            // googleplayautorenew to "true" whatever the purchase type.
            HashMap<String, String> map = new HashMap<>();
            map.put("receipt", purchase.getOriginalJson());
            map.put("googleplaysignature", purchase.getSignature());
            map.put("googleplayautorenew", "true");
            return map;
        }

        @Override
        public String getMethodName() {
            return "/service/googleplayverify";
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
