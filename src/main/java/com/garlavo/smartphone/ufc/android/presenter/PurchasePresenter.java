/*
 * Loads pay-per-view orders and subscriptions as two independent requests and hands each result to
 * its own passive view. Each load clears its loaded flag before sending and sets it again on any
 * reply (success or either failure). The flags therefore tell whether the latest request has
 * answered, not whether it succeeded. Pay-per-view orders are wrapped one by one as IPurchase
 * rows, while the subscriptions response goes to its view unchanged. After destroy the views are
 * null, so late replies only update the flags.
 */
package com.garlavo.smartphone.ufc.android.presenter;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.assist.BaseRequestListener;
import com.garlavo.app.core.request.BaseNLServiceRequest;
import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.services.bean.NLSOrder;
import com.garlavo.services.request.NLSPayPerViewOrdersRequest;
import com.garlavo.services.response.NLSPayPerViewOrdersResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.smartphone.ufc.android.bean.IPurchase;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchasePpvView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class PurchasePresenter extends BasePresenter {

    private PurchasePpvView ppvView;

    private PurchaseSubsView subsView;

    /**
     * True once the latest loadPpvOrders reply has arrived, whatever its outcome. It is false
     * while a request is in flight and before the first call.
     */
    private boolean ppvLoaded;

    private boolean subsLoaded;

    public PurchasePresenter(PurchasePpvView ppvView, PurchaseSubsView subsView) {
        this.ppvView = ppvView;
        this.subsView = subsView;
    }

    public boolean isSubsLoaded() {
        return subsLoaded;
    }

    public boolean isPpvLoaded() {
        return ppvLoaded;
    }

    public void loadPpvOrders() {
        // Cleared before sending so that isPpvLoaded reads false until this request's listener
        // runs.
        ppvLoaded = false;
        BaseRequestListener<NLSPayPerViewOrdersResponse> l = new BaseRequestListener<NLSPayPerViewOrdersResponse>() {
            @Override
            public void onSuccess(NLSPayPerViewOrdersResponse response) {
                ppvLoaded = true;
                if (ppvView != null) {
                    ppvView.showPpvPurchases(toPurchases(response));
                }
            }

            @Override
            public void onError(VolleyError error) {
                ppvLoaded = true;
                if (ppvView != null) {
                    // The two failure paths differ only in the flag passed to showPpvLoading:
                    // false here, true for onErrorMessage.
                    ppvView.showPpvLoading(false);
                }
            }

            @Override
            public void onErrorMessage(String cachedKeyName) {
                ppvLoaded = true;
                if (ppvView != null) {
                    ppvView.showPpvLoading(true);
                }
            }

            private List<IPurchase> toPurchases(NLSPayPerViewOrdersResponse response) {
                // A missing response or order list yields null rather than an empty list, so the
                // view must accept null. An empty order list gives an empty list.
                if (response == null || response.getOrders() == null) {
                    return null;
                }

                List<IPurchase> purchases = new ArrayList<>();
                for (NLSOrder order : response.getOrders()) {
                    purchases.add(new PPVPurchase(order));
                }

                return purchases;
            }
        };
        NLSPayPerViewOrdersRequest request = new NLSPayPerViewOrdersRequest();

        // The one listener object fills both listener arguments of the request.
        BaseNLServiceRequest<NLSPayPerViewOrdersResponse> ppvRequest = new BaseNLServiceRequest<>(request, l, l);
        executeRequest(ppvRequest);
    }

    public void loadSubscriptions() {
        // Cleared before sending so that isSubsLoaded reads false until one of the callbacks below
        // runs.
        subsLoaded = false;
        BaseRequestListener<NLSSubscriptionsResponse> l = new BaseRequestListener<NLSSubscriptionsResponse>() {
            @Override
            public void onSuccess(NLSSubscriptionsResponse response) {
                subsLoaded = true;
                if (subsView != null) {
                    subsView.showSubscriptions(response);
                }
            }

            @Override
            public void onError(VolleyError error) {
                subsLoaded = true;
                if (subsView != null) {
                    subsView.showSubsLoading(false);
                }
            }

            @Override
            public void onErrorMessage(String cachedKeyName) {
                subsLoaded = true;
                if (subsView != null) {
                    subsView.showSubsLoading(true);
                }
            }
        };
        // Unlike the pay-per-view load, this request is sent through APIManager's default instance
        // rather than executeRequest.
        APIManager.getDefault().requestSubscriptions(l);
    }

    @Override
    public void destroy() {
        // With the views dropped before super.destroy, replies that arrive later only set the
        // loaded flags and make no view calls.
        ppvView = null;
        subsView = null;
        super.destroy();
    }

    /**
     * Adapts one NLSOrder to IPurchase. The order must not be null, since both getters read it.
     */
    private static class PPVPurchase implements IPurchase {

        private final NLSOrder order;

        public PPVPurchase(@NonNull NLSOrder order) {
            this.order = order;
        }

        @Override
        public String getName() {
            return order.getDescription();
        }

        @Override
        public String getPurchaseDate() {
            // Parses the full timestamp pattern with milliseconds and keeps only year, month and
            // day separated by slashes. A null or empty date gives null without calling the
            // formatter.
            return TextUtils.isEmpty(order.getPurchaseDate()) ? null : DateManager.NLDates.reformatDate(order.getPurchaseDate(), "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy/MM/dd");
        }
    }
}
