/*
 * Shows the TV app information screen. The static start helper launches the activity. When the
 * base class builds its content, the activity sets the title, sends a START page-tracking event
 * for APPINFO, and adds the info fragment under the same localized title. The matching STOP event
 * is sent on teardown.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.TVAppInfoFragment

class TVAppInfoActivity : UFCTVBaseActivity() {
    companion object {
        fun start(context: Context?) {
            // With a null context, the call does nothing instead of throwing.
            if (context == null) return
            val intent = Intent(context, TVAppInfoActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        // The safe call leaves the title unset if the layout has no view with this id.
        findViewById<TextView>(R.id.app_info_title)?.text = NLLocalization.getString("nl.ui.appinfotitle")

        NLTracking.getInstance().track(NLTrackingPageParams("START", "APPINFO"))

        addFragment(TVAppInfoFragment.newInstance(null, null), NLLocalization.getString("nl.ui.appinfotitle"))
    }

    override fun onDestroyContent() {
        // Tracked before the base teardown so it pairs with the START sent in onCreateContent.
        NLTracking.getInstance().track(NLTrackingPageParams("STOP", "APPINFO"))
        super.onDestroyContent()
    }

    override fun getLayoutResId() = R.layout.activity_app_info

}
