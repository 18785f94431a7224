/*
 * Stand-in for the in-app billing helper of the store's billing service (not served by any
 * registry). There is no store here: setup reports the billing service unavailable, so nothing is
 * ever owned or bought (answers unpaid).
 */
package com.garlavo.smartphone.ufc.android.core.iap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.List;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int IABHELPER_UNKNOWN_ERROR = -1008;

    private static final String TAG = "IabHelper";

    private boolean mDebugLog;
    private boolean mSetupDone;

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /**
     * This reports billing unavailable at once, on the caller's thread, and never marks setup
     * done; the real helper binds the billing service and answers later.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        mSetupDone = false;
        if (mDebugLog) {
            Log.d(TAG, "Billing service unavailable on device.");
        }
        if (listener != null) {
            listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    public boolean isSetupDone() {
        return mSetupDone;
    }

    public boolean isAsyncInProgress() {
        return false;
    }

    public void dispose() {
        mSetupDone = false;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        unavailable(listener);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        unavailable(listener);
    }

    private void unavailable(OnIabPurchaseFinishedListener listener) {
        if (listener != null) {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."), null);
        }
    }

    public Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        if (!mSetupDone) {
            // The real helper throws IllegalStateException here, not an IabException.
            throw new IabException(new IabResult(IABHELPER_UNKNOWN_ERROR, "IAB helper is not set up."));
        }
        return new Inventory();
    }

    /**
     * This calls back synchronously; the real helper queries on a background thread and posts the
     * result back.
     */
    public void queryInventoryAsync(boolean querySkuDetails, QueryInventoryFinishedListener listener) {
        try {
            listener.onQueryInventoryFinished(new IabResult(0, "Inventory refresh successful."), queryInventory(querySkuDetails, null));
        } catch (IabException e) {
            listener.onQueryInventoryFinished(e.getResult(), null);
        }
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
