// Stand-in for Google Play Billing Library 1.x: consume callback of BillingClient.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(int responseCode, String purchaseToken);
}
