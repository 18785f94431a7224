/*
 * Shows a single PackageFragment for buying access and closes itself once access is settled.
 * Authentication and purchase callbacks check the subscription, and a purchase that leaves only a
 * receipt hands off to IapBindActivity.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBasePurchaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.PackageFragment

class PackageActivity : UFCTVBasePurchaseDetailActivity(), PackageFragment.FragmentCallback {

    companion object {

        fun start(context: Context) {
            val intent = Intent(context, PackageActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun getLayoutResId() = R.layout.activity_package

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        val fragment = PackageFragment.newInstance()
        addFragment(fragment, "")
    }

    override fun onAuthenticationChanged(authenticated: Boolean) {
        super.onAuthenticationChanged(authenticated)
        // Finishes only when sign-in succeeds and a subscription is already active; otherwise the
        // package screen stays open.
        if (authenticated && AccessManager.getInstance().hasActiveSubscription()) {
            finish()
        }
    }

    override fun onPurchaseComplete() {
        // The base handler runs first. An active subscription closes the screen, and a receipt
        // without one opens IapBindActivity before closing. With neither, the screen stays open.
        super.onPurchaseComplete()
        if (AccessManager.getInstance().hasActiveSubscription()) {
            finish()
        } else if (UFCIapManager.default.hasReceipt()) {
            IapBindActivity.start(this)
            finish()
        }
    }

}
