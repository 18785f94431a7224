/*
 * Shows an in-app web page in a BrowserFragment, taking its URL and title from the launching
 * intent, and connects a BrowserNavigationView's back, forward and refresh buttons to that
 * fragment. The fragment reports which directions are possible through onNavigationStateChanged,
 * and those flags enable or disable the matching buttons. Page START and STOP tracking events
 * surround the page's life. A completed program purchase is handed to the in-app purchase manager,
 * and a successful result rebuilds the page and, for a user who is not authenticated, also opens
 * the purchase success page.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.MenuItem;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.iap.core.Result;
import com.garlavo.iap.core.listener.OnPurchaseListener;
import com.garlavo.iap.core.payment.IapReceipt;
import com.garlavo.iap.core.payment.PurchasableItem;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager;
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.BrowserFragment;
import com.garlavo.smartphone.ufc.android.ui.widget.BrowserNavigationView;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

/**
 * Implementation {@link UFCBaseActivity} for allowing user to browse the Internet in-app.
 */

public class BrowserActivity extends UFCBaseActivity implements BrowserFragment.FragmentCallback {

    /**
     * Read once from the launching intent and reused by page tracking and by every rebuild of the
     * fragment in showPage.
     */
    private String title;
    /**
     * Target address read from the intent; getStringExtra yields null when the extra is absent,
     * and that null is passed unchanged into the fragment config.
     */
    private String url;
    private BrowserNavigationView navigationView;
    /**
     * Holds the most recently created fragment; showFragment replaces it on every call, so the
     * navigation handlers always act on the newest one.
     */
    private BrowserFragment fragment;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_browser;
    }

    @Override
    public void onInitialize(Bundle savedInstanceState) {
        super.onInitialize(savedInstanceState);

        navigationView = (BrowserNavigationView) findViewById(R.id.browser_navigation_btn);
        // The listener reads the fragment field each time a button is pressed rather than keeping
        // a fixed fragment, so it keeps working after showPage rebuilds the page.
        navigationView.setNavigationListener(navigationListener);

        Intent intent = getIntent();
        title = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_BROWER_TITLE");
        url = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_BROWER_URL");

        // showPage runs here, after an account change and after a successful purchase. Each run
        // sends another START event and creates a new BrowserFragment.
        showPage();
    }

    /**
     * Each handler forwards to the current fragment and does nothing while no fragment exists yet.
     */
    private final BrowserNavigationView.WebViewNavigationListener navigationListener = new BrowserNavigationView.WebViewNavigationListener() {

        @Override
        public void onGoBack() {
            if (fragment != null) {
                fragment.goBack();
            }
        }

        @Override
        public void onGoForward() {
            if (fragment != null) {
                fragment.goForward();
            }
        }

        @Override
        public void onRefresh() {
            if (fragment != null) {
                fragment.reload();
            }
        }
    };

    private void showPage() {
        // tracking: page start
        NLTracking.getInstance().track(new NLTrackingPageParams(title, "START", "WEBVIEW"));

        showFragment(url, title);
    }

    /**
     * The parameters shadow the fields of the same names. A fresh config with navigation visible
     * is built on every call, and the new fragment and title go to the base class addFragment.
     */
    private void showFragment(String url, String title) {
        final BrowserFragment.BrowserConfig config = new BrowserFragment.BrowserConfig();
        config.url = url;
        config.navigationVisible = true;

        fragment = BrowserFragment.newInstance(config);
        addFragment(fragment, title);
    }

    @Override
    public void onAccountStateChanged(boolean login) {
        super.onAccountStateChanged(login);

        showPage();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up/Home closes the whole activity rather than stepping back through web history; any
        // other item falls through to the base class.
        switch (item.getItemId()) {

            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends the STOP event that pairs with START in showPage, before the base class handles the
     * stop.
     */
    @Override
    public void onPageStop() {
        // tracking: page stop
        NLTracking.getInstance().track(new NLTrackingPageParams(title, "STOP", "WEBVIEW"));

        super.onPageStop();
    }

    @Override
    public void onNavigationStateChanged(boolean goBack, boolean goForward) {
        // The view field is set only in onInitialize, so the check keeps a callback from
        // dereferencing a null view.
        if (navigationView != null) {
            navigationView.setGoBackBtnEnabled(goBack);
            navigationView.setForwardBtnEnabled(goForward);
        }
    }

    @Override
    public void onPurchaseCompleted(final ProgramPurchaseModel purchaseInfo) {
        super.onPurchaseCompleted(purchaseInfo);

        // The base class handles the completion first; the outcome of the purchase request arrives
        // later in purchaseListener.
        UFCIapManager.getDefault().purchaseModel(purchaseInfo, purchaseListener);
    }

    private final OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(PurchasableItem item, @Nullable Result r, IapReceipt receipt) {
            // A null or failed result leaves the page untouched. For example, a non-null result
            // with isSuccess true rebuilds the page, and if the API manager then reports no
            // authenticated user, the purchase success page opens as well.
            if (r != null && r.isSuccess()) {
                showPage();

                if (!APIManager.getDefault().isAuthenticated()) {
                    PageUtil.showPurchaseSuccess(BrowserActivity.this);
                }
            }
        }
    };
}
