/*
 * Binds store purchase receipts to the logged-in account. process filters the receipts and binds
 * each one through the subclass's processReceipt. Each outcome is recorded in shared preferences
 * or crash logs, and subscriptions are reloaded once any bind succeeds. For single binds,
 * loginAndBind and autoLoginSync first run a silent re-login and raise autoLoginPending, which the
 * next bindReceipt passes to processReceipt and then clears. The result codes "subscribedsuccess"
 * and "failedorder" decide what is recorded.
 */
package com.garlavo.smartphone.ufc.android.iap

import android.content.Context
import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.iap.core.IPurchase
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.iap.core.payment.PurchaseType
import com.garlavo.iap.core.processerer.ReceiptProcess
import com.garlavo.services.response.NLSDeviceLinkResponse
import com.garlavo.services.response.NLSPurchaseResponse
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import java.util.concurrent.CountDownLatch

abstract class BaseReceiptBinder(private val context: Context) : UFCBaseReceiptProcess() {

    /** Set when autoLoginSync/loginAndBind initiated a login, so processReceipt knows session is fresh */
    private var autoLoginPending: Boolean = false

    override fun process(manager: IPurchase, receipts: MutableList<IapReceipt>?, actionType: ReceiptProcess.ActionType?) {
        // Null or empty receipt lists end here with no side effects.
        if (receipts.isNullOrEmpty()) {
            return
        }

        val apiManager = APIManager.getDefault()
        // A logged-in VIP account binds nothing.
        if (apiManager.isLogin && apiManager.deviceLinkResponse?.isVIP == true) {
            return
        }

        var hasSubscriptionSuccess = false
        for (receipt in receipts) {
            // Receipts without raw data are skipped here; any other receipt may still get null
            // from bindReceipt when one of its checks fails.
            if (receipt.rawReceipt == null) continue
            val result = bindReceipt(manager, receipt)
            if ("subscribedsuccess" == result) {
                hasSubscriptionSuccess = true
            }
        }

        // One reload follows the whole batch rather than one per receipt, and it blocks because
        // fetchSubscriptions waits on its network future.
        if (hasSubscriptionSuccess) {
            refreshSubscriptions()
        }
    }

    private fun refreshSubscriptions() {
        (APIManager.getDefault() as UFCAPIManager).fetchSubscriptions()
    }

    /**
     * Both "subscribedsuccess" and "failedorder" mark the SKU bound, so isSkuBinded skips that
     * receipt next time; "failedorder" and every other code, null included, are logged with the
     * product and transaction ids.
     */
    protected fun handleResult(originReceipt: IapReceipt, result: String?) {
        when (result) {
            "subscribedsuccess" -> {
                SharedPreferenceUtil.addBindedSku(context, originReceipt)
            }
            "failedorder" -> {
                SharedPreferenceUtil.addBindedSku(context, originReceipt)
                CrashlyticsUtil.logPurchaseEvent(context, originReceipt.productId, result, originReceipt.transactionId)
            }
            else -> {
                CrashlyticsUtil.logPurchaseEvent(context, originReceipt.productId, result, originReceipt.transactionId)
            }
        }
    }

    /**
     * Check binding error synchronously before binding.
     * @return null if can proceed, error description if cannot
     */
    protected fun checkBindError(receipt: IapReceipt?): String? {
        // The checks run in the same order as in bindReceipt, so the first failing one names the
        // error; for example, a logged-out user with a bound SKU gets NOT_LOGIN.
        if (receipt == null || !receipt.isActive || receipt.rawReceipt == null) {
            return "NOT_AVAILABLE"
        }
        if (!APIManager.getDefault().isLogin) {
            return "NOT_LOGIN"
        }
        if (SharedPreferenceUtil.isSkuBinded(context, receipt)) {
            return "ALREADY_BOUGHT"
        }
        // Only subscription receipts are refused while a subscription exists; other purchase types
        // pass this check.
        if (UFCAPIManager.instance.hasSubscription() && PurchaseType.SUBSCRIPTION == receipt.purchaseType) {
            return "ALREADY_HASSUBSCRIPTION"
        }
        return null
    }

