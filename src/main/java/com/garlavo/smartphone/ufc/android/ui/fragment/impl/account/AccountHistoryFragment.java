/*
 * Shows the user's subscription name and a list of past purchases, picking the data source by
 * login state. When logged in, PurchasePresenter loads pay-per-view orders and subscriptions,
 * reporting to ppvView and subsView. Each of these switches the loading state only after the other
 * request has also finished. When logged out, the package name comes from the in-app purchase
 * manager's subscription receipt and the list is built from its receipts. For Amazon, program data
 * is fetched first through ProgramsPresenter; for Google Play, product details are queried from
 * the store. HistoryAdapter puts a header row ahead of the purchases.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.account;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations;
import com.garlavo.iap.amazon.AmazonIapManager;
import com.garlavo.iap.core.listener.OnQuerySkuDetailListener;
import com.garlavo.iap.core.payment.Detail;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchaseType;
import com.garlavo.iap.google.GoogleIapManager;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.IPurchase;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.presenter.ProgramsPresenter;
import com.garlavo.smartphone.ufc.android.presenter.PurchasePresenter;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCTrackingPageFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.ProgramsPassiveView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchasePpvView;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AccountHistoryFragment extends UFCTrackingPageFragment {

    private LoadingViewHelper loadingHelper;

    private PurchasePresenter purchasePresenter;

    private ProgramsPresenter programsPresenter;

    private RecyclerView recyclerView;

    private HistoryAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_account_history;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        NLTracking.getInstance().track(new NLTrackingPageParams("START", "ORDER HISTORY"));
        initViews();
    }

    @Override
    public void onDestroy() {
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "ORDER HISTORY"));

        // The presenter exists only on the logged-out Amazon path, so it can be null here.
        if (programsPresenter != null) {
            programsPresenter.destroy();
        }

        super.onDestroy();
    }

    private void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        loadingHelper = new LoadingViewHelper(this, R.id.detail_content);

        ViewUtil.setLocalizedText((TextView) findViewById(R.id.package_label), "nl.p.account.ufcfightpass");
        ViewUtil.setLocalizedText((TextView) findViewById(R.id.package_history_label), "nl.p.account.vieworderhistory");

        // The logged-in and logged-out branches use different sources: the server's order history,
        // or the device's store receipts.
        if (APIManager.getDefault().isLoggedIn()) {
            loadingHelper.showLoading();
            purchasePresenter = new PurchasePresenter(ppvView, subsView);
            purchasePresenter.loadPpvOrders();
            purchasePresenter.loadSubscriptions();
        } else {
            loadingHelper.showContent();
            // If no purchase model matches the subscription receipt, the "not bought package" text
            // is shown instead of a product name.
            ProgramPurchaseModel ppm = AccessManager.getDefault().findPurchaseModel(UFCIapManager.getDefault().getSubscriptionReceipt());
            ((TextView) findViewById(R.id.package_name)).setText(ppm != null ? ppm.getProductName() : NLConfigurations.NLLocalization.getString("nl.p.message.notbuypackage"));

            List<IapReceipt> receipts = UFCIapManager.getDefault().getReceipts();
            // On Amazon, receipts need program data before they can be listed. The result comes
            // back through programsView, which calls populateList.
            if (UFCIapManager.getIapManager() instanceof AmazonIapManager) {
                programsPresenter = new ProgramsPresenter(programsView);
                programsPresenter.loadPrograms(toProductIds(receipts));
            } else {
                // Any other store goes straight to populateList without program data; for Google
                // Play, populateList then queries product details itself.
                populateList(receipts, null);
            }
        }

    }

    /**
     * Maps each receipt to its product id, keeping the order. A null list gives null, and an empty
     * list gives an empty array.
     */
    private String[] toProductIds(List<IapReceipt> receipts) {
        if (receipts == null) {
            return null;
        }
        String[] productIds = new String[receipts.size()];
        for (int i = 0; i < productIds.length; i++) {
            productIds[i] = UFCIapManager.getProductId(receipts.get(i));
        }
        return productIds;
    }

    private void populateList(final List<IapReceipt> receipts, List<NLSProgram> programs) {
        // With no receipts the adapter is never given items, so getItemCount stays 0 and not even
        // the header row is shown.
        if (receipts == null || receipts.isEmpty()) {
            return;
        }

        // For Google Play, list items are built from the receipts together with the store's
        // product details for their SKUs.
        if (UFCIapManager.getIapManager() instanceof GoogleIapManager) {
            List<String> skus = new ArrayList<>();
            for (IapReceipt receipt : receipts) {
                skus.add(receipt.getSku());
            }
            loadingHelper.showLoading();
            UFCIapManager.getIapManager().queryProducts(skus, PurchaseType.CONSUMABLE, new OnQuerySkuDetailListener() {
                @Override
                public void onQuerySkuDetail(com.garlavo.iap.core.Result result, Map<String, ? extends Detail> details) {
                    // The store query can answer after the view has been torn down; returning
                    // early avoids touching destroyed views.
                    if (isViewDestroyed()) {
                        return;
                    }
                    loadingHelper.showContent();
                    adapter.setItems(IPurchase.IPurchaseHelper.parse(receipts, details));
                    adapter.notifyDataSetChanged();
                }
            });
            // Returns here so that the receipts-only parse below does not overwrite the list
            // before the store answers.
            return;
        }

        // programs is null on the non-Google path and whenever the Amazon program load ended
        // without data.
        adapter.setItems(IPurchase.IPurchaseHelper.parse(receipts, programs));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroyView() {
        // The purchase presenter is released with the view, while programsPresenter is released in
        // onDestroy.
        if (purchasePresenter != null) {
            purchasePresenter.destroy();
        }
        super.onDestroyView();
    }

    /**
     * Every outcome fills the list from the receipts, read again from UFCIapManager. Only
     * showPrograms supplies program data; content and error build the list without it.
     */
    private final ProgramsPassiveView programsView = new ProgramsPassiveView() {
        @Override
        public void showPrograms(List<NLSProgram> nlsPrograms) {
            populateList(UFCIapManager.getDefault().getReceipts(), nlsPrograms);
        }

        @Override
        public void showContent() {
            populateList(UFCIapManager.getDefault().getReceipts(), null);
        }

        @Override
        public void showError(VolleyError exception) {
            populateList(UFCIapManager.getDefault().getReceipts(), null);
        }
    };

    /**
     * Position 0 is always the header, so the item at position p is items[p - 1].
     */
    private class HistoryAdapter extends RecyclerView.Adapter {

        private final LayoutInflater inflater;

        private List<IPurchase> items;

        public HistoryAdapter() {
            inflater = LayoutInflater.from(getActivity());
        }

        public void setItems(List<IPurchase> items) {
            this.items = items;
        }

        public VH createItemViewHolder(ViewGroup parent, int viewType) {
            return new VH(inflater.inflate(R.layout.item_account_history_list, parent, false));
        }

        public void bindItem(VH holder, int position) {
            if (position == 0) {
                holder.bindHeader();
            } else {
                holder.bind(getItem(position));
            }
        }

        @Override
        public int getItemCount() {
            // One extra row for the header: 3 purchases give 4 rows, and an empty non-null list
            // gives the header alone. A null list gives 0 rows.
            return items != null ? items.size() + 1 : 0;
        }

        public IPurchase getItem(int position) {
            // Position 0 is the header and has no item; position 3 maps to items.get(2).
            if (position < 1) {
                return null;
            }
            return items != null ? items.get(position - 1) : null;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder creates only VH instances.
            bindItem((VH) holder, position);
        }
    }

    /**
     * One row layout serves both the header and the purchase rows. bindHeader writes localized
     * column labels into the same two text views.
     */
    private class VH extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView dateView;

        public VH(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.event);
            dateView = (TextView) itemView.findViewById(R.id.date);
        }

        public void bind(IPurchase purchase) {
            if (purchase == null) {
                return;
            }
            titleView.setText(purchase.getName());
            dateView.setText(purchase.getPurchaseDate());
        }

        public void bindHeader() {
            ViewUtil.setLocalizedText(titleView, "nl.p.account.event");
            ViewUtil.setLocalizedText(dateView, "nl.p.account.date");
        }

    }

    /**
     * Both callbacks change the loading state only once subscriptions have also loaded, so
     * whichever request finishes second decides what is shown. The list itself is updated as soon
     * as purchases arrive.
     */
    private final PurchasePpvView ppvView = new PurchasePpvView() {
        @Override
        public void showPpvPurchases(List<IPurchase> purchases) {
            if (purchasePresenter.isSubsLoaded()) {
                loadingHelper.showContent();
            }
            adapter.setItems(purchases);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void showPpvLoading(boolean isSuccess) {
            // Once both requests are done, success shows the empty state and failure shows the
            // error state.
            if (purchasePresenter.isSubsLoaded()) {
                if (isSuccess) {
                    loadingHelper.showEmpty();
                } else {
                    loadingHelper.showError();
                }
            }
        }
    };

    /**
     * Sets the package name from the subscription response and, like ppvView, waits for the other
     * request before showing the content.
     */
    private final PurchaseSubsView subsView = new PurchaseSubsView() {
        @Override
        public void showSubscriptions(NLSSubscriptionsResponse response) {
            if (purchasePresenter.isPpvLoaded()) {
                loadingHelper.showContent();
            }
            // The view is looked up on every call and checked for null before use.
            TextView tv = (TextView) findViewById(R.id.package_name);
            if (tv != null) {
                // Null or empty subscriptions show the "not bought package" text. When there are
                // several, only the first one's name is shown.
                if (response.getSubs() == null || response.getSubs().isEmpty()) {
                    tv.setText(NLConfigurations.NLLocalization.getString("nl.p.message.notbuypackage"));
                } else {
                    tv.setText(response.getSubs().get(0).getName());
                }
            }
        }

        @Override
        public void showSubsLoading(boolean isSuccess) {
            // Same rule as showPpvLoading, mirrored: acts only once the purchase history request is
            // done.
            if (purchasePresenter.isPpvLoaded()) {
                if (isSuccess) {
                    loadingHelper.showEmpty();
                } else {
                    loadingHelper.showError();
                }
            }
        }
    };
}
