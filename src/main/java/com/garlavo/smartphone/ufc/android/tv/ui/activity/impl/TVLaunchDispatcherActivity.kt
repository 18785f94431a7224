package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.os.Bundle
import com.garlavo.engine.ui.activity.CommonActivity
import com.garlavo.smartphone.ufc.android.tv.util.TVDeepLinkUtil

/**
 * It is used to catch intents, then dispatches tasks related to deep links
 */
class TVLaunchDispatcherActivity : CommonActivity() {
    /**
     * Deep link dispatch runs here, once per launch intent, before the activity becomes visible.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dispatchDeepLink()
    }

    private fun dispatchDeepLink() {
        TVDeepLinkUtil(this).handleIntent(this.intent, this)
    }

    /**
     * Closes right after starting, so this activity never stays on the back stack.
     */
    override fun onStart() {
        super.onStart()
        finish()
    }
}
