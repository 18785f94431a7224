/*
 * A screen built entirely in code. The caller creates its intent with the failed geo info, and
 * onCreate reads that info back, takes the localized "nl.message.failedgeo" text and shows it
 * centred in a single TextView. When the info carries a non-empty country, the country is appended
 * in brackets: the message "Not available" with country "XY" becomes "Not available (XY)".
 */
package com.garlavo.app.core.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization;
import com.garlavo.services.bean.NLSFailedgeoInfo;

/**
 * Tells the user that the service is not offered at their location.
 */
public class AppGeoActivity extends Activity {

    public static final String EXTRA_FAILED_GEO_INFO = "com.garlavo.app.core.intent.extra.FAILED_GEO_INFO";

    /**
     * The intent that shows the screen for the refused answer.
     */
    public static Intent createIntent(Context context, NLSFailedgeoInfo info) {
        Intent intent = new Intent(context, AppGeoActivity.class);
        intent.putExtra(EXTRA_FAILED_GEO_INFO, info);
        // Android refuses to start an activity from a context that is not an Activity, such as the
        // application or a service, unless the start opens a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NLSFailedgeoInfo info = (NLSFailedgeoInfo) getIntent().getSerializableExtra(EXTRA_FAILED_GEO_INFO);
        String message = NLLocalization.getString("nl.message.failedgeo");
        if (info != null && !TextUtils.isEmpty(info.getCountry())) {
            message = message + " (" + info.getCountry() + ")";
        }
        TextView messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setText(message);
        setContentView(messageView);
    }
}
