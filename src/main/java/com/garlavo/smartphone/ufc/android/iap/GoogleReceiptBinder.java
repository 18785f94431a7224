/*
 * Binds Google Play purchases to the user's account by sending the purchase's original JSON and
 * signature with the bind flag set, and marks subscriptions for auto-renewal. performBind checks
 * the receipt and queues an asynchronous Volley request. Its outcome reaches the OnBindListener
 * through the base class's handleResult, loginAndBind and notifyBindResult. processReceipt sends
 * the same request synchronously, returns a result code, and retries once after a synchronous
 * login.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.content.Context;
import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt;

import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

public class GoogleReceiptBinder extends BaseReceiptBinder {
    public GoogleReceiptBinder(@NotNull Context context) {
        super(context);
    }

    @Override
    public void performBind(@NotNull final IapReceipt receipt, @NotNull final UFCIapManager.OnBindListener listener,
                            final boolean retry) {
        // Any reason from the base class's checkBindError fails the bind before a request is made.
        String reason = checkBindError(receipt);
        if (null != reason) {
            listener.onBindFailed(new IapBindFailedReceipt(reason, receipt));
            return;
        }

        if (null == receipt.getRawReceipt() || !(receipt.getRawReceipt() instanceof Purchase)) {
            listener.onBindFailed(new IapBindFailedReceipt("NOT_AVAILABLE", receipt));
            return;
        }

        VolleyListener volleyListener = new VolleyListener<NLSPurchaseResponse>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handleResult(receipt, "VOLLEY_ERROR");
                // The VolleyError message may be null, in which case the failure carries a null
                // reason.
                listener.onBindFailed(new IapBindFailedReceipt(error == null ? null : error.getMessage(), receipt));
            }

            @Override
            public void onResponse(NLSPurchaseResponse response) {
                if (response == null) {
                    handleResult(receipt, null);
                    listener.onBindFailed(new IapBindFailedReceipt("VOLLEY_ERROR", receipt));
                    return;
                }

                // A first attempt with an empty code goes through loginAndBind. A call with retry
                // set reports the response through notifyBindResult instead.
                if (TextUtils.isEmpty(response.getCode()) && !retry) {
                    loginAndBind(receipt, listener, response);
                } else {
                    notifyBindResult(receipt, listener, response);
                }
            }
        };

        NLVolley.getRequestQueue().add(
                new BaseNLServiceRequest(buildPurchaseRequest((Purchase) receipt.getRawReceipt(),
                        PurchaseType.SUBSCRIPTION == receipt.getPurchaseType()), volleyListener, volleyListener));
    }

    @Override
    protected String processReceipt(@NotNull IPurchase purchase, @NotNull IapReceipt receipt, boolean retry) {
        // Unlike performBind, this path makes no checkBindError check. A raw object that is not a
        // Play Purchase returns "NOT_AVAILABLE".
        if (null == receipt.getRawReceipt() || !(receipt.getRawReceipt() instanceof Purchase)) {
            return "NOT_AVAILABLE";
        }

        Purchase rawData = (Purchase) receipt.getRawReceipt();
        try {
            RequestFuture<NLSPurchaseResponse> future = RequestFuture.newFuture();
            NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(buildPurchaseRequest(rawData,
                    PurchaseType.SUBSCRIPTION == receipt.getPurchaseType()), future, future));

            NLSPurchaseResponse response = future.get();
            // With an empty code on the first try and a successful autoLoginSync, the request is
            // sent again once with retry=true. Otherwise the code is returned, or "UNKNOWN" for a
            // null response.
            if (response != null
                    && TextUtils.isEmpty(response.getCode())
                    && !retry
                    && autoLoginSync()) {
                return processReceipt(purchase, receipt, true);
            } else {
                return response == null ? "UNKNOWN" : response.getCode();
            }
        } catch (InterruptedException e) {
            // Every failure maps to a non-null string: fixed codes for interrupt and execution
            // errors, and otherwise the exception message or "UNKNOWN".
            e.printStackTrace();
            return "EXCEPTION_INTERRUPTED_ERROR";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "EXCEPTION_EXECUTION_ERROR";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage() == null ? "UNKNOWN" : e.getMessage();
        }
    }

    private NLSPurchaseRequest buildPurchaseRequest(Purchase purchase, boolean autoRenew) {
        NLSPurchaseRequest purchaseRequest = new NLSPurchaseRequest();
        purchaseRequest.setPayType(NLSPurchaseRequest.PayType.GOOGLEPLAY);
        purchaseRequest.setBind(true);
        purchaseRequest.setReceipt(purchase.getOriginalJson());
        purchaseRequest.setSignature(purchase.getSignature());
        // Only subscriptions get RenewType.ENABLE. For other types the renew type is left unset on
        // the request.
        if (autoRenew) {
            purchaseRequest.setRenewType(NLSPurchaseRequest.RenewType.ENABLE);
        }
        return purchaseRequest;
    }
}
