/*
 * Checks whether the Play Store's billing service can be resolved on the device, and keeps the
 * app's base64 public key for purchase verification. startSetup asks the package manager, stores
 * the outcome for isSetupDone and reports it at once to the listener as a Result.
 */
package com.garlavo.iap.googleplay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.garlavo.iap.core.Result;

import java.util.List;

/**
 * Setup helper for the Play Store's in-app billing service: it keeps the app's public key (for
 * {@link Security#verifyPurchase}) and finds out whether the device has the billing service.
 */
public class IabHelper {

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(Result result);
    }

    private static final String BILLING_SERVICE_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final String PLAY_STORE_PACKAGE = "com.android.vending";

    private final Context context;
    private final String base64PublicKey;
    private boolean setupDone;

    public IabHelper(Context context, String base64PublicKey) {
        // The application context is kept instead of the caller's, so the helper does not hold on
        // to an Activity.
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public String getPublicKey() {
        return base64PublicKey;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Reports SUCCESS when the device has the billing service, FAILED_NOT_AVAILABLE otherwise. */
    public void startSetup(OnIabSetupFinishedListener listener) {
        Intent intent = new Intent(BILLING_SERVICE_ACTION).setPackage(PLAY_STORE_PACKAGE);
        // This only resolves the bind intent and binds nothing, so setup is a presence test.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        // A null or empty list means no matching service, which sets setupDone to false and the
        // code to FAILED_NOT_AVAILABLE.
        setupDone = services != null && !services.isEmpty();
        final Result.Code code = setupDone ? Result.Code.SUCCESS : Result.Code.FAILED_NOT_AVAILABLE;
        // The listener runs on the calling thread before startSetup returns. With a null listener,
        // setupDone is still updated.
        if (listener != null) {
            listener.onIabSetupFinished(new Result() {
                @Override
                public boolean isSuccess() {
                    return code == Code.SUCCESS;
                }

                @Override
                public Code getCode() {
                    return code;
                }

                @Override
                public String toString() {
                    return "IabResult{" + code + "}";
                }
            });
        }
    }
}
