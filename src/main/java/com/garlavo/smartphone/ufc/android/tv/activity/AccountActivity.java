/*
 * Account screen that fills three text views once the layout is set: the user's name, a footer
 * text and a subscription label. The values are read once at creation from the API, IabManager and
 * permission managers and the localization config. Later changes show only when this runs again.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.core.UFCPackage;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.APIManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.IabManager;
import com.garlavo.smartphone.ufc.android.core.application.manager.impl.PermissionManager;

public class AccountActivity extends BaseActivity {

    private TextView tvName;
    private TextView tvAccountInfo;

    // Subscription
    private TextView tvSubscription;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContentView(R.layout.tv_settings_accountinfo);

        // These lookups need the layout set just above; before it they would find nothing.
        tvName = (TextView)findViewById(R.id.tv_name);
        tvSubscription = (TextView)findViewById(R.id.tv_subs);
        tvAccountInfo = (TextView)findViewById(R.id.tv_ufctv);

        setInfo();

    }

    private void setInfo() {
        //set the name
        if(!TextUtils.isEmpty(APIManager.getDefault().getFirstName())) {
            tvName.setText(APIManager.getDefault().getFirstName());
        } else {
            // Falls back to the user name when the first name is null or empty.
            tvName.setText(APIManager.getDefault().getUserName());
        }

        // set the footer
        if(!TextUtils.isEmpty(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.user.accountinfo2"))) {
            tvAccountInfo.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.user.accountinfo2"));
        } else {
            // Fixed footer used when the localization key nl.ui.user.accountinfo2 has no value.
            tvAccountInfo.setText("ufc.tv/account/profile");
        }

        // subr info
        if(APIManager.getDefault().isVIP()) {
            // VIP wins over any package. Next comes the API manager's package, labelled by whether
            // IabManager also has one, and last the permission manager's. For example, a user who
            // is not VIP, with an API package set and an IabManager package of NONE, gets "Fight
            // Pass (Linked to UFC)".
            tvSubscription.setText("VIP");
        } else if(!APIManager.getDefault().getPackage().equals(UFCPackage.NONE)) {
            if(IabManager.getDefault().getPackage().equals(UFCPackage.NONE)) {
                tvSubscription.setText("Fight Pass (Linked to UFC)");
            } else {
                tvSubscription.setText("Fight Pass (Linked to Google + UFC)");
            }
        } else if(!PermissionManager.getDefault().getPackage().equals(UFCPackage.NONE)) {
            // Reached only when the API manager's package is NONE.
            tvSubscription.setText("Fight Pass (Linked to Google)");
        } else {
            tvSubscription.setText("No subscriptions");
        }
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        return true;
    }
}
