// Stand-in for Google Play Billing Library 1.x (com.android.billingclient.api.BillingClient), which no
// registry serves at the API the code uses. No Play Store can be had here: this client answers UNPAID.
// It connects, owns no purchases, knows no products, and every purchase flow ends unavailable.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BillingClient {

    /** Response codes of the 1.x API. */
    public interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null) {
                throw new IllegalArgumentException("context and listener are required");
            }
            return new BillingClient(listener);
        }
    }

    private final PurchasesUpdatedListener purchasesListener;
    private final Handler main = new Handler(Looper.getMainLooper());
    /** Purchases this device owns: none, since nothing can be bought here. */
    private final List<Purchase> owned = new ArrayList<>();
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.purchasesListener = listener;
    }

    /**
     * Unlike the real client, which binds to the Play Store service, this only posts OK on the
     * main looper and never calls onBillingServiceDisconnected.
     */
    public void startConnection(final BillingClientStateListener listener) {
        main.post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                listener.onBillingSetupFinished(BillingResponse.OK);
            }
        });
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Subscriptions count as supported without asking any store, where the real client asks the
     * installed Play Store.
     */
    public int isFeatureSupported(String feature) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        return FeatureType.SUBSCRIPTIONS.equals(feature) ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
    }

    /** No store sells here: the flow does not start and the item stays unpaid. */
    public int launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return BillingResponse.SERVICE_DISCONNECTED;
        if (params == null || params.getSku() == null) return BillingResponse.DEVELOPER_ERROR;
        return BillingResponse.BILLING_UNAVAILABLE;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
        List<Purchase> list = new ArrayList<>();
        for (Purchase p : owned) {
            if (skuType.equals(p.getType())) list.add(p);
        }
        return new Purchase.PurchasesResult(BillingResponse.OK, list);
    }

    /**
     * Because nothing is ever added to owned, a connected client answers ITEM_NOT_OWNED for every
     * token, where the real client asks the Play Store to consume it.
     */
    public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
        Purchase found = null;
        for (Purchase p : owned) {
            if (p.getPurchaseToken() != null && p.getPurchaseToken().equals(purchaseToken)) found = p;
        }
        if (found != null) owned.remove(found);
        final int code = !ready ? BillingResponse.SERVICE_DISCONNECTED
                : found != null ? BillingResponse.OK : BillingResponse.ITEM_NOT_OWNED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onConsumeResponse(code, purchaseToken);
            }
        });
    }

    /** The stand-in store has no catalog: every queried SKU comes back without details. */
    public void querySkuDetailsAsync(final SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        final int code = ready ? BillingResponse.OK : BillingResponse.SERVICE_DISCONNECTED;
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onSkuDetailsResponse(code, Collections.<SkuDetails>emptyList());
            }
        });
    }
}
