/*
 * Shows a purchase-confirmation screen whose texts all come from localization keys and which
 * offers creating an account or signing in. Page START and STOP tracking events bracket its
 * lifetime. Any of its three buttons closes the screen; the two account buttons first start
 * AccountActivity with 1 or 0.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garlavo.android.tracking.core.NLTracking;
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams;
import com.garlavo.engine.application.manager.ConfigurationManager;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity;

public class PurchaseSuccessActivity extends UFCBaseActivity implements View.OnClickListener
{
    /**
     * Started for a result with request code 43, so the calling activity's onActivityResult runs
     * when this screen closes.
     */
    public static void start(Activity activity)
    {
        Intent intent = new Intent(activity, PurchaseSuccessActivity.class);
        activity.startActivityForResult(intent, 43);
    }

    @Override
    public void initActivity(Bundle savedInstanceState)
    {
        super.initActivity(savedInstanceState);

        // START here and STOP in releaseActivity use the same page name, "PURCHASE SUCCESS", so
        // the pair marks the screen's lifetime.
        NLTracking.getInstance().track(new NLTrackingPageParams("START", "PURCHASE SUCCESS"));
        initViews();
    }

    @Override
    public void releaseActivity()
    {
        NLTracking.getInstance().track(new NLTrackingPageParams("STOP", "PURCHASE SUCCESS"));
        super.releaseActivity();
    }

    @Override
    protected int getLayoutResId()
    {
        return R.layout.activity_purchase_success;
    }

    /**
     * Fills every label and both account buttons from localization keys instead of layout text,
     * and routes the three clickable views to onClick.
     */
    private void initViews()
    {
        ((TextView) findViewById(R.id.purchase_label_success)).setText(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.success"));
        ((TextView) findViewById(R.id.purchase_label_thank_you)).setText(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.thanks"));
        ((TextView) findViewById(R.id.purchase_label_almost_there)).setText(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.uarealmostthere"));
        ((TextView) findViewById(R.id.purchase_label_description)).setText(
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.creataccountmessage"));

        TextView createAccount = (TextView) findViewById(R.id.create_account);
        createAccount.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.createanaccount"));
        createAccount.setOnClickListener(this);

        TextView signIn = (TextView) findViewById(R.id.sign_in);
        signIn.setText(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.alreadyhaveanaccount"));
        signIn.setOnClickListener(this);

        findViewById(R.id.close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.create_account:
                // Create account passes 1, sign in passes 0.
                AccountActivity.start(this, 1);
                break;
            case R.id.sign_in:
                AccountActivity.start(this, 0);
                break;
        }
        // Runs for every click, close included, so any button ends this screen; for the account
        // buttons this happens right after the account screen is started.
        finish();
    }

}
