package com.garlavo.iap.google;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.garlavo.iap.core.BaseIapManager;
import com.garlavo.iap.core.IapLogger;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.Receipts;
import com.garlavo.iap.googleplay.Security;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play Billing implementation of BaseIapManager. It also receives every purchase update
 * from the billing client, because setup registers this object as the client's listener. Each
 * async call sets a flag with addFlags before it starts, and the matching callback clears it with
 * removeFlags.
 */
public class GoogleIapManager extends BaseIapManager implements PurchasesUpdatedListener {

    private static final IapLogger LOGGER = IapLogger.forClass(GoogleIapManager.class);

    private final GoogleIapConfig config;

    private final boolean enabled;

    private BillingClient billingClient;

    /**
     * Only one purchase can be pending at a time. Starting a new purchase replaces the listener,
     * and the first update that arrives clears it.
     */
    private OnIabPurchaseFinishedListenerWrapper pendingPurchaseListener;

    public GoogleIapManager(Context context, GoogleIapConfig config) {
        super(context);
        LOGGER.info("create instance:[{}, {}]", context, config);

        this.config = config;
        this.enabled = this.config.getEnabled();
    }

    /**
     * Splits the items by type and chains two detail queries: subscriptions first, then in-app
     * items. Without this chain the caller would get two partial results instead of one merged
     * map.
     */
    @Override
    public void querySkuDetails(List<PurchasableItem> purchasableItems, OnQuerySkuDetailListener listener) {
        LOGGER.info("queryPurchasableItemDetail:[{},{}]", purchasableItems, listener);

        if (!enabled) {
            LOGGER.warn("querySkuDetail, Failed: not enabled");
            onQueryDetailFinished(purchasableItems, new GoogleResult(Result.Code.FAILED_NOT_ENABLED), null, true, listener);
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("querySkuDetail, Failed: not available");
            onQueryDetailFinished(purchasableItems, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, true, listener);
            return;
        }

        final ArrayList<String> subscriptionSkuList = new ArrayList<>();
        final ArrayList<String> consumableSkuList = new ArrayList<>();
        for (PurchasableItem item : purchasableItems) {
            // Any type other than SUBSCRIPTION is queried as "inapp".
            if (item.getType() == PurchaseType.SUBSCRIPTION) {
                subscriptionSkuList.add(item.getSku());
            } else {
                consumableSkuList.add(item.getSku());
            }
        }

        LOGGER.info("querySubscriptionSkuDetail:[{},{}]", subscriptionSkuList, listener);

        LOGGER.info("queryConsumableSkuDetail:[{},{}]", consumableSkuList, listener);

        if (subscriptionSkuList.size() > 0) {
            querySubscriptionDetails(subscriptionSkuList, consumableSkuList, purchasableItems, listener);
        } else if (consumableSkuList.size() > 0){
            queryInAppDetails(consumableSkuList, purchasableItems, listener, null);
        } else{
            onQueryDetailFinished(purchasableItems, new GoogleResult(Result.Code.SUCCESS), null, true, listener);
        }
    }

    /**
     * The inner listener gets a map that onQueryDetailFinished has keyed by PurchasableItem SKU. A
     * failure stops the chain, so in-app details are not queried.
     */
    private void querySubscriptionDetails(final ArrayList<String> subscriptionSkuList, final ArrayList<String> consumableSkuList, final List<PurchasableItem> purchasableItems, final OnQuerySkuDetailListener listener) {
        addFlags(64);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder()
            .setSkusList(subscriptionSkuList)
            .setType("subs");
        billingClient.querySkuDetailsAsync(builder.build(), new OnQuerySkuDetailListenerWrapper(purchasableItems, new OnQuerySkuDetailListener() {
            @Override
            public void onQuerySkuDetail(Result result, Map<String, ? extends Detail> operResult) {
                if(!result.isSuccess()){
                    onQueryDetailFinished(purchasableItems, result, null, true, listener);
                }else if(consumableSkuList.size() <= 0){
                    final HashMap<String, GoogleSkuDetail> details = new HashMap<>();
                    if (operResult != null) {
                        for (Map.Entry<String, ? extends Detail> entry : operResult.entrySet()) {
                            details.put(entry.getKey(), (GoogleSkuDetail) entry.getValue());
                        }
                    }
                    notifyQueryFinished(purchasableItems, result, details, true, listener);
                }else{
                    // The subscription details are passed along so the in-app callback can merge
                    // both sets into one result.
                    queryInAppDetails(consumableSkuList, purchasableItems, listener, operResult);
                }
            }
        }));
    }

