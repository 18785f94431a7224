/*
 * Shows the account settings list and, once two loads are counted as done, hides the loading view
 * and posts a click on the first selectable item. loadData starts a subscription load through
 * PurchasePresenter, whose passive-view callbacks report back, and a profile request whose
 * listener sets the two toggle states; each of these callbacks calls checkLoadDone, which counts
 * down pendingRequests. On a non-phone device, list actions replace a detail pane with the
 * notification or history fragment; on a phone, history opens as its own activity. The screen
 * closes on resume or on an account state change when the user is not signed in.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.application.manager.DeviceManager;
import com.garlavo.app.core.assist.VolleyListener;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.services.bean.NLSProfileAttribute;
import com.garlavo.services.request.NLSMyProfileRequest;
import com.garlavo.services.response.NLSMyProfileResponse;
import com.garlavo.services.response.NLSSubscriptionsResponse;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager;
import com.garlavo.smartphone.ufc.android.bean.FighterLimited;
import com.garlavo.smartphone.ufc.android.bean.SettingsRecord;
import com.garlavo.smartphone.ufc.android.presenter.PurchasePresenter;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.composite.SettingsComposite;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountHistoryFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountNotificationFragment;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.favorite.FavoriteFightersFragment;
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView;
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper;
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.SettingsAdapter;

import java.util.concurrent.atomic.AtomicInteger;

public class AccountSettingActivity extends UFCBaseActivity implements FavoriteFightersFragment.Callback {

    private LoadingViewHelper loadingHelper;
    private SettingsAdapter settingsAdapter;
    /**
     * Last profile reply, or null after an error; it is handed to the notification fragment when
     * that detail opens.
     */
    private NLSMyProfileResponse profileResponse;

    /**
     * Both toggles default to false and keep that value until the profile reply sets them.
     */
    private boolean notifyEnabled = false;
    private boolean optInInfo = false;
    /**
     * Counts outstanding loads; loadData resets it to 2 before starting them.
     */
    private final AtomicInteger pendingRequests = new AtomicInteger(2);

    @Override protected int getLayoutResId() {
        return R.layout.activity_account_setting;
    }

    private PurchasePresenter purchasePresenter;

    @Override public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        NLTracking.getInstance().track(new NLTrackingPageParams("START", "ACCOUNT SETTINGS"));
        setupList();
        loadData();
    }

    private void setupList() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.more.accountsettings"));
        }

        final SettingsComposite composite = SettingsComposite.create(SettingsComposite.SettingsType.ACCOUNT_SETTINGS);
        settingsAdapter = new SettingsAdapter(this, composite);
        // Toggles start from the false defaults here; the profile listener sets them again once
        // data arrives.
        settingsAdapter.setToggleState(notifyEnabled, optInInfo);
        settingsAdapter.setItemListener(settingsListener);
        RecyclerView list = (RecyclerView)findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(settingsAdapter);
        loadingHelper = new LoadingViewHelper(this, null);
    }

    private void loadData() {
        pendingRequests.set(2);
        loadingHelper.showLoading();
        // The presenter is created here and destroyed in onActivityDestroy, which relies on
        // onActivityCreate having run loadData.
        purchasePresenter = new PurchasePresenter(null, subsView);
        purchasePresenter.loadSubscriptions();
        APIManager.getDefault().sendRequest(new NLSMyProfileRequest(), profileListener);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so the screen closes whenever APIManager.getDefault().isLoggedIn() returns false.
        if (!APIManager.getDefault().isLoggedIn()) {
            finish();
        }
    }

    @Override public void onActivityDestroy() {
        // Releases the presenter and the shared FavoriteManager, then tracks the STOP page event
        // that pairs with START in onActivityCreate.
        purchasePresenter.destroy();
        FavoriteManager.getInstance().release();
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "ACCOUNT SETTINGS"));
        super.onActivityDestroy();
    }

    @Override public void onFighterProfileRequested(String fighterId) {
        FightersProfileActivity.start(this, new FighterLimited(fighterId));
    }

    // Called when one of the two pending requests completes; the last one hides the loading view.
    private void checkLoadDone() {
        // The check is <= 0 rather than == 0, so any callback after the count reaches zero hides
        // the loading view again and reposts the click. Every profile and subscription callback
        // counts down, showSubsLoading included.
        if (pendingRequests.decrementAndGet() <= 0) {
            loadingHelper.hideLoading();
            // The click runs later through postAction under id 10002, posted after this callback
            // has already updated the adapter.
            postAction(10002, new Runnable() {
                @Override public void run() {
                    settingsAdapter.performItemClick(settingsAdapter.getFirstSelectableIndex());
                }
            });
        }
    }

    private VolleyListener<NLSMyProfileResponse> profileListener = new VolleyListener<NLSMyProfileResponse>() {
        @Override public void onResponse(NLSMyProfileResponse response) {
            profileResponse = response;
            if (response != null) {
                if (response.getAttributes() != null) {
                    // An attribute with id optininfo sets optInInfo; every other attribute sets
                    // notifyEnabled, so the last such attribute wins. Example: [a=true,
                    // optininfo=false, b=false] gives notifyEnabled false and optInInfo false.
                    for (int i = 0; i < response.getAttributes().size(); i++) {
                        NLSProfileAttribute attribute = response.getAttributes().get(i);
                        if (TextUtils.equals(attribute.getId(), "optininfo")) {
                            optInInfo = attribute.isValue();
                        } else {
                            notifyEnabled = attribute.isValue();
                        }
                    }
                }
                // The adapter is refreshed only for a non-null reply; a null reply still stores
                // null and counts down.
                settingsAdapter.setToggleState(notifyEnabled, optInInfo);
                settingsAdapter.notifyDataSetChanged();
            }
            checkLoadDone();
        }

        @Override public void onErrorResponse(VolleyError error) {
            // Clearing the reply means the notification fragment is then built with null.
            profileResponse = null;
            checkLoadDone();
        }
    };

    private final PurchaseSubsView subsView = new PurchaseSubsView() {
        @Override public void showSubsLoading(boolean purchaseEnable) {
            checkLoadDone();
        }

        @Override public void showSubscriptions(NLSSubscriptionsResponse subscriptions) {
            String name = null;
            // The first subscription's name filters the list; with a null response, a null list or
            // an empty list the filter is the empty string.
            if (subscriptions != null && subscriptions.getSubs() != null &&
                    !subscriptions.getSubs().isEmpty()) {
                name = subscriptions.getSubs().get(0).getName();
            } else {
                name = "";
            }
            settingsAdapter.filterItems(name);
            settingsAdapter.notifyDataSetChanged();
            checkLoadDone();
        }
    };

    @Override public void onSettingsChanged(SettingsRecord record) {

    }

    @Override public void onAccountStateChanged(boolean signedIn) {
        super.onAccountStateChanged(signedIn);
        // isActive guards the finish, so a sign-out while the activity is not active leaves it
        // open; onResume still closes it on return if APIManager reports no login.
        if (isActive() && !signedIn) {
            finish();
        }
    }

    private final SettingsAdapter.SettingsItemListener settingsListener = new SettingsAdapter.SettingsItemListener() {
        @Override public void onRecordAction(SettingsComposite.SettingsItem item, SettingsRecord record) {
        }

        @Override public void onPreferenceAction(SettingsComposite.SettingsItem item, SettingsRecord record) {

        }

        @Override public void onSecondaryAction() {
            // The notification detail opens only when DeviceManager.getDefault().isPhone() is false. Otherwise
            // this action does nothing.
            if (!DeviceManager.getDefault().isPhone()) {
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container,
                        AccountNotificationFragment.newInstance(profileResponse)).commit();
            }
        }

        @Override public void onPrimaryAction() {
            // When DeviceManager.getDefault().isPhone() is true, history opens as a separate activity. Otherwise
            // it replaces the detail pane.
            if (DeviceManager.getDefault().isPhone()) {
                AccountOrderHistoryActivity.start(AccountSettingActivity.this);
            } else {
                getSupportFragmentManager().beginTransaction().replace(R.id.detail_fragment_container,
                        new AccountHistoryFragment()).commit();
            }
        }

        @Override public void onSubscriptionAction(SettingsComposite.SettingsItem item, SettingsRecord record) {

        }
    };
}
