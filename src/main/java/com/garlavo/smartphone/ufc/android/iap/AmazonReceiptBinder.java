/*
 * Binds Amazon Appstore receipts to the user's account by sending a purchase request with the bind
 * flag set. performBind is the asynchronous path: it checks the receipt, needs the current
 * purchase manager to be AmazonIapManager with user data, and queues a Volley request. Its outcome
 * reaches the OnBindListener through the base class's handleResult, loginAndBind and
 * notifyBindResult. processReceipt is the blocking path; it returns a result code string and
 * retries once after a synchronous login when the service answers with an empty code.
 */
package com.garlavo.smartphone.ufc.android.iap;

import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.RequestFuture;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.common.volley.NLVolley;
import com.garlavo.iap.amazon.AmazonIapManager;
import com.garlavo.iap.core.IPurchase;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.services.request.NLSPurchaseRequest;
import com.garlavo.services.response.NLSPurchaseResponse;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt;

import java.util.concurrent.ExecutionException;

import org.jetbrains.annotations.NotNull;

public class AmazonReceiptBinder extends BaseReceiptBinder {

    public AmazonReceiptBinder(@NotNull Context context) {
        super(context);
    }

    @Override
    public void performBind(@NotNull final IapReceipt receipt, @NotNull final UFCIapManager.OnBindListener listener,
                            final boolean retry) {
        // checkBindError returns a failure reason, or null when the receipt may be bound. Any
        // reason ends the bind before a request is made.
        String reason = checkBindError(receipt);
        if (null != reason) {
            listener.onBindFailed(new IapBindFailedReceipt(reason, receipt));
            return;
        }

        UserData userData = null;
        // Only AmazonIapManager supplies user data. With any other current manager userData stays
        // null, and the next check fails the bind as NOT_AVAILABLE.
        if (UFCIapManager.getCurrentPurchase() instanceof AmazonIapManager) {
            userData = ((AmazonIapManager) UFCIapManager.getCurrentPurchase()).getUserData();
        }

        if (null == receipt.getRawReceipt() || !(receipt.getRawReceipt() instanceof Receipt) || null == userData) {
            listener.onBindFailed(new IapBindFailedReceipt("NOT_AVAILABLE", receipt));
            return;
        }

        VolleyListener volleyListener = new VolleyListener<NLSPurchaseResponse>() {

            @Override
            public void onErrorResponse(VolleyError error) {
                handleResult(receipt, "VOLLEY_ERROR");

                listener.onBindFailed(new IapBindFailedReceipt(error == null ? null : error.getMessage(), receipt));
            }

            @Override
            public void onResponse(NLSPurchaseResponse response) {
                if (null == response) {
                    handleResult(receipt, null);
                    listener.onBindFailed(new IapBindFailedReceipt("VOLLEY_ERROR", receipt));
                    return;
                }

                // An empty code on a first attempt goes to loginAndBind. When retry is true the
                // same response goes to notifyBindResult, so a retried call never takes the login
                // path.
                if (TextUtils.isEmpty(response.getCode()) && !retry) {
                    loginAndBind(receipt, listener, response);
                } else {
                    notifyBindResult(receipt, listener, response);
                }
            }
        };

        NLVolley.getRequestQueue().add(
                new BaseNLServiceRequest(buildPurchaseRequest(userData.getUserId(), (Receipt) receipt.getRawReceipt()),
                        volleyListener, volleyListener));
    }

    @Override
    protected String processReceipt(@NotNull IPurchase purchase, @NotNull IapReceipt receipt, boolean retry) {
        UserData userData = ((AmazonIapManager) purchase).getUserData();
        // A missing or non-Amazon raw receipt returns null rather than an error string. Missing
        // user data does not stop the request; it is sent with a null Amazon user id.
        if (null == receipt.getRawReceipt() || !(receipt.getRawReceipt() instanceof Receipt)) {
            return null;
        }

        Receipt rawData = (Receipt) receipt.getRawReceipt();
        try {
            RequestFuture<NLSPurchaseResponse> future = RequestFuture.newFuture();
            NLVolley.getRequestQueue().add(new BaseNLServiceRequest<>(buildPurchaseRequest(
                    userData == null ? null : userData.getUserId(), rawData), future, future));

            // future.get() blocks the calling thread until the request completes. A Volley error
            // surfaces as ExecutionException.
            NLSPurchaseResponse response = future.get();
            // The recursion happens at most once, because the nested call passes retry=true and so
            // returns whatever code the second request gets. If autoLoginSync fails, the empty
            // code itself is returned.
            if (response != null
                    && TextUtils.isEmpty(response.getCode())
                    && !retry
                    && autoLoginSync()) {
                return processReceipt(purchase, receipt, true);
            } else {
                return response == null ? null : response.getCode();
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
            return "INTERRUPTED ERROR";
        } catch (ExecutionException e) {
            e.printStackTrace();
            return "EXECUTION ERROR";
        } catch (Exception e) {
            e.printStackTrace();
            return e.getMessage();
        }
    }

    /**
     * The request carries the Amazon receipt id rather than the full receipt, plus the Amazon user
     * id, which may be null on the processReceipt path.
     */
    private NLSPurchaseRequest buildPurchaseRequest(String accountName, Receipt receipt) {
        NLSPurchaseRequest purchaseRequest = new NLSPurchaseRequest();
        purchaseRequest.setPayType(NLSPurchaseRequest.PayType.AMAZON);
        purchaseRequest.setReceipt(receipt.getReceiptId());

        purchaseRequest.setAmazonUid(accountName);
        purchaseRequest.setBind(true);
        return purchaseRequest;
    }
}
