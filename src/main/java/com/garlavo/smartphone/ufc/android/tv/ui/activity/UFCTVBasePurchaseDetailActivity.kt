/*
 * Handles purchases from the package screen. A chosen package is handed to UFCIapManager, whose
 * listener reports back: success leads to onPurchaseComplete, while a failure opens
 * IapBindActivity for the current item when TVCommonUtil.isAmazon() is true. showPurchaseOptions
 * chooses between binding an existing receipt and listing packages.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity

import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.iap.core.Result
import com.garlavo.iap.core.listener.OnPurchaseListener
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchasableItem
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.IapBindActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.PackageActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.PurchaseSuccessActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.PackageFragment
import com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil

abstract class UFCTVBasePurchaseDetailActivity : UFCTVBaseDetailActivity(), PackageFragment.FragmentCallback {

    override fun onPurchaseCompleted(model: ProgramPurchaseModel?) {
        val iapManager = UFCIapManager.default
        iapManager.purchaseModel(model, purchaseListener)
    }

    private val purchaseListener = object : OnPurchaseListener {
        override fun onPurchase(originalItem: PurchasableItem?, result: Result?, receipt: IapReceipt?) {
            // A null result counts as a failure, as does any result whose isSuccess is false.
            if (result != null && result.isSuccess) {
                onPurchaseComplete()
                return
            }
            if (TVCommonUtil.isAmazon()) {
                val item = UFCIapManager.default.currentPurchaseItem
                // With no current purchase item, nothing further happens after the failure.
                if (item != null) {
                    IapBindActivity.start(this@UFCTVBasePurchaseDetailActivity, item)
                }
            }
        }
    }

    fun showPurchaseOptions() {
        // An existing receipt opens IapBindActivity with no program; otherwise the package list is
        // shown.
        if (UFCIapManager.default.hasReceipt()) {
            IapBindActivity.start(this, null as NLSProgram?)
        } else {
            PackageActivity.start(this)
        }
    }

    open fun onPurchaseComplete() {
        val apiManager = APIManager.getDefault();
        // The success screen is shown only when the user is not authenticated; subclasses may
        // override this to add their own handling.
        if (!apiManager.isAuthenticated) {
            showPurchaseSuccess()
        }
    }

    fun showPurchaseSuccess() {
        PurchaseSuccessActivity.start(this)
    }
}
