/*
 * Opens a screen that sets its title view to a localized string and adds an order-history fragment
 * under a second localized title; beyond the base activity it does nothing else.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountHistoryFragment;
import com.garlavo.smartphone.ufc.android.util.ViewUtil;

/**
 * Shows order history as its own screen. Account settings starts it when DeviceManager.getDefault().isPhone() is
 * true.
 */
public class AccountOrderHistoryActivity extends UFCBaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountOrderHistoryActivity.class));
    }

    @Override protected int getLayoutResId() {
        return R.layout.activity_account_order_history;
    }

    @Override public void onActivityCreate(Bundle savedInstanceState) {
        super.onActivityCreate(savedInstanceState);
        // The title view is localized with the purchases key while the fragment gets the
        // order-history key, so the two texts can differ.
        ViewUtil.setLocalizedText((TextView) findViewById(R.id.title), "nl.p.account.packagespurchases");
        addFragment(new AccountHistoryFragment(),
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.more.orderhistory"));
    }
}
