/*
 * Opens the account order history screen on TV. The start helper builds an explicit intent for
 * this activity. The base class's onCreateContent hook then adds the order history fragment, using
 * the localized "view order history" string as its title.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.AccountOrderHistoryFragment

/**
 * Hosts the account order history. Page tracking is START in onCreateContent and STOP in
 * onDestroyContent.
 */
class TVOrderHistoryActivity : UFCTVBaseActivity() {
    companion object {
        fun start(context: Context?) {
            // Returns early on a null context, so callers can pass a nullable context without
            // checking it first.
            context ?: return
            val intent = Intent(context, TVOrderHistoryActivity::class.java)
            context?.startActivity(intent)
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // The page name must match the one sent in onDestroyContent so that START and STOP pair up
        // as one page view.
        NLTracking.getInstance().track(NLTrackingPageParams("START", "ORDER HISTORY"))
        addFragment(AccountOrderHistoryFragment.newInstance(),NLLocalization.getString("nl.p.account.vieworderhistory"))
    }

    override fun onDestroyContent() {
        // Sent before super.onDestroyContent so the STOP is recorded before base teardown.
        NLTracking.getInstance().track(NLTrackingPageParams("STOP", "ORDER HISTORY"))
        super.onDestroyContent()
    }

    override fun getLayoutResId() = R.layout.activity_order_history
}