    private fun bindReceipt(manager: IPurchase, receipt: IapReceipt?): String? {
        if (receipt == null || !receipt.isActive || receipt.rawReceipt == null) {
            return null
        }

        val apiManager = APIManager.getDefault()
        if (!apiManager.isLogin) {
            return null
        }

        if (SharedPreferenceUtil.isSkuBinded(context, receipt)) {
            return null
        }
        if (UFCAPIManager.instance.hasSubscription() && PurchaseType.SUBSCRIPTION == receipt.purchaseType) {
            return null
        }

        // The flag is read and cleared before the call, so only the first bind after a re-login
        // sees true.
        val wasAutoLogin = autoLoginPending
        autoLoginPending = false
        val result = processReceipt(manager, receipt, wasAutoLogin)
        // Every code processReceipt returns is recorded here, null included.
        handleResult(receipt, result)
        return result
    }

    /**
     * Binds the receipt and maps the response to a result code.
     * @param autoLogin true if a silent re-login was started before this bind
     * @return the bind result code, or null if skipped
     */
    protected abstract fun processReceipt(manager: IPurchase, receipt: IapReceipt, autoLogin: Boolean): String?

    /**
     * Silent auto re-login for single bind. Calls listener callback when done.
     */
    protected fun loginAndBind(receipt: IapReceipt, listener: UFCIapManager.OnBindListener, purchaseResponse: NLSPurchaseResponse) {
        val apiManager = APIManager.getDefault()
        // With no default manager, the original purchase response is reported unchanged.
        if (apiManager == null) {
            notifyBindResult(receipt, listener, purchaseResponse)
            return
        }

        // Raised before the login starts and left raised even if the login fails, until
        // bindReceipt next reads it.
        autoLoginPending = true
        val loginSuccess = apiManager.autoLogin(object : VolleyListener<NLSDeviceLinkResponse> {
            override fun onErrorResponse(error: VolleyError?) {
                notifyBindResult(receipt, listener, purchaseResponse)
            }

            override fun onResponse(response: NLSDeviceLinkResponse?) {
                // Only a successful re-login goes on to performBind with autoLogin true; errors
                // and failed responses report the original purchase response.
                if (response != null && response.isSuccess) {
                    performBind(receipt, listener, true)
                } else {
                    notifyBindResult(receipt, listener, purchaseResponse)
                }
            }
        })

        // A null return from autoLogin is treated as a login that never started, so the original
        // response is reported at once.
        if (loginSuccess == null) {
            notifyBindResult(receipt, listener, purchaseResponse)
        }
    }

    /**
     * Execute actual bind and deliver result to listener.
     */
    abstract fun performBind(receipt: IapReceipt, listener: UFCIapManager.OnBindListener, autoLogin: Boolean)

    /**
     * Notify listener of bind result and handle side effects.
     */
    protected fun notifyBindResult(receipt: IapReceipt, listener: UFCIapManager.OnBindListener, purchaseResponse: NLSPurchaseResponse) {
        // Example: code "failedorder" marks the SKU bound, logs it and calls onBindFailed; only
        // "subscribedsuccess" calls onBindSuccess.
        handleResult(receipt, purchaseResponse.code)
        if ("subscribedsuccess" == purchaseResponse.code) {
            listener.onBindSuccess()
        } else {
            listener.onBindFailed(IapBindFailedReceipt(purchaseResponse.code, receipt))
        }
    }

    /**
     * Auto re-auth only (no bind): silent re-login synchronously.
     * @return true if login succeeded (session restored), false otherwise
     */
    protected fun autoLoginSync(): Boolean {
        val apiManager = APIManager.getDefault() ?: return false

        // A one-element array lets the anonymous callback write a result that this thread reads
        // after the latch opens.
        val success = booleanArrayOf(false)
        val latch = java.util.concurrent.CountDownLatch(1)

        val loginResult = apiManager.autoLogin(object : VolleyListener<NLSDeviceLinkResponse> {
            override fun onErrorResponse(error: VolleyError?) {
                success[0] = false
                latch.countDown()
            }

            override fun onResponse(response: NLSDeviceLinkResponse?) {
                success[0] = response != null && response.isSuccess
                latch.countDown()
            }
        })

        // Only a started login is waited for; latch.await has no timeout, so this thread blocks
        // until one of the callbacks counts down.
        if (loginResult != null) {
            autoLoginPending = true
            try {
                latch.await()
            } catch (e: InterruptedException) {
                // An interrupt returns false even if the login later succeeds.
                return false
            }
        }

        return success[0]
    }
}
