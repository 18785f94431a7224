package com.garlavo.iap.amazon;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.amazon.device.iap.PurchasingListener;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.Receipt;
import com.amazon.device.iap.model.UserData;
import com.amazon.device.iap.model.UserDataResponse;
import com.garlavo.iap.core.BaseIapManager;
import com.garlavo.iap.core.IapLogger;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Wraps the Amazon PurchasingService. Each operation stores its listener in tempListener and sets
 * a running flag; the matching PurchasingListener callback clears the flag and reports. Flags: 2
 * setup, 4 setup ended, 8 purchase, 16 query, 32 consume, 64 sku details. Only one listener per
 * operation kind is held, so a second call before the response replaces the first.
 */
public class AmazonIapManager extends BaseIapManager implements PurchasingListener {

    private final static IapLogger LOGGER = IapLogger.forClass(AmazonIapManager.class);

    // Prefix of the installer package name for apps installed from an Amazon store.
    private static String amazonInstallerPrefix = "com.amazon";

    /**
     * In sandbox mode, the presence of this package is what counts as support.
     */
    private static String sandboxTestClientPackage = "com.amazon.sdktestclient";

    private final boolean enabled;

    private final AmazonIapConfig config;

    private final TempListener tempListener;

    private UserData userData;

    private PurchasingListener externalListener;

    /**
     * receipts2 collects receipts across paged purchase-update responses. previousReceipts keeps
     * the prior list so that a failed query can restore it.
     */
    private List<Receipt> previousReceipts;

    private List<Receipt> receipts2;

    private Dialog checkingDialog;

    public AmazonIapManager(Context context, AmazonIapConfig config) {
        super(context);
        LOGGER.info("create instance:[{}, {}]", context, config);
        this.config = config;
        enabled = config.isEnabled();
        tempListener = new TempListener();
        receipts2 = new ArrayList<>();
        // Both start as the same empty list.
        previousReceipts = receipts2;
    }

