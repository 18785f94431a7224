/*
 * Turns a program's purchase options into store product ids, queries the store for their
 * consumable details and reports the outcome to a callback. loading is true from the start of a
 * query until its listener runs, on success or failure. clearCallback detaches the receiver: a
 * pending result is then dropped, but loading is still reset.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.bean.NLSProgramPurchase;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.ISku;
import com.garlavo.smartphone.ufc.android.bean.SkuDetail;
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class UFCStoreProductPresenter {
    private OnQueryProductCallback callback;
    private boolean loading;

    public UFCStoreProductPresenter(OnQueryProductCallback callback) {
        this.callback = callback;
    }

    public void loadProducts(NLSProgram program, List<NLSProgramPurchase> purchases) {
        // Missing or empty input returns without a query, leaving loading and the callback
        // untouched.
        if (program == null || purchases == null || purchases.isEmpty()) return;
        // Final so the listener can read it. Order follows purchases and duplicates are kept, so a
        // repeated id is looked up and added twice.
        final List<String> products = new ArrayList<>();
        for (NLSProgramPurchase purchase : purchases) {
            products.add(UFCIapManager.getInstance().resolveSku(program, purchase));
        }

        // Set before the query so that isLoading reports true until the listener runs.
        loading = true;
        UFCIapManager.getCurrentPurchase().queryProducts(products, PurchaseType.CONSUMABLE,
                new OnQuerySkuDetailListener() {
                    @Override
                    public void onQuerySkuDetail(Result result, Map<String, ? extends Detail> details) {
                        if (result.isSuccess()) {
                            List<ISku> skuDetails = new ArrayList<>();
                            for (String productId : products) {
                                // A null map counts as every product missing.
                                Detail detail = details == null ? null : details.get(productId);
                                if (detail != null) {
                                    skuDetails.add(new SkuDetail(detail));
                                } else {
                                    // report products the store returned no details for
                                    CrashlyticsUtil.logSkuUnavailable(productId);
                                }
                            }
                            loading = false;
                            if (callback != null) {
                                // Passes every requested id, so skuDetails can be shorter than
                                // products. Example: three ids with one missing give lists of 3
                                // and 2.
                                callback.onProductsLoaded(products, skuDetails);
                            }
                        } else {
                            // Reset before the callback on failure too, so a retry from onError
                            // sees isLoading as false.
                            loading = false;
                            if (callback != null) {
                                callback.onError(result.getCode());
                            }
                        }
                    }
                });
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Only stops delivery; a query already started still runs and updates loading.
     */
    public void clearCallback() {
        callback = null;
    }

    public interface OnQueryProductCallback {
        void onProductsLoaded(List<String> products, List<ISku> skuDetails);

        void onError(Result.Code code);
    }
}