    /**
     * operResult holds the subscription details from the previous step, or null if this is the
     * first query. If the same SKU appears in both results, the in-app entry overwrites the
     * subscription entry.
     */
    private void queryInAppDetails(final ArrayList<String> consumableSkuList, final List<PurchasableItem> purchasableItems, final OnQuerySkuDetailListener listener, final Map<String, ? extends Detail> operResult) {
        addFlags(64);
        SkuDetailsParams.Builder builder = SkuDetailsParams.newBuilder()
            .setSkusList(consumableSkuList)
            .setType("inapp");
        billingClient.querySkuDetailsAsync(builder.build(), new OnQuerySkuDetailListenerWrapper(purchasableItems, new OnQuerySkuDetailListener() {
            @Override
            public void onQuerySkuDetail(Result result, Map<String, ? extends Detail> skuDetail) {
                final HashMap<String, GoogleSkuDetail> details = new HashMap<>();
                if (operResult != null) {
                    for (Map.Entry<String, ? extends Detail> entry : operResult.entrySet()) {
                        details.put(entry.getKey(), (GoogleSkuDetail) entry.getValue());
                    }
                }
                if (skuDetail != null) {
                    for (Map.Entry<String, ? extends Detail> entry : skuDetail.entrySet()) {
                        details.put(entry.getKey(), (GoogleSkuDetail) entry.getValue());
                    }
                }
                // The result code reported here comes from the in-app query only.
                notifyQueryFinished(purchasableItems, result, details, true, listener);
            }
        }));
    }

    /**
     * Any previous client is ended before a new one is built, so updates come from only one
     * connection. When the manager is disabled, the old client is ended but the field keeps
     * pointing at it.
     */
    @Override
    public void setup(OnSetupListener listener) {
        LOGGER.info("setup:[{}]", listener);

        if (null != billingClient) {
            billingClient.endConnection();
        }

        if (!enabled) {
            LOGGER.warn("setup, Failed: not enabled");
            onSetupFinished(new GoogleResult(Result.Code.FAILED_NOT_ENABLED), true, listener);
            return;
        }

        addFlags(2);

        // Registering this object as the listener sends purchase updates to onPurchasesUpdated
        // below.
        this.billingClient = BillingClient.newBuilder(context).setListener(this).build();
        this.billingClient.startConnection(new OnIabSetupFinishedListenerWrapper(listener));
    }

