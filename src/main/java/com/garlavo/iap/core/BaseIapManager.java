/*
 * Shared base for an in-app purchase manager: it keeps the receipts known from purchases and
 * queries, passes setup, purchase, consume and query completions from a store subclass to a
 * per-call listener and to registered listeners, and gives subclasses the resumed activity and
 * error dialogs. Subclasses call the protected onXxxFinished methods, which optionally hop to the
 * main looper first. For a successful purchase or query, any added receipt processes run before
 * the receipt list changes and listeners are told. A purchase appends a receipt, a consume removes
 * one, and a query replaces the whole list.
 */
package com.garlavo.iap.core;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.StringRes;
import android.text.TextUtils;

import com.garlavo.common.TextsProvider;
import com.garlavo.iap.core.helper.NLPurchaseConfigHelper;
import com.garlavo.iap.core.listener.NLIapListener;
import com.garlavo.iap.core.listener.NLQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnConsumeListener;
import com.garlavo.iap.core.listener.OnIapListener;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.listener.OnQueryListener;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.listener.OnSetupListener;
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.core.payment.Receipts;
import com.garlavo.iap.core.processerer.ReceiptProcess;
import com.garlavo.iap.core.processerer.ReceiptProcessorHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"unused", "FieldCanBeLocal"})
public abstract class BaseIapManager implements ActivityListener, IPurchase {

    private static final IapLogger logger = IapLogger.forClass(BaseIapManager.class);

    // The wrapper forwards every lifecycle event to the onActivityXxx2 hooks after updating its
    // own state.
    private final ActivityManager activityManager;
    protected final Context context;
    // Bound to the main looper of the passed context; postToMain queues work on it.
    private final Handler handler;

    private final List<OnIapListener> iapListeners;

    private final List<NLIapListener> nlIapListeners;

    // When false, showErrorAlert returns false without asking the factory for a dialog.
    protected boolean dialogsEnabled = true;

    private DialogFactory dialogFactory;

    private ReceiptProcessorHelper receiptProcessorHelper;

    // Bit set changed by addFlags and removeFlags and read by hasFlag; notifyQueryFinished clears
    // bit 16.
    private int flags;

    // Receipts currently known to the manager; getItems, getReceipts, resolvePurchasableItem and
    // fillSkuDetails all read from this list.
    private final ArrayList<IapReceipt> receipts;

    public BaseIapManager(Context context) {
        // Keeps the application context, so the manager holds no activity.
        this.context = context.getApplicationContext();
        // Building the wrapper registers the lifecycle callbacks; an activity already resumed now
        // is not known until its next lifecycle event.
        activityManager = new ActivityManagerWrapper(context);

        handler = new Handler(context.getMainLooper());
        iapListeners = new ArrayList<>();
        nlIapListeners = new ArrayList<>();
        receipts = new ArrayList<>();
    }

    protected Activity getCurrentActivity() {
        return activityManager.getResumedActivity();
    }

    // Null is ignored. The helper is created on the first added process, and from then on
    // successful purchases and queries go through it before receipts are recorded and listeners
    // notified.
    public void addReceiptProcess(ReceiptProcess process) {
        if (process == null) return;
        if (receiptProcessorHelper == null) {
            receiptProcessorHelper = createReceiptProcessorHelper();
        }
        receiptProcessorHelper.addProcess(process);
    }

    // Subclasses can override this to supply their own helper; it is called once, on the first
    // addReceiptProcess.
    protected ReceiptProcessorHelper createReceiptProcessorHelper() {
        return new ReceiptProcessorHelper(this);
    }

    // Looks up an override text keyed by the resource's entry name with dots turned into
    // underscores, and falls back to the packaged string when the provider gives null, empty text
    // or the key itself. Returns null for a null context, an id of -1, or an id whose entry name
    // cannot be found.
    public String getString2(@StringRes int strResId) {
        if (context == null || strResId == -1) {
            return null;
        }
        String key = null;
        try {
            String packageResName = context.getResources().getResourceEntryName(strResId);
            key = packageResName.replace(".", "_");
        } catch (Exception e) {
            logger.warn("getString: can NOT find the res name string for the string res id: {}, [exception: {}]", strResId, e);
        }

        if (key != null) {
            String value = TextsProvider.getInstance().getText(key);
            // A value equal to the key, such as "nl_ui_ok" returned for key "nl_ui_ok", counts as
            // no override.
            if (value != null && !value.isEmpty() && !TextUtils.equals(value, key)) {
                return value;
            }
        } else {
            // Reached only when the entry-name lookup threw, so an unknown id yields null rather
            // than an exception from getString.
            return null;
        }

        return context.getResources().getString(strResId);
    }

