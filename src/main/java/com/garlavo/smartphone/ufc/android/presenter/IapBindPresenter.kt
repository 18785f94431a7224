/*
 * Hands an in-app purchase receipt to the shared manager's receipt binder and relays the outcome
 * to the view: success calls onIapReady, and failure passes the failed receipt to
 * showIapBindFailure.
 */
package com.garlavo.smartphone.ufc.android.presenter

import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt
import com.garlavo.smartphone.ufc.android.ui.passiveview.IapPassiveView

class IapBindPresenter(passiveView: IapPassiveView?) : BasePresenter() {

    private var passiveView: IapPassiveView? = passiveView

    fun getPassiveView(): IapPassiveView? {
        return passiveView
    }

    fun bindReceipt(receipt: IapReceipt) {
        // If the manager has no binder, the bind is skipped and neither callback reaches the view.
        UFCIapManager.getInstance().receiptBinder?.performBind(receipt, object : UFCIapManager.OnBindListener {
            override fun onBindSuccess() {
                getPassiveView()?.onIapReady()
            }

            override fun onBindFailed(receipt: IapBindFailedReceipt?) {
                getPassiveView()?.showIapBindFailure(receipt)
            }
        }, false)
    }

    /**
     * Once the view is cleared, later bind callbacks update nothing.
     */
    override fun destroy() {
        passiveView = null
    }
}