    @Override
    public void purchase(final PurchasableItem item, final OnPurchaseListener listener) {
        LOGGER.info("purchase:[{}, {}]", item, listener);

        if (!enabled) {
            LOGGER.warn("purchase, Failed: not enabled");
            onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_ENABLED), null, true, listener);
            return;
        }

        // The Play Store check comes before availability. This lets a store install outside Google
        // Play get its own message instead of a "not logged in" message.
        if (!isGooglePlayStore()) {
            LOGGER.warn("purchase, Failed: not supported");
            // Clicking or cancelling the alert reports a failure asynchronously. If showErrorAlert
            // returns false, the failure is reported at once as synchronous.
            boolean proceed = showErrorAlert(R.string.nl_message_iap_google_notsupport, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_SUPPORTED), null, false, listener);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_SUPPORTED), null, false, listener);
                }
            });

            if (!proceed) {
                onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_SUPPORTED), null, true, listener);
            }
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("purchase, Failed: not available");
            boolean proceed = showErrorAlert(R.string.nl_message_iap_google_accountnotlogin, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, false, listener);
                }
            }, new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, false, listener);
                }
            });

            if (!proceed) {
                onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), null, true, listener);
            }
            return;
        }

        addFlags(8);
        launchPurchaseFlow(item, listener);

    }

    /**
     * The pending listener must be set before the flow launches, so the update that follows can
     * find it.
     */
    protected void launchPurchaseFlow(PurchasableItem item, OnPurchaseListener listener) {
        pendingPurchaseListener = new OnIabPurchaseFinishedListenerWrapper(item, listener);

        BillingFlowParams params = buildBillingFlowParams(item);
        launchBillingFlow(params);
    }

    /**
     * An immediate launch error is sent through onPurchasesUpdated. That way the pending listener
     * gets the result and flag 8 is cleared the same way as for a real update.
     */
    protected void launchBillingFlow(final BillingFlowParams params) {
        final int responseCode = billingClient.launchBillingFlow(getCurrentActivity(), params);
        if (responseCode != BillingClient.BillingResponse.OK) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    LOGGER.warn("purchase Failed:responseCode [{}]", responseCode);
                    boolean proceed = showErrorAlert(toMessageResId(responseCode), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            onPurchasesUpdated(responseCode, null);
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onPurchasesUpdated(responseCode, null);
                        }
                    });

                    if (!proceed) {
                        onPurchasesUpdated(responseCode, null);
                    }
                }
            });
        }
    }

    /**
     * Codes with no specific message, such as OK, fall back to the generic error text.
     */
    private int toMessageResId(int billingResponseCode) {
        switch (billingResponseCode) {
            case BillingClient.BillingResponse.USER_CANCELED:
                return R.string.nl_message_iap_google_user_canceled;
            case BillingClient.BillingResponse.ITEM_NOT_OWNED:
                return R.string.nl_message_iap_google_item_not_owned;
            case BillingClient.BillingResponse.ITEM_ALREADY_OWNED:
                return R.string.nl_message_iap_google_item_already_owned;
            case BillingClient.BillingResponse.ITEM_UNAVAILABLE:
                return R.string.nl_message_iap_google_item_unavailable;
            case BillingClient.BillingResponse.BILLING_UNAVAILABLE:
                return R.string.nl_message_iap_google_billing_unavailable;
            case BillingClient.BillingResponse.DEVELOPER_ERROR:
                return R.string.nl_message_iap_google_developer_error;
            case BillingClient.BillingResponse.ERROR:
                return R.string.nl_message_iap_google_error;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                return R.string.nl_message_iap_google_service_unavailable;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                return R.string.nl_message_iap_google_service_disconnected;
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                return R.string.nl_message_iap_google_feature_not_support;
            default:
                return R.string.nl_message_iap_google_error;
        }
    }

    /**
     * Only CONSUMABLE maps to "inapp". Every other type is launched as "subs".
     */
    protected BillingFlowParams buildBillingFlowParams(PurchasableItem item) {
        return BillingFlowParams
            .newBuilder()
            .setSku(item.getSku())
            .setType(PurchaseType.CONSUMABLE == item.getType() ? "inapp" : "subs")
            .build();
    }

    @Override
    public void consume(IapReceipt receipt, OnConsumeListener listener) {
        LOGGER.info("consume:[{}, {}]", receipt, listener);

        if (!enabled) {
            LOGGER.warn("consume, Failed: not enabled");
            onConsumeFinished(new GoogleResult(Result.Code.FAILED_NOT_ENABLED), receipt, true, listener);
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("consume, Failed: not available");
            onConsumeFinished(new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), receipt, true, listener);
            return;
        }

        // Only receipts whose raw object is a Purchase can be consumed, because the purchase token
        // is taken from it. A null receipt or any other raw type is reported as
        // FAILED_INVALID_SKU.
        final Object obj = receipt == null ? null : receipt.getRawReceipt();
        if (obj != null && obj instanceof Purchase) {
            addFlags(32);
            billingClient.consumeAsync(
                ((Purchase) receipt.getRawReceipt()).getPurchaseToken(),
                new OnConsumeFinishedListenerWrapper(receipt, listener));
        } else {
            LOGGER.warn("consume, Failed: originalObj not available");
            onConsumeFinished(new GoogleResult(Result.Code.FAILED_INVALID_SKU), receipt, true, listener);
        }
    }

    @Override
    public void query(OnQueryListener listener) {
        LOGGER.info("query:[{}]", listener);

        // When the manager is disabled or unavailable, the receipts already held by the base class
        // are reported together with the failure code.
        if (!enabled) {
            LOGGER.warn("query, Failed: not enabled");
            onQueryFinished(new GoogleResult(Result.Code.FAILED_NOT_ENABLED), getReceipts().getReceipts(), true, listener);
            return;
        }

        if (!isAvailable()) {
            LOGGER.warn("query, Failed: not available");
            onQueryFinished(new GoogleResult(Result.Code.FAILED_NOT_AVAILABLE), getReceipts().getReceipts(), true, listener);
            return;
        }

        // This runs on the calling thread, so the flag is set and cleared around a blocking call.
        addFlags(16);
        final List<IapReceipt> receipts = queryPurchases();
        removeFlags(16);
        // A null from queryPurchases becomes FAILED. An empty list is still SUCCESS.
        onQueryFinished(new GoogleResult(receipts == null ? Result.Code.FAILED : Result.Code.SUCCESS), receipts, true, listener);
    }

    /**
     * Returns null if the client is not ready or if either query fails. Subscriptions are queried
     * only when the device supports them; otherwise only in-app receipts are returned. Purchases
     * that fail signature verification are dropped without notice.
     */
    public List<IapReceipt> queryPurchases() {
        if (!isAvailable()) {
            return null;
        }
        final List<IapReceipt> result = new ArrayList<>();
        final Purchase.PurchasesResult inappPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
        if (inappPurchaseResult != null && inappPurchaseResult.getResponseCode() == BillingClient.BillingResponse.OK) {
            if (inappPurchaseResult.getPurchasesList() != null) {
                for (Purchase purchase : inappPurchaseResult.getPurchasesList()) {
                    if (isValidPurchase(purchase)) {
                        result.add(new GoogleIapReceipt(purchase, PurchaseType.CONSUMABLE));
                    }
                }
            }
        }
        else {
            return null;
        }

        if (billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS) == BillingClient.BillingResponse.OK) {
            Purchase.PurchasesResult subPurchaseResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS);
            if (subPurchaseResult != null && subPurchaseResult.getResponseCode() == BillingClient.BillingResponse.OK) {
                if (subPurchaseResult.getPurchasesList() != null) {
                    for (Purchase purchase : subPurchaseResult.getPurchasesList()) {
                        if (isValidPurchase(purchase)) {
                            result.add(new GoogleIapReceipt(purchase, PurchaseType.SUBSCRIPTION));
                        }
                    }
                }
            }
            else {
                return null;
            }
        }

        return result;
    }

    /**
     * A null purchase, a failed signature check, or an IOException during verification all count
     * as invalid.
     */
    private boolean isValidPurchase(Purchase purchase) {
        if (purchase == null) {
            return false;
        }
        try {
            final String signedData = purchase.getOriginalJson();
            return Security.verifyPurchase(config.getPublicKey(), signedData, purchase.getSignature());
        } catch (IOException e) {
            LOGGER.error("verifyValidSignature, Got an exception trying to validate a purchase:{}", e);
            return false;
        }
    }

    /**
     * Only an installer name starting with "com.amazon" counts as not Google Play. A null
     * installer name counts as Google Play.
     */
    public boolean isGooglePlayStore() {
        return !isInstalledByAmazon();
    }

    private void requestPermission(Activity activity, String permission) {
        List<String> permissions = new ArrayList<>();
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(permission);
        }

        if (permissions.isEmpty()) {
            return;
        }

        ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 101);
    }

    private boolean isInstalledByAmazon() {
        String name = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return name != null && name.startsWith("com.amazon");
    }

    /**
     * This is true only after setup has built a client and its connection reports ready.
     */
    public boolean isAvailable() {
        return enabled && isGooglePlayStore() && billingClient != null && billingClient.isReady();
    }

    /**
     * Builds a map keyed by item SKU, and each detail carries the item's short SKU as extra info.
     * Items with no matching detail are left out. For example, items [a, b] with details returned
     * only for a give {a}. Returns null if either list is null.
     */
    protected HashMap<String, GoogleSkuDetail> buildSkuDetailMap(List<PurchasableItem> purchasableItems, List<SkuDetails> skuDetailList) {
        if (purchasableItems == null || skuDetailList == null) {
            return null;
        }
        final HashMap<String, GoogleSkuDetail> details = new HashMap<>();
        for (PurchasableItem item : purchasableItems) {
            for (SkuDetails skuDetail : skuDetailList) {
                if (item.getSku().equals(skuDetail.getSku())) {
                    GoogleSkuDetail detail = new GoogleSkuDetail(skuDetail);
                    detail.setExtraInfo(item.getShortSku());
                    details.put(item.getSku(), detail);
                }
            }
        }
        return details;
    }

    private final void notifyQueryListener(Result result, Map<String, ? extends Detail> listener, OnQuerySkuDetailListener detailListener) {
        if (null != detailListener) {
            detailListener.onQuerySkuDetail(result, listener);
        }
    }

    /**
     * When synchronous is true, the listener is called through postToMain rather than on the
     * caller's stack. The purchasableItems argument is not used here.
     */
    protected final void notifyQueryFinished(final List<PurchasableItem> purchasableItems, final Result result, final Map<String, ? extends Detail> details, final boolean synchronous, final OnQuerySkuDetailListener listener) {
        if (synchronous) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    notifyQueryListener(result, details, listener);
                }
            });
        } else {
            notifyQueryListener(result, details, listener);
        }
    }

    protected final void onQueryDetailFinished(List<PurchasableItem> purchasableItems, final Result result, final List<SkuDetails> skuDetailList, boolean synchronous, final OnQuerySkuDetailListener listener) {
        LOGGER.info("onQueryDetailFinished:[{}, {}, {}, {}, {}]", purchasableItems, result, skuDetailList, synchronous, listener);

        final HashMap<String, GoogleSkuDetail> details = buildSkuDetailMap(purchasableItems, skuDetailList);
        notifyQueryFinished(purchasableItems, result, details, synchronous, listener);
    }

    /**
     * Updates with no pending purchase, for example after a disconnect cleared it, are turned into
     * a fresh receipt query. The result goes to onQueryFinished with no listener.
     */
    @Override
    public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
        LOGGER.info("onPurchasesUpdated:[{}, {}]", responseCode, purchases);

        removeFlags(8);

        if (pendingPurchaseListener != null) {
            pendingPurchaseListener.onPurchasesUpdated(responseCode, purchases);
            pendingPurchaseListener = null;
        } else {
            final List<IapReceipt> receipts = queryPurchases();
            onQueryFinished(new GoogleResult(responseCode, null), receipts, false, null);
        }
    }

    @Override
    protected void onActivityCreated2(Activity activity, Bundle bundle) {
        super.onActivityCreated2(activity, bundle);
    }

    @Override
    protected void onActivityDestroyed2(Activity activity) {
        super.onActivityDestroyed2(activity);
    }

    private class OnIabSetupFinishedListenerWrapper implements BillingClientStateListener {

        private OnSetupListener listener;

        public OnIabSetupFinishedListenerWrapper(OnSetupListener listener) {
            this.listener = listener;
        }

        @Override
        public void onBillingSetupFinished(int responseCode) {
            LOGGER.info("onBillingSetupFinished:[code: {}]", responseCode);

            // Setup reports success only after the initial purchase query has finished. Setup flag
            // 2 changes to 4 inside that callback, so the owned receipts are loaded before callers
            // are told setup is done.
            if (BillingClient.BillingResponse.OK == responseCode) {
                final List<IapReceipt> receipts = queryPurchases();
                onQueryFinished(new GoogleResult(Result.Code.SUCCESS), receipts, false, new OnQueryListener() {
                    @Override
                    public void onQuery(Result result, Receipts receipts) {
                        removeFlags(2);
                        addFlags(4);
                        onSetupFinished(new GoogleResult(Result.Code.SUCCESS), true, listener);
                        // The listener is cleared so that a later setup-finished callback on the
                        // same wrapper cannot report again.
                        listener = null;
                    }
                });
            } else {
                removeFlags(2);
                addFlags(4);
                onSetupFinished(new GoogleResult(responseCode, null), false, listener);
                listener = null;
            }
        }

        @Override
        public void onBillingServiceDisconnected() {
            // A purchase in progress loses its listener. Any later update takes the query path in
            // onPurchasesUpdated.
            pendingPurchaseListener = null;
        }
    }

    private class OnIabPurchaseFinishedListenerWrapper implements PurchasesUpdatedListener {

        private PurchasableItem item;
        private OnPurchaseListener listener;

        public OnIabPurchaseFinishedListenerWrapper(PurchasableItem item, OnPurchaseListener listener) {
            this.item = item;
            this.listener = listener;
        }

        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            LOGGER.info("onPurchasesUpdated:[{}, {}]", responseCode, purchases);
            removeFlags(8);

            // Only the purchase whose SKU matches the requested item is reported. If no purchase
            // in the list matches, no result is reported. An OK response with a null or empty list
            // is reported as a plain OK result without a receipt.
            if (responseCode == BillingClient.BillingResponse.OK
                    && purchases != null && !purchases.isEmpty()) {
                for (Purchase purchase : purchases) {
                    if (item.getSku().equals(purchase.getSku())) {
                        if (isValidPurchase(purchase)) {
                            // The result carries the whole purchase list, while the receipt wraps
                            // only the matching purchase.
                            onPurchaseFinished(item, new GoogleResult(responseCode, purchases), new GoogleIapReceipt(purchase, item.getType()), false, listener);
                        } else {
                            LOGGER.warn("purchase, Failed: signature verification failed");
                            onPurchaseFinished(item, new GoogleResult(Result.Code.FAILED), null, false, listener);
                        }
                        break;
                    }
                }
            } else {
                onPurchaseFinished(item, new GoogleResult(responseCode, null), null, false, listener);
            }
        }
    }

    private class OnConsumeFinishedListenerWrapper implements ConsumeResponseListener {

        private IapReceipt receipt;
        private OnConsumeListener listener;

        public OnConsumeFinishedListenerWrapper(IapReceipt receipt, OnConsumeListener listener) {
            this.receipt = receipt;
            this.listener = listener;
        }

        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {
            LOGGER.info("onConsumeResponse:[{}, {}]", responseCode, purchaseToken);
            removeFlags(32);
            onConsumeFinished(new GoogleResult(responseCode, purchaseToken), receipt, false, listener);
            // The listener is cleared after the first response, so a repeated callback reaches
            // onConsumeFinished with a null listener.
            listener = null;
        }
    }

    private class OnQuerySkuDetailListenerWrapper implements SkuDetailsResponseListener {

        private final List<PurchasableItem> purchasableItems;
        private OnQuerySkuDetailListener listener;

        public OnQuerySkuDetailListenerWrapper(List<PurchasableItem> purchasableItems, OnQuerySkuDetailListener listener) {
            this.purchasableItems = purchasableItems;
            this.listener = listener;
        }

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetails) {
            LOGGER.info("onSkuDetailsResponse:[{}, {}]", responseCode, skuDetails);

            // Flag 64 is cleared on every response, success or failure. The chained in-app query
            // sets it again.
            removeFlags(64);

            onQueryDetailFinished(purchasableItems, new GoogleResult(responseCode, null), skuDetails, false, listener);
            listener = null;
        }
    }

    // Dialog cancel listener that does nothing.
    static class NoOpCancelListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
        }
    }

    // Dialog click listener that asks for the accounts permission.
    static class RequestAccountsPermissionClickListener implements DialogInterface.OnClickListener {

        Activity activity;
        GoogleIapManager manager;

        @Override
        public void onClick(DialogInterface dialog, int which) {
            this.manager.requestPermission(this.activity, "android.permission.GET_ACCOUNTS");
        }
    }
}