    // Created on first use with the default implementation.
    public DialogFactory getDialogFactory() {
        if (dialogFactory == null) {
            dialogFactory = new DialogFactoryImpl();
        }
        return dialogFactory;
    }

    @SuppressWarnings("UnusedReturnValue")
    protected boolean showErrorAlert(@StringRes int content, DialogInterface.OnClickListener clickListener) {
        return showErrorAlert(content, clickListener, null);
    }

    // The alert is built on the currently resumed activity, which may be null when none is
    // resumed. The result only says whether the factory returned a dialog.
    @SuppressWarnings("UnusedReturnValue")
    protected boolean showErrorAlert(@StringRes int content,
                                     DialogInterface.OnClickListener clickListener,
                                     DialogInterface.OnCancelListener cancelListener) {
        if (!dialogsEnabled) return false;
        final Dialog dialog = getDialogFactory().createAlertDialog(getCurrentActivity(),
                getString2(R.string.nl_ui_error), getString2(content), getString2(R.string.nl_ui_ok),
                clickListener, cancelListener);
        return dialog != null;
    }

    protected Dialog createErrorDialog(@StringRes int msg) {
        return getDialogFactory().createMessageDialog(getCurrentActivity(), getString2(msg));
    }

    // Source-only marker for int flag arguments; it constrains no values itself.
    @Retention(RetentionPolicy.SOURCE)
    public @interface ActionFlag {
    }

    // Sets the given bits, e.g. flags 4 with addFlags(16) becomes 20.
    protected void addFlags(@ActionFlag int actionFlag) {
        this.flags = this.flags | actionFlag;
    }

    // Clears the given bits, e.g. flags 20 with removeFlags(16) becomes 4.
    protected void removeFlags(@ActionFlag int actionFlag) {
        this.flags = this.flags & ~actionFlag;
    }

    // With a receipt, a fresh item is built from it. Without one, the first known receipt with the
    // same SKU supplies the item, and if none matches the passed item is returned unchanged. The
    // item must be non-null when the receipt is null, as its SKU is read.
    PurchasableItem resolvePurchasableItem(PurchasableItem item, IapReceipt receipt) {
        if (receipt == null) {
            final ArrayList<PurchasableItem> allItems = getItems();
            PurchasableItem existItem = null;
            if (allItems != null) {
                for (PurchasableItem purchasableItem : allItems) {
                    if (TextUtils.equals(purchasableItem.getSku(), item.getSku())) {
                        existItem = new PurchasableItem(purchasableItem.getReceipt());
                        break;
                    }
                }
            }
            if (existItem != null) {
                item = existItem;
            }
        } else {
            item = new PurchasableItem(receipt);
        }
        return item;
    }

    // Adapts the map-based detail query to a list for the NL listener: each requested item is
    // replaced by one built from its detail, and items with no detail are kept as passed. A null
    // detail map passes the original items on. Either way fillSkuDetails then attaches known
    // receipts.
    public void querySkuDetails(final ArrayList<PurchasableItem> items, final NLQuerySkuDetailListener listener) {
        querySkuDetails(items, new OnQuerySkuDetailListener() {
            @Override
            public void onQuerySkuDetail(Result result, Map<String, ? extends Detail> details) {
                if (details == null) {
                    fillSkuDetails(listener, result, items);
                    return;
                }
                final ArrayList<PurchasableItem> purchasableItems = new ArrayList<>();
                for (PurchasableItem item : items) {
                    Detail detail = details.get(item.getSku());
                    if (detail == null) {
                        purchasableItems.add(item);
                    } else {
                        purchasableItems.add(new PurchasableItem(detail));
                    }
                }
                fillSkuDetails(listener, result, purchasableItems);
            }
        });
    }

    // Changes the items in place, copying onto each the receipt of the first known receipt with
    // the same SKU. Nothing is changed when the listener is null.
    private void fillSkuDetails(NLQuerySkuDetailListener listener, Result result, ArrayList<PurchasableItem> originItems) {
        if (listener != null) {
            final ArrayList<PurchasableItem> localAllItems = getItems();
            if (originItems != null && localAllItems != null) {
                for (PurchasableItem item : originItems) {
                    for (PurchasableItem localItem : localAllItems) {
                        if (TextUtils.equals(item.getSku(), localItem.getSku())) {
                            item.setReceipt(localItem.getReceipt());
                            break;
                        }
                    }
                }
            }

            listener.onQuerySkuDetail(result, originItems);
        }
    }

