/*
 * Adds subscription state to the API manager. A login starts a subscription load through a
 * PurchasePresenter, and a logout clears the cached result. Each change is passed to the parent's
 * login notification, to subscription tracking and to the registered listeners. The cached
 * response drives hasSubscription and accountStatus, and fetchSubscriptions reloads it
 * synchronously.
 */
package com.garlavo.smartphone.ufc.android.application.manager

import com.android.volley.toolbox.RequestFuture
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.request.BaseNLServiceRequest
import com.garlavo.common.volley.NLVolley
import com.garlavo.engine.application.BaseManager
import com.garlavo.services.request.NLSSubscriptionsRequest
import com.garlavo.services.response.NLSSubscriptionsResponse
import com.garlavo.smartphone.ufc.android.presenter.PurchasePresenter
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView
import java.util.ArrayList
import java.util.concurrent.ExecutionException

class UFCAPIManager : APIManager() {

    companion object {

        /**
         * Looks up the manager registered as "lib.manager.api"; the cast throws if that
         * registration is some other APIManager.
         */
        @JvmStatic
        val instance: UFCAPIManager
            get() = BaseManager.NLManagers.getManager("lib.manager.api") as UFCAPIManager
    }

    interface SubscriptionListener {
        fun onContentSubscribed(contentId: String)
    }

    private var subscriptionsResponse: NLSSubscriptionsResponse? = null
    private var subscriptionListener: SubscriptionListener? = null

    private var presenter: PurchasePresenter? = null
    private val listeners = ArrayList<NLAPIListener>()

    /**
     * Receives results from the presenter created in notifyLoginChanged; both callbacks replace
     * the cached response and end in onStateChanged(true).
     */
    private val subscriptionCallback = object: PurchaseSubsView {

        override fun showSubscriptions(response: NLSSubscriptionsResponse?) {
            subscriptionsResponse = response
            val subs = response?.subs

            // Only the first subscription's content id is reported, and only when the list has
            // entries and a listener is set.
            if (!subs.isNullOrEmpty() && subscriptionListener != null) {
                subscriptionListener?.onContentSubscribed(subs[0].contentId)
            }
            onStateChanged(true)
        }

        override fun showSubsLoading(b: Boolean) {
            // The cache is cleared whatever b is, so hasSubscription reads false until
            // showSubscriptions delivers again.
            subscriptionsResponse = null
            onStateChanged(true)
        }

    }

    val isVip: Boolean
        get() {
            // A cached device link response counts only while logged in, so a logout turns this
            // false at once.
            if (this.isLogin) {
                return nlsDeviceLinkResponse?.isVIP ?: false
            }
            return false
        }

    private fun onStateChanged(invokeListeners: Boolean) {
        // Calls the parent's version, not the override below, which would start another
        // subscription load.
        super.notifyLoginChanged(this.isLogin)
        trackSubscription()
        if (invokeListeners) {
            // Iterates over a copy so a listener may add or remove listeners from inside its
            // callback.
            for (listener in ArrayList(listeners)) {
                listener.onLoginChanged(this.isLogin)
            }
        }
    }

    override fun notifyLoginChanged(isLogin: Boolean) {
        if (isLogin) {
            // One presenter is kept and reused across logins; its results arrive through
            // subscriptionCallback.
            val presenter = this.presenter ?: PurchasePresenter(null, subscriptionCallback)
            presenter.loadSubscriptions()
            this.presenter = presenter
        } else {
            subscriptionsResponse = null
            onStateChanged(true)
        }
    }

    val trackUsername: String?
        get() {
            return nlsDeviceLinkResponse?.trackUsername
        }

    /**
     * The account's state as the purchase diagnostics report it.
     */
    val accountStatus: String
        get() = if (!isLogin) "anonymous" else if (isVip) "vip" else if (hasSubscription()) "subscriber" else "registered"

    fun hasSubscription(): Boolean {
        // Example: logged in with subs holding one non-null entry gives true; a null response, a
        // null or empty list, or a null first entry gives false.
        return isLogin &&
                subscriptionsResponse != null &&
                subscriptionsResponse!!.subs != null &&
                subscriptionsResponse!!.subs.size > 0 &&
                subscriptionsResponse!!.subs[0] != null
    }

    private fun trackSubscription() {
        NLTracking.getInstance().userInfo.setSubscribed(hasSubscription())
    }

    fun fetchSubscriptions() {
        try {
            val future = RequestFuture.newFuture<NLSSubscriptionsResponse>()
            NLVolley.getRequestQueue().add(BaseNLServiceRequest(NLSSubscriptionsRequest(), future, future))
            // future.get() blocks the calling thread until the request completes; a failure throws
            // ExecutionException, which is printed and leaves the cache unchanged.
            this.subscriptionsResponse = future.get()

            // Posted with false, so the parent notification and tracking run but NLAPIListener
            // callbacks do not.
            handler.post { onStateChanged(false) }
        } catch (e: InterruptedException) {
            e.printStackTrace()
        } catch (e: ExecutionException) {
            e.printStackTrace()
        }

    }

    override fun notifyStatusChanged(status: Int) {
        for (listener in ArrayList(listeners)) {
            listener.onStatusChanged(status)
        }
    }

    override fun addListener(listener: NLAPIListener?) {
        // Null and duplicate listeners are ignored, so each listener is called once per event.
        if (null != listener && !listeners.contains(listener)) {
            this.listeners.add(listener)
        }
    }

    override fun removeListener(listener: NLAPIListener?) {
        listeners.remove(listener)
    }

}
