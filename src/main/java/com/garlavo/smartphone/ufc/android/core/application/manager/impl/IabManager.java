/*
 * Tracks the user's in-app billing state: one subscription package plus a list of owned one-time
 * pay-per-view items. The billing helper is created lazily on the first dynamic configuration
 * change, and a successful setup, or service creation after setup, starts an asynchronous
 * inventory query. That query replaces the shared subscription record and PPV list, then may
 * verify the subscription with the server on a background thread. The access checks read the
 * cached PPV list, while getInventory and getPpvPurchase query the helper directly.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager.impl;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.engine.application.data.DynamicConfiguration;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.NLSException;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.UFCBaseManager;
import com.garlavo.smartphone.ufc.android.core.iap.IabException;
import com.garlavo.smartphone.ufc.android.core.iap.IabHelper;
import com.garlavo.smartphone.ufc.android.core.iap.IabResult;
import com.garlavo.smartphone.ufc.android.core.iap.Inventory;
import com.garlavo.smartphone.ufc.android.core.iap.Purchase;
import com.garlavo.toolkit.util.ParseUtil;

import java.util.ArrayList;
import java.util.List;

public class IabManager extends UFCBaseManager {
    static final String TAG = "IabManager";
    /**
     * 24 * 60 * 60 * 1000 = 86,400,000 milliseconds, one day.
     */
    public static final long S_PPV_EXPIRE_TIME = 24 * 60 * 60 * 1000;

    public static final String RESPONSE_VALID = "valid";
    public static final String RESPONSE_INVALIDPARAMS = "invalidparams";
    public static final String RESPONSE_FAILEDORDER = "failedorder";
    public static final String RESPONSE_FAILEDPAYMENT = "failedpayment";
    public static final String RESPONSE_FAILEDPRODUCTREQUIRED = "failedproductrequired";
    public static final String RESPONSE_FAILEDHASSUBSCRIPTION = "failedhassubscription";
    public static final String RESPONSE_FAILEDPROGRAMREQUIRED = "failedprogramrequired";

    /**
     * Stays null until the first configuration change, so the inventory callbacks test it for null
     * before touching the shared state.
     */
    private IabHelper mIabHelper;

    /**
     * Replaced with a new list by every completed inventory query and shrunk by successful
     * consumes; the hasAccess checks read it.
     */
    private ArrayList<Purchase> mPpvPurchases;

    /**
     * Null until the first query result or updatePurchase call; getPackage and getPackagePurchase
     * treat null as no subscription.
     */
    private IabPurchase mIabPurchase;

    /**
     * Pairs the subscription package with the purchase that proves it; NONE with a null purchase
     * means no subscription.
     */
    private class IabPurchase {
        public UFCPackage ufcPackage = UFCPackage.NONE;
        public Purchase purchase = null;
    }

    public static IabManager getDefault() {
        // Looks the instance up in the shared manager registry by its key rather than creating
        // one.
        return (IabManager) BaseManager.NLManagers.getManager("app.manager.iab");
    }

    @Override
    protected void onCreate(Application application) {
        super.onCreate(application);

        ConfigurationManager.getDefault().registerOnDynamicConfigurationChangedListener(
                new ConfigurationManager.OnDynamicConfigurationChangedListener() {

                    @Override
                    public void onDynamicConfigurationChanged(ConfigurationManager configurationManager,
                                                              DynamicConfiguration dynamicConfiguration, boolean isCache) {
                        // Only the first configuration change creates and sets up the helper,
                        // because obtainIabHelper reads the public key and debug flag from
                        // configuration; later changes do not rebuild it.
                        if (mIabHelper == null) {
                            mIabHelper = obtainIabHelper(getApplication());
                            mIabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                                @Override
                                public void onIabSetupFinished(IabResult result) {
                                    if (!result.isSuccess()) {
                                        // Oh no, there was a problem.
                                        log("Problem setting up in-app billing: " + result);
                                        return;
                                    }

                                    // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
                                    if (mIabHelper != null) {
                                        log("Setup successful. Querying inventory.");
                                        // This covers the case where onServiceCreate ran before
                                        // setup finished and its query was skipped.
                                        queryInventoryAsync();
                                    }
                                }
                            });
                        }
                    }
                });
    }

    @Override
    public void onServiceCreate() {
        super.onServiceCreate();
        // Does nothing if the helper is missing or setup is unfinished; the setup-finished
        // callback then runs the query instead.
        queryInventoryAsync();
    }

    public void queryInventoryAsync() {
        // Calls made while another async operation is running are dropped, not queued.
        if (mIabHelper != null && mIabHelper.isSetupDone() && !mIabHelper.isAsyncInProgress()) {
            mIabHelper.queryInventoryAsync(false, new IabHelper.QueryInventoryFinishedListener() {
                @Override
                public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                    Log.d(TAG, "Query inventory finished.");

                    // Have we been disposed of in the meantime? If so, quit.
                    if (mIabHelper == null) {
                        return;
                    }
                    // Fresh objects are installed before the result is checked, so a failed or
                    // empty query leaves NONE and an empty PPV list, not data from an earlier
                    // query.
                    mIabPurchase = new IabPurchase();
                    mPpvPurchases = new ArrayList<Purchase>();
                    // Is it a failure?
                    if (result.isFailure()) {
                        log("Failed to query inventory: " + result);
                        mIabPurchase.purchase = null;
                        mIabPurchase.ufcPackage = UFCPackage.NONE;
                        return;
                    } else {
                        log("Query inventory was successful.");
                        if (inv == null) {
                            log("Inventory: null");
                            mIabPurchase.purchase = null;
                            mIabPurchase.ufcPackage = UFCPackage.NONE;
                            return;
                        } else {
                            // The subscription must be chosen before verifyPurchase runs, since
                            // verification reads mIabPurchase.purchase.
                            checkUFCPackage(inv);

                            checkPPVs(inv);
                            verifyPurchase();
                            log("Purchased: " + mIabPurchase.ufcPackage.getIabSKU());
                            log("Initial inventory query finished.");
                        }
                    }
                }
            });
        }
    }

    public void updatePurchase(Purchase purchase) {
        if (mIabPurchase == null) {
            mIabPurchase = new IabPurchase();
        }
        // A SKU that matches none of the three subscriptions leaves the previous package
        // unchanged, yet its purchase still replaces the stored one.
        if (TextUtils.equals(purchase.getSku(), UFCPackage.FIGHTPASS_ANNUALY.getIabSKU())) {
            mIabPurchase.ufcPackage = UFCPackage.FIGHTPASS_ANNUALY;
        } else if (TextUtils.equals(purchase.getSku(), UFCPackage.FIGHTPASS_MONTHLY.getIabSKU())) {
            mIabPurchase.ufcPackage = UFCPackage.FIGHTPASS_MONTHLY;
        } else if (TextUtils.equals(purchase.getSku(), UFCPackage.FIGHTPASS_BIANNUALY.getIabSKU())) {
            mIabPurchase.ufcPackage = UFCPackage.FIGHTPASS_BIANNUALY;
        }
        mIabPurchase.purchase = purchase;
    }

    public Purchase getPackagePurchase() {
        return mIabPurchase == null ? null : mIabPurchase.purchase;
    }

    // for subscription
    private void checkUFCPackage(Inventory inv) {
        // When several subscriptions are owned, monthly wins over annual, and annual over
        // biannual.
        Purchase fpm = inv.getPurchase(UFCPackage.FIGHTPASS_MONTHLY.getIabSKU());
        if (fpm != null) {
            mIabPurchase.purchase = fpm;
            mIabPurchase.ufcPackage = UFCPackage.FIGHTPASS_MONTHLY;

        } else {
            Purchase fpa = inv.getPurchase(UFCPackage.FIGHTPASS_ANNUALY.getIabSKU());
            if (fpa != null) {
                mIabPurchase.purchase = fpa;
                mIabPurchase.ufcPackage = UFCPackage.FIGHTPASS_ANNUALY;
            } else {
                Purchase fpb = inv.getPurchase(UFCPackage.FIGHTPASS_BIANNUALY.getIabSKU());
                if (fpb != null) {
                    mIabPurchase.purchase = fpb;
                    mIabPurchase.ufcPackage = UFCPackage.FIGHTPASS_BIANNUALY;
                } else {
                    mIabPurchase.purchase = null;
                    mIabPurchase.ufcPackage = UFCPackage.NONE;
                }
            }
        }
    }

    private void checkPPVs(Inventory inv) {
        // Gets the owned SKUs of the "inapp" (one-time) item type and appends them to the list the
        // query callback has just created, so this must run after that reset.
        List<String> purchasedPPVs = inv.getAllOwnedSkus("inapp");
        for (String sku : purchasedPPVs) {
            mPpvPurchases.add(inv.getPurchase(sku));
            log("added" + sku);
        }
    }

    public boolean hasAccessToHdPpv(int id) {
        // Returns false until setup is done. The helper must already exist here, since it is
        // dereferenced without a check.
        if (mIabHelper.isSetupDone()) {
            // The id is turned into its decimal text, for example 42 into "42", before the SKU is
            // built, so only a purchase whose SKU is exactly PPVHD's SKU for "42" matches.
            String idString = Integer.toString(id);

            for (Purchase p : mPpvPurchases) {
                String sku = p.getSku();

                if (sku.equals(UFCPackage.PPVHD.getPpvSKU(idString))) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean hasAccessToPpv(int id) {
        if (mIabHelper.isSetupDone()) {
            String idString = Integer.toString(id);

            for (Purchase p : mPpvPurchases) {
                String sku = p.getSku();
                // Either the HD or the SD SKU for the event grants access.
                if (sku.equals(UFCPackage.PPVHD.getPpvSKU(idString))) return true;
                if (sku.equals(UFCPackage.PPVSD.getPpvSKU(idString))) return true;
            }
        }

        return false;
    }

    public boolean hasAccessToFightPass(int id) {
        if (mIabHelper.isSetupDone()) {
            String idString = Integer.toString(id);

            for (Purchase p : mPpvPurchases) {
                String sku = p.getSku();

                if (sku.equals(UFCPackage.PPVHD.getPpvSKU(idString))) {
                    return true;
                }
            }
        }

        return false;
    }

    public Inventory getInventory() {
        Inventory inventory = null;
        if (mIabHelper.isSetupDone()) {
            try {
                // Asks for full item details with no extra SKUs; an IabException is only printed
                // and leaves the result null.
                inventory = mIabHelper.queryInventory(true, null);
            } catch (IabException e) {
                e.printStackTrace();
            }

            return inventory;
        }

        // Also null when setup is not done, so callers must allow for a null inventory.
        return inventory;
    }

    public Purchase getPpvPurchase(String eventID) {
        Purchase purchase = null;

        // Queries fresh instead of reading the cached PPV list, so a result can differ from
        // hasAccessToPpv until the next async query refreshes that list.
        Inventory inventory = getInventory();

        if (inventory != null) {
            // Tries HD, then SD, then the two GLORY SKUs for the event id, and returns the first
            // purchase found, or null.
            purchase = inventory.getPurchase(UFCPackage.PPVHD.getPpvSKU(eventID));
            if (purchase == null) {
                purchase = inventory.getPurchase(UFCPackage.PPVSD.getPpvSKU(eventID));
            }
            if (purchase == null) {
                purchase = inventory.getPurchase(UFCPackage.GLORYHD.getPpvSKU(eventID));
            }
            if (purchase == null) {
                purchase = inventory.getPurchase(UFCPackage.GLORYSD.getPpvSKU(eventID));
            }
        }

        return purchase;
    }

    private void verifyPurchase() {
        // Runs only when the launchVerify configuration flag parses as true.
        if (isEnableLanuchVerify() && mIabPurchase != null) {

            // The server call runs on a new thread, so the inventory callback returns before the
            // result is known.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mIabPurchase.purchase != null) {
                        // verify purchase first.
                        try {
                            Purchase purchase = mIabPurchase.purchase;
                            boolean valid = APIManager.getDefault().verifyPurchase(purchase.getOriginalJson(),
                                    purchase.getSignature(), purchase.getItemType());

                            // A rejected purchase resets the subscription to NONE; an NLSException
                            // leaves it as it was.
                            if (!valid) {
                                mIabPurchase.ufcPackage = UFCPackage.NONE;
                                mIabPurchase.purchase = null;
                            }
                        } catch (NLSException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    public static boolean isEnableIab() {
        // In-app billing counts as enabled only if both show_package and enable_iab parse as true.
        return ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("show_package"))
                && ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("enable_iab"));
    }

    public void consume(final Purchase purchase) {
        mIabHelper.consumeAsync(purchase, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase purchase, IabResult result) {
                if (result.isSuccess()) {
                    log("consumed PPV");
                    // Removing the consumed purchase from the cached list stops the hasAccess
                    // checks from granting it again before the next inventory query.
                    mPpvPurchases.remove(purchase);
                } else {
                    log("error consume PPV");
                }
            }
        });
    }

    private boolean isEnableLanuchVerify() {
        return ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("launchVerify"));
    }

    public static IabHelper obtainIabHelper(Context context) {
        // The signing key for purchase checks comes from the nl.ufc.purchase.settings
        // configuration group.
        String pk = ConfigurationManager.NLConfigurations.getParam("nl.ufc.purchase.settings", "base64EncodedPublicKey");
        IabHelper iabHelper = new IabHelper(context, pk);
        iabHelper.enableDebugLogging(ParseUtil.parseBoolean(ConfigurationManager.NLConfigurations.getParam("debugLog")));
        return iabHelper;
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public UFCPackage getPackage() {
        // Returns NONE until a query result or updatePurchase has filled the record.
        return mIabPurchase == null ? UFCPackage.NONE : mIabPurchase.ufcPackage;
    }

}