    // Returns null, not an empty list, when no receipts are known. With isContainsAllValid every
    // receipt is kept; otherwise isContainsValid true keeps valid unconsumed receipts, and false
    // keeps invalid or consumed ones.
    private ArrayList<PurchasableItem> getReceiptItems(boolean isContainsAllValid, boolean isContainsValid) {
        if (receipts == null || receipts.size() == 0) return null;
        final ArrayList<PurchasableItem> items = new ArrayList<>();
        for (IapReceipt receipt : receipts) {
            final PurchasableItem item = new PurchasableItem(receipt);
            // && binds tighter than ||, giving three alternatives. E.g. (false, true) with a valid
            // but consumed receipt: the first alternative fails, the second fails on isConsumed,
            // and the third fails because isContainsValid is true, so the receipt is excluded.
            if (isContainsAllValid || isContainsValid && getPurchaseConfig().isReceiptValid(receipt) && !receipt.isConsumed() ||
                    !isContainsValid && (!getPurchaseConfig().isReceiptValid(receipt) || receipt.isConsumed())) {
                items.add(item);
            }
        }

        return items;
    }

    @Override
    public ArrayList<PurchasableItem> getItems() {
        // All receipts, so null when none are known.
        return this.getReceiptItems(true, true);
    }

    // Wraps each SKU as an item of the given type, keeping their order; skus must not be null.
    @Override
    public void queryProducts(List<String> skus, PurchaseType purchaseType, OnQuerySkuDetailListener listener) {
        final ArrayList<PurchasableItem> items = new ArrayList<>();
        for (String sku : skus) {
            items.add(new PurchasableItem(sku, purchaseType));
        }

        this.querySkuDetails(items, listener);
    }

    // True when any bit of actionFlag is set, e.g. flags 20 gives true for 4 and false for 8.
    public boolean hasFlag(@ActionFlag int actionFlag) {
        return (actionFlag & flags) > 0;
    }

    @SuppressWarnings("UnusedReturnValue")
    public void registerListener(OnIapListener listener) {
        logger.info("registerListener:[{}]", listener);
        // Null and listeners already present by equals are ignored, so each is notified once per
        // event.
        if (listener != null && !iapListeners.contains(listener)) iapListeners.add(listener);
    }

    @Override
    public Receipts getReceipts() {
        // The wrapper holds a copy of the list, so later purchase, consume or query updates do not
        // change what the caller got.
        return new Receipts(receipts == null ? null : new ArrayList<>(receipts));
    }