    @Override
    public void setup(final OnSetupListener listener) {
        LOGGER.info("setup:[{}]", listener);
        if (!enabled) {
            LOGGER.warn("setup, Failed: not enabled");
            // Failures detected before any service call pass async=true, so the listener is posted
            // rather than called inside this method.
            onSetupFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), true, listener);
            return;
        }
        // setup running
        addFlags(2);
        tempListener.setupListener = listener;
        // The listener must be registered before requesting user data. Setup continues in
        // onUserDataResponse and ends in onPurchaseUpdatesResponse.
        PurchasingService.registerListener(context, this);
        PurchasingService.getUserData();
    }

    @Override
    public void purchase(final PurchasableItem item, final OnPurchaseListener listener) {
        LOGGER.info("purchase:[{}, {}]", item, listener);
        final String sku = item.getSku();
        if (!enabled) {
            LOGGER.warn("purchase, Failed: not enabled");
            onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_NOT_ENABLED), null, true, listener);
        } else if (!isSupported()) {
            LOGGER.warn("purchase, Failed: not supported");
            // When an alert is shown, the listener is told only after its button is clicked. If no
            // alert could be shown, the result is posted directly.
            if (showErrorAlert(R.string.nl_message_iap_amazon_notsupport, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_NOT_SUPPORTED), null, false, listener);
                }
            })) return;
            onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_NOT_SUPPORTED), null, true, listener);
        } else if (!isAvailable()) {
            LOGGER.warn("purchase, Failed: not available");
            if (showErrorAlert(R.string.nl_message_iap_amazon_accountnotlogin, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), null, false, listener);
                }
            })) return;
            onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), null, true, listener);
        } else if (TextUtils.isEmpty(sku)) {
            LOGGER.warn("sku not available: [{}]", sku);
            if (showErrorAlert(R.string.nl_message_iap_amazon_skunotavailable, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_INVALID_SKU), null,
                            false, listener);
                    tempListener.pendingItem = null;
                    tempListener.purchaseListener = null;
                }
            })) return;
            onPurchaseFinished(item, new AmazonResult(Result.Code.FAILED_INVALID_SKU), null,
                    true, listener);
            tempListener.pendingItem = null;
            tempListener.purchaseListener = null;
        } else {
            // purchase running
            addFlags(8);
            tempListener.pendingItem = item;
            tempListener.purchaseListener = listener;

            // Dismissed when the product data response arrives.
            checkingDialog = createErrorDialog(R.string.nl_message_iap_amazon_checkingproduct);

            final HashSet<String> skuSet = new HashSet<>(Arrays.asList(new String[]{sku}));
            // The sku is checked first; the purchase itself is started from onProductDataResponse,
            // and only if the sku is not reported unavailable.
            PurchasingService.getProductData(skuSet);
        }
    }

    /**
     * Protected so subclasses can change how a purchase is started.
     */
    protected void purchaseSku(String sku) {
        PurchasingService.purchase(sku);
    }

    @Override
    public void consume(IapReceipt receipt, OnConsumeListener listener) {
        LOGGER.info("consume:[{}]", receipt);
        if (!enabled) {
            LOGGER.warn("consume, Failed: not enabled");
            onConsumeFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), receipt, true, listener);
        } else if (!isAvailable()) {
            LOGGER.warn("consume, Failed: not available");
            onConsumeFinished(new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), receipt, true, listener);
        } else {
            // consume running
            addFlags(32);
            // No response is awaited, so the flag is cleared and SUCCESS is reported at once,
            // whatever the outcome.
            PurchasingService.notifyFulfillment(receipt.getTransactionId(), FulfillmentResult.FULFILLED);
            removeFlags(32);
            onConsumeFinished(new AmazonResult(Result.Code.SUCCESS), receipt, true, listener);
        }
    }

    @Override
    public void query(OnQueryListener listener) {
        LOGGER.info("query:[{}]", listener);
        if (!enabled) {
            LOGGER.warn("query, Failed: not enabled");
            // Failure paths still hand back the receipts currently held by the base class.
            onQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED),
                    getReceipts().getReceipts(), true, listener);
        } else if (!isAvailable()) {
            LOGGER.warn("query, Failed: not available");
            onQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE),
                    getReceipts().getReceipts(), true, listener);
        } else {
            // query running
            addFlags(16);
            tempListener.queryListener = listener;
            // Keeps the current list and starts a fresh one. Passing true asks for the full
            // purchase history, not only changes since the last call.
            previousReceipts = receipts2;
            receipts2 = new ArrayList<>();
            PurchasingService.getPurchaseUpdates(true);
        }
    }

    @Override
    public void querySkuDetails(List<PurchasableItem> sku, final OnQuerySkuDetailListener listener) {
        final ArrayList<String> skuIds = new ArrayList<>();
        for (PurchasableItem item : sku) {
            item.getType();
            skuIds.add(item.getSku());
        }
        LOGGER.info("querySkuDetails:[{}, {}]", sku, listener);
        if (!enabled) {
            LOGGER.warn("querySkuDetails, Failed: not enabled");
            notifyQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_ENABLED), sku, null, true, listener);
        } else if (!isSupported()) {
            LOGGER.warn("querySkuDetails, Failed: not supported");
            notifyQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_SUPPORTED), sku, null, true, listener);
        } else if (!isAvailable()) {
            LOGGER.warn("querySkuDetails, Failed: not available");
            notifyQueryFinished(new AmazonResult(Result.Code.FAILED_NOT_AVAILABLE), sku, null, true, listener);
        } else if (sku == null || sku.isEmpty()) {
            LOGGER.warn("sku not available: [{}]", sku);
            notifyQueryFinished(new AmazonResult(Result.Code.FAILED_INVALID_SKU), sku, null, true, listener);
        } else {
            // query detail running
            addFlags(64);
            tempListener.pendingItems = sku;
            tempListener.skuDetailListener = listener;
            PurchasingService.getProductData(new HashSet<>(skuIds));
        }
    }

    public boolean isSupported() {
        final PackageManager pm = context.getPackageManager();
        // In sandbox mode, support means the SDK tester app is installed. Otherwise the app must
        // have been installed by an installer whose package starts with "com.amazon".
        if (com.amazon.device.drm.model.AppstoreSDKModes.SANDBOX.name().equals(com.amazon.device.drm.LicensingService.getAppstoreSDKMode())) {
            try {
                pm.getPackageInfo(sandboxTestClientPackage, PackageManager.GET_ACTIVITIES);
                return true;
            } catch (final PackageManager.NameNotFoundException e) {
                return false;
            }
        } else {
            final String installingPackageName = pm.getInstallerPackageName(context.getPackageName());
            return installingPackageName != null && installingPackageName.startsWith(amazonInstallerPrefix);
        }
    }

    public boolean isAvailable() {
        // Also requires user data with a non-empty user id from the last onUserDataResponse.
        return enabled && isSupported()
                && userData != null && !TextUtils.isEmpty(userData.getUserId());
    }

    public UserData getUserData() {
        return userData;
    }

    @Override
    protected void onActivityResumed2(Activity activity) {
        super.onActivityResumed2(activity);
        // user data has to be refreshed
        if (hasFlag(4)) {
            PurchasingService.getUserData();
        }
    }

    //
    // Purchasing Listener method
    //


    @Override
    public void onUserDataResponse(final UserDataResponse response) {
        LOGGER.info("-> onUserDataResponse:[{}]", response);

        // The external listener sees every raw response before this manager handles it.
        if (externalListener != null) {
            externalListener.onUserDataResponse(response);
        }
        userData = response == null ? null : response.getUserData();
        if (userData != null) {
            // Valid user data continues by fetching all purchase updates; setup completes in
            // onPurchaseUpdatesResponse.
            PurchasingService.getPurchaseUpdates(true);
        } else {
            // Missing user data fails setup only while setup is running; refreshes after setup
            // stay silent. Flag 4 is still set, so the next resume retries.
            if (hasFlag(2)) {
                removeFlags(2);
                addFlags(4);
                onSetupFinished(new AmazonResult(Result.Code.FAILED), false, tempListener.setupListener);
                tempListener.setupListener = null;
            }
        }
    }

    @Override
    public void onPurchaseUpdatesResponse(final PurchaseUpdatesResponse response) {
        LOGGER.info("-> onPurchaseUpdatesResponse:[{}]", response);

        if (externalListener != null) {
            externalListener.onPurchaseUpdatesResponse(response);
        }
        // A failure ends whichever of setup or query is running, with setup taking precedence. A
        // failed query restores the previous receipt list.
        if (response == null || PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL != response.getRequestStatus()) {
            if (hasFlag(2)) {
                removeFlags(2);
                addFlags(4);
                onSetupFinished(new AmazonResult(response), false, tempListener.setupListener);
                tempListener.setupListener = null;
            } else if (hasFlag(16)) {
                removeFlags(16);
                onQueryFinished(new AmazonResult(response), null, false, tempListener.queryListener);
                tempListener.queryListener = null;
                receipts2 = previousReceipts;
            }
            return;
        }

        final List<Receipt> receipts = response.getReceipts();
        if (receipts != null) {
            for (Receipt receipt : receipts) {
                receipts2.add(receipt);
            }
        }

        // Results are paged. The next page is requested with reset false and appended to receipts2
        // until hasMore is false.
        if (response.hasMore()) {
            PurchasingService.getPurchaseUpdates(false);
        } else {
            // This local shadows the field and wraps the accumulated Amazon receipts.
            final List<IapReceipt> receipts2 = new ArrayList<>();
            for (Receipt receipt : this.receipts2) {
                receipts2.add(new AmazonIapReceipt(receipt));
            }
            if (hasFlag(2)) {
                removeFlags(2);
                addFlags(4);
                // Setup reports only the result; the receipts stay in the field.
                onSetupFinished(new AmazonResult(response), false, tempListener.setupListener);
                tempListener.setupListener = null;
            } else if (hasFlag(16)) {
                removeFlags(16);
                onQueryFinished(new AmazonResult(response), receipts2, false, tempListener.queryListener);
                tempListener.queryListener = null;
            }
        }
    }

    @Override
    public void onProductDataResponse(final ProductDataResponse response) {
        LOGGER.info("-> onProductDataResponse:[{}]", response);

        if (externalListener != null) {
            externalListener.onProductDataResponse(response);
        }
        // Dismissed on every product response, including sku-detail ones.
        if (this.checkingDialog != null && this.checkingDialog.isShowing()) {
            this.checkingDialog.dismiss();
            this.checkingDialog = null;
        }
        if (hasFlag(8)) {
            final Set<String> unavailableSkuSet = response.getUnavailableSkus();
            final String sku = tempListener.pendingItem.getSku();
            // A null unavailable set counts as available. The purchase proceeds, and flag 8 stays
            // set until onPurchaseResponse.
            if (unavailableSkuSet == null || !unavailableSkuSet.contains(sku)) {
                purchaseSku(sku);
            } else {
                removeFlags(8);
                if (!showErrorAlert(R.string.nl_message_iap_amazon_skunotavailable, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onPurchaseFinished(tempListener.pendingItem, new AmazonResult(Result.Code.FAILED_INVALID_SKU),
                                null, false, tempListener.purchaseListener);
                        tempListener.pendingItem = null;
                        tempListener.purchaseListener = null;
                    }
                })) {
                    onPurchaseFinished(tempListener.pendingItem, new AmazonResult(Result.Code.FAILED_INVALID_SKU),
                            null, true, tempListener.purchaseListener);
                    tempListener.pendingItem = null;
                    tempListener.purchaseListener = null;
                }
            }
        } else if (hasFlag(64)) {
            removeFlags(64);
            // Always SUCCESS, whatever the response status. Skus missing from the product data are
            // simply left out of the map.
            notifyQueryFinished(new AmazonResult(Result.Code.SUCCESS),
                    tempListener.pendingItems, response.getProductData(), false, tempListener.skuDetailListener);
            tempListener.pendingItems = null;
            tempListener.skuDetailListener = null;
        }
    }

    @Override
    public void onPurchaseResponse(final PurchaseResponse response) {
        LOGGER.info("-> onPurchaseResponse:[{}]", response);
        if (externalListener != null) {
            externalListener.onPurchaseResponse(response);
        }
        // Ends the purchase and clears the pending item and listener after reporting.
        removeFlags(8);
        onPurchaseFinished(tempListener.pendingItem, new AmazonResult(response),
                new AmazonIapReceipt(response.getReceipt()), false, tempListener.purchaseListener);
        tempListener.pendingItem = null;
        tempListener.purchaseListener = null;
    }

    protected void notifyQueryFinished(final Result result, final List<PurchasableItem> skus,
                                       final Map<String, Product> products,
                                       boolean async, final OnQuerySkuDetailListener listener) {
        LOGGER.info("onQueryDetailFinished:[{}, {}, {}, {}]", result, skus, products, listener);
        if (listener == null) {
            return;
        } else if (async) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    listener.onQuerySkuDetail(result, buildSkuDetails(skus, products));
                }
            });
        } else {
            listener.onQuerySkuDetail(result, buildSkuDetails(skus, products));
        }
    }

    /**
     * Null when either input is null. Otherwise the map is keyed by sku and holds only skus with
     * product data; for example, skus [a, b] with products {a} give {a: detail}.
     */
    protected HashMap<String, AmazonSkuDetail> buildSkuDetails(List<PurchasableItem> skus, Map<String, Product> products) {
        if (skus == null || products == null) {
            return null;
        }
        HashMap<String, AmazonSkuDetail> details = new HashMap<>();
        for (PurchasableItem item : skus) {
            Product product = products.get(item.getSku());
            if (product != null) {
                details.put(item.getSku(), new AmazonSkuDetail(product));
            }
        }
        return details;
    }

    /**
     * Holds the item, items and listener of each pending operation between the request and its
     * asynchronous response.
     */
    private class TempListener {

        PurchasableItem pendingItem;

        List<PurchasableItem> pendingItems;

        OnPurchaseListener purchaseListener;

        OnQuerySkuDetailListener skuDetailListener;

        OnSetupListener setupListener;

        OnQueryListener queryListener;
    }
}