    // The runnable is always queued on the main looper, never run inline, even when already on the
    // main thread; null is ignored.
    protected void postToMain(Runnable runnable) {
        if (runnable == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(this);
                runnable.run();
            }
        });
    }

    // Setup has no receipt step: listeners are told directly, or after a post to the main looper.
    protected final void onSetupFinished(final Result result, boolean postToMain, final OnSetupListener listener) {
        logger.info("onSetupFinished:[{}, {}, {}]", result, postToMain, listener);
        if (postToMain) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    notifySetupFinished(result, listener);
                }
            });
        } else {
            notifySetupFinished(result, listener);
        }
    }

    // postToMainThread picks between running the completion now and queuing it on the main looper;
    // the same completion runs either way.
    protected final void onPurchaseFinished(final PurchasableItem item, final Result result,
                                            final IapReceipt receipt, boolean postToMainThread, final OnPurchaseListener listener) {
        logger.info("onPurchaseFinished:[{}, {}, {}, {}, {}]", item, result, receipt, postToMainThread, listener);
        if (postToMainThread) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    innerPurchaseFinished(item, result, receipt, listener);
                }
            });
        } else {
            innerPurchaseFinished(item, result, receipt, listener);
        }
    }

    private final void innerPurchaseFinished(final PurchasableItem item, final Result result,
                                             final IapReceipt receipt, final OnPurchaseListener listener) {
        logger.info("innerPurchaseFinished:[{}, {}, {}, {}]", item, result, receipt, listener);
        // Only a successful result with a helper takes the process path. There, recording and
        // notification wait for onComplete, so if the helper never calls it, no listener hears of
        // the purchase.
        if (result != null && result.isSuccess() && receiptProcessorHelper != null) {
            receiptProcessorHelper.processReceipt(receipt, ReceiptProcess.ActionType.PURCHASE,
                    new ReceiptProcessorHelper.ProcessCallback() {
                        @Override
                        public void onComplete() {
                            logger.info("innerPurchaseFinished -> onProcessFinished:[{}, {}, {}, {}]", item, result, receipt, listener);
                            recordReceipt(result, receipt);
                            notifyPurchaseFinished(item, result, receipt, listener);
                        }
                    });
        } else {
            recordReceipt(result, receipt);
            notifyPurchaseFinished(item, result, receipt, listener);
        }
    }

    // Only a successful result with a receipt is appended, with no check for a receipt already in
    // the list.
    private void recordReceipt(Result result, IapReceipt receipt) {
        if (result == null || !result.isSuccess() || receipt == null) return;
        receipts.add(receipt);
    }

    protected final void onConsumeFinished(final Result result, final IapReceipt receipt, boolean postToMainThread, final OnConsumeListener listener) {
        logger.info("onConsumeFinished:[{}, {}, {}, {}]", result, receipt, postToMainThread, listener);
        if (postToMainThread) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    innerOnConsumeFinished(result, receipt, listener);
                }
            });
        } else {
            innerOnConsumeFinished(result, receipt, listener);
        }
    }

    private void innerOnConsumeFinished(Result result, IapReceipt receipt, OnConsumeListener listener) {
        logger.info("innerOnConsumeFinished:[{}, {}, {}]", result, receipt, listener);
        // A failed consume, a missing receipt or an empty list leaves local state untouched, but
        // listeners are still told.
        if (result == null || !result.isSuccess() || receipt == null || receipts.isEmpty()) {
            notifyConsumeFinished(result, receipt, listener);
            return;
        }
        final PurchasableItem localPurchasableItem = new PurchasableItem(receipt);
        // The stored preference entry for the consumed item is removed before the in-memory
        // receipt.
        localPurchasableItem.removeFromPreferences(context);

        // Removes only the first receipt with the same product id, e.g. [A, B, A] consuming A
        // leaves [B, A].
        for (Iterator<IapReceipt> iterator = receipts.iterator(); iterator.hasNext(); ) {
            final IapReceipt item = iterator.next();
            if (TextUtils.equals(item.getProductId(), receipt.getProductId())) {
                iterator.remove();
                break;
            }
        }

        notifyConsumeFinished(result, receipt, listener);
    }

    protected final void onQueryFinished(final Result result, final List<IapReceipt> receipts,
                                         boolean postToMainThread, final OnQueryListener listener) {
        logger.info("onQueryFinished:[{}, {}, {}, {}]", result, receipts, postToMainThread, listener);
        if (postToMainThread) {
            postToMain(new Runnable() {
                @Override
                public void run() {
                    innerOnQueryFinished(result, receipts, listener);
                }
            });
        } else {
            innerOnQueryFinished(result, receipts, listener);
        }
    }

    // On failure the processes are skipped and the known receipts stay as they were; listeners
    // still get the result.
    private final void innerOnQueryFinished(Result result, List<IapReceipt> receipts, OnQueryListener listener) {
        logger.info("innerOnQueryFinished:[{}, {}, {}]", result, receipts, listener);
        if (result != null && result.isSuccess()) {
            if (receiptProcessorHelper != null) {
                receiptProcessorHelper.processReceipts(receipts, ReceiptProcess.ActionType.QUERY, new ReceiptProcessorHelper.ProcessCallback() {
                    @Override
                    public void onComplete() {
                        logger.info("innerOnQueryFinished -> onProcessFinished:[{}, {}, {}]", result, receipts, listener);
                        updateReceipts(result, receipts);
                        notifyQueryFinished(result, receipts, listener);
                    }
                });
            } else {
                updateReceipts(result, receipts);
                notifyQueryFinished(result, receipts, listener);
            }
        } else {
            logger.info("innerOnQueryFinished -> no ReceiptProcessor");
            notifyQueryFinished(result, receipts, listener);
        }
    }

    // Replaces the whole list; a successful query with a null list leaves no known receipts.
    private void updateReceipts(Result result, List<IapReceipt> receipts) {
        if (result == null || !result.isSuccess()) return;
        this.receipts.clear();
        if (receipts != null) {
            this.receipts.addAll(receipts);
        }
    }

    // Order of notification: the per-call listener, then registered OnIapListeners, then NL
    // listeners.
    private void notifySetupFinished(Result result, OnSetupListener listener) {
        logger.info("notifySetupFinished:[{}, {}]", result, listener);
        if (listener != null) {
            listener.onSetup(result);
        }
        for (OnIapListener iapListener : iapListeners) {
            iapListener.onSetup(result);
        }

        for (NLIapListener nlIapListener : nlIapListeners) {
            nlIapListener.onSetup(result);
        }
    }

    private void notifyPurchaseFinished(PurchasableItem item, Result result, IapReceipt receipt, OnPurchaseListener listener) {
        logger.info("notifyPurchaseFinished:[{}, {}, {}, {}]", item, result, receipt, listener);
        if (listener != null) {
            listener.onPurchase(item, result, receipt);
        }
        for (OnIapListener iapListener : iapListeners) {
            iapListener.onPurchase(item, result, receipt);
        }

        // NL listeners get an item rebuilt from the receipt when there is one, otherwise the item
        // as passed.
        if (receipt != null) item = new PurchasableItem(receipt);
        for (NLIapListener nlIapListener : nlIapListeners) {
            nlIapListener.onPurchase(result, item);
        }
    }

    private void notifyConsumeFinished(Result result, IapReceipt receipt, OnConsumeListener listener) {
        logger.info("notifyConsumeFinished:[{}, {}, {}]", result, receipt, listener);
        if (listener != null) {
            listener.onConsume(result, receipt);
        }
        for (OnIapListener iapListener : iapListeners) {
            iapListener.onConsume(result, receipt);
        }

        PurchasableItem item = receipt == null ? null : new PurchasableItem(receipt);
        for (NLIapListener nlIapListener : nlIapListeners) {
            nlIapListener.onConsume(result, item);
        }
    }

    private void notifyQueryFinished(Result result, List<IapReceipt> receipts, OnQueryListener listener) {
        logger.info("notifyQueryFinished:[{}, {}, {}]", result, receipts, listener);
        // Bit 16 is cleared on every query completion, success or failure, before any listener
        // runs.
        removeFlags(16);
        // This snapshot is the manager's list after updateReceipts, not the list passed in; after
        // a failed query it is the previous list.
        Receipts wrapper = getReceipts();
        if (listener != null) {
            listener.onQuery(result, wrapper);
        }
        for (OnIapListener iapListener : iapListeners) {
            iapListener.onQuery(result, wrapper);
        }

        // NL listeners get items built from the passed receipts, one each in order, or null when
        // that list is null or empty.
        if (receipts == null || receipts.size() == 0) {
            for (NLIapListener nlIapListener : nlIapListeners) {
                nlIapListener.onQuery(result, (ArrayList<PurchasableItem>) null);
            }
        } else {
            ArrayList<PurchasableItem> purchasableItems = new ArrayList<>();
            for (IapReceipt receipt : receipts) {
                purchasableItems.add(new PurchasableItem(receipt));
            }
            for (NLIapListener nlIapListener : nlIapListeners) {
                nlIapListener.onQuery(result, purchasableItems);
            }
        }


    }

    // Every manager shares the same static config instance.
    public NLPurchaseConfigHelper getPurchaseConfig() {
        return NLPurchaseConfigHelper.instance;
    }

    // Hooks for subclasses, empty by default; each runs after ActivityManager has stored the new
    // state, so getCurrentActivity inside onActivityResumed2 already returns that activity.
    protected void onActivityResumed2(Activity activity) {
    }

    protected void onActivityCreated2(Activity activity, Bundle savedInstanceState) {
    }

    protected void onActivityStarted2(Activity activity) {
    }

    protected void onActivityPaused2(Activity activity) {
    }

    protected void onActivityStopped2(Activity activity) {
    }

    protected void onActivityDestroyed2(Activity activity) {
    }

    // Each override logs, updates the state map through super, then calls the matching hook;
    // save-instance-state has no hook.
    private class ActivityManagerWrapper extends ActivityManager {

        @SuppressWarnings("WeakerAccess")
        public ActivityManagerWrapper(Context context) {
            super(context);
            logger.info("ActivityManagerWrapper created:[{}]", context);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            logger.info("-> onActivityCreated:[{}, {}]", activity, savedInstanceState);
            super.onActivityCreated(activity, savedInstanceState);
            onActivityCreated2(activity, savedInstanceState);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            logger.info("-> onActivityStarted:[{}]", activity);
            super.onActivityStarted(activity);
            onActivityStarted2(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            logger.info("-> onActivityResumed:[{}]", activity);
            super.onActivityResumed(activity);
            onActivityResumed2(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            logger.info("-> onActivityPaused:[{}]", activity);
            super.onActivityPaused(activity);
            onActivityPaused2(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            logger.info("-> onActivityStopped:[{}]", activity);
            super.onActivityStopped(activity);
            onActivityStopped2(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            logger.info("-> onActivityDestroyed:[{}]", activity);
            super.onActivityDestroyed(activity);
            onActivityDestroyed2(activity);
        }
    }
}
