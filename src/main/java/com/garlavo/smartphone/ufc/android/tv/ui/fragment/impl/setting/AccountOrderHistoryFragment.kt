/*
 * Shows the account's order history on TV: a highlighted card for the current subscription and a
 * focusable list of pay-per-view purchases. The fragment is the passive view for a
 * PurchasePresenter, which it creates after the views and asks to load both data sets. Each
 * presenter callback either stores its result or passes on a loading flag, and all of them go
 * through updateView. updateView does nothing until the presenter reports both loads finished. It
 * then replaces the loading state with an error view or renders both sections together.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import android.os.Bundle
import androidx.leanback.widget.ShadowOverlayContainer
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.response.NLSSubscriptionsResponse
import com.garlavo.smartphone.ufc.android.bean.IPurchase
import com.garlavo.smartphone.ufc.android.presenter.PurchasePresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.OrderHistoryAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchasePpvView
import com.garlavo.smartphone.ufc.android.ui.passiveview.PurchaseSubsView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

@PageTracking
class AccountOrderHistoryFragment : UFCTVBaseFragment(), PurchasePpvView, PurchaseSubsView {

    /**
     * Created in initPresenter with this fragment as both the PPV and the subscription view.
     * updateView reads its loaded flags to decide when to render.
     */
    private var presenter: PurchasePresenter? = null
    /**
     * Set only when a context is available in initViews. While it is null, updateView returns
     * before touching any view.
     */
    private var loadingHelper: LoadingViewHelper? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: OrderHistoryAdapter? = null
    /**
     * Latest results from the two data callbacks. They are kept in fields so whichever load
     * finishes second can render both sections at once.
     */
    private var subscriptionsResponse: NLSSubscriptionsResponse? = null
    private var purchases: List<IPurchase>? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are set up first so the adapter and loading helper exist before the presenter
        // starts loading and calls back into updateView.
        initViews()
        initPresenter()
    }

    private fun initViews() {
        requireView().findViewById<NLTextView>(R.id.order_history_title_text).setLocalizationText("nl.p.more.orderhistory")
        requireView().findViewById<NLTextView>(R.id.subscription_title).setLocalizationText("nl.p.account.ufcfightpass")
        requireView().findViewById<NLTextView>(R.id.view_order_history_title).setLocalizationText("nl.p.account.vieworderhistory")

        requireView().findViewById<ShadowOverlayContainer>(R.id.subscription_container).onFocusChangeListener = HighlightFocusChangeListener(elevation = 12f)

        context?.let {ctx->

            adapter = OrderHistoryAdapter(ctx, object : DataBindingListener<IPurchase> {
                override fun onBind(t: IPurchase, view: View) {
                }
            })
            val dividerDecoration = DividerItemDecoration(ctx, DividerItemDecoration.VERTICAL)
            // The !! throws if the divider drawable cannot be loaded.
            dividerDecoration.setDrawable(ContextCompat.getDrawable(ctx, R.drawable.appinfo_divider)!!)

            recyclerView = requireView().findViewById(R.id.view_order_history_recycler)
            recyclerView?.apply {
                layoutManager = FocusOffsetLinearLayoutManager(ctx, offset = 70)
                adapter = this@AccountOrderHistoryFragment.adapter
                addItemDecoration(dividerDecoration)
            }
            // Loading is shown at once and stays until updateView sees both loads finished.
            loadingHelper = LoadingViewHelper(this).apply {
               showLoading()
            }
        }
    }

    private fun initPresenter() {
        presenter = PurchasePresenter(this, this)
        presenter?.loadPpvOrders()
        presenter?.loadSubscriptions()
    }

    /**
     * isLoading is null when called with data and carries the presenter's flag when called from a
     * loading callback. It only matters when both results are still null.
     */
    private fun updateView(isLoading: Boolean?) {
        val presenter = presenter ?: return
        // Example: PPV orders arrive while subscriptions are still loading, so this returns and
        // the spinner stays up; the second callback then renders both sections.
        if (!presenter.isPpvLoaded() || !presenter.isSubsLoaded()) {
            return
        }
        val loadingHelper = loadingHelper ?: return
        loadingHelper.hideLoading()
        val subsResponse = subscriptionsResponse
        val purchases = purchases
        // With nothing to show, true gives the network error view and false the general error
        // view. A null flag, from a data callback with two null results, falls through and shows
        // both empty messages.
        if (subsResponse == null && purchases == null && isLoading != null) {
            if (isLoading) {
                loadingHelper.showNetworkError()
            } else {
                loadingHelper.showError()
            }
            return
        }
        loadingHelper.showContent()
        val subs = subsResponse?.subs
        // Only the first subscription is shown, with its billed date used as the description.
        if (subs != null && subs.isNotEmpty()) {
            val container = requireView().findViewById<ShadowOverlayContainer>(R.id.subscription_container)
            container?.visibility = View.VISIBLE
            val emptyText = requireView().findViewById<TextView>(R.id.subscription_empty_text)
            emptyText?.visibility = View.GONE
            val titleText = requireView().findViewById<TextView>(R.id.subscription_name)
            titleText?.text = subs[0].name
            val descriptionText = requireView().findViewById<TextView>(R.id.subscription_description)
            descriptionText?.text = subs[0].billedDate
        } else {
            val container = requireView().findViewById<ShadowOverlayContainer>(R.id.subscription_container)
            container?.visibility = View.GONE
            val textView = requireView().findViewById<TextView>(R.id.subscription_empty_text)
            textView?.apply {
                visibility = View.VISIBLE
                text = NLLocalization.getString("nl.p.message.notbuypackage")
            }
        }
        // Null or empty purchases hide the list in favour of the empty-history text; otherwise the
        // adapter receives the whole list.
        if (purchases.isNullOrEmpty()) {
            recyclerView?.visibility = View.GONE
            val textView = requireView().findViewById<TextView>(R.id.view_order_history_empty_text)
            textView?.apply {
                visibility = View.VISIBLE
                text = NLLocalization.getString("nl.p.message.notbuysingleevent")
            }
        } else {
            recyclerView?.visibility = View.VISIBLE
            val textView = requireView().findViewById<TextView>(R.id.view_order_history_empty_text)
            textView?.visibility = View.GONE
            adapter?.setItems(purchases)
        }
    }

    /**
     * Data callbacks pass null, so a missing result is shown as empty rather than as an error.
     */
    override fun showPpvPurchases(purchases: List<IPurchase>?) {
        this.purchases = purchases
        updateView(null)
    }

    /**
     * Loading callbacks store nothing; they only trigger a render attempt with their flag.
     */
    override fun showPpvLoading(isLoading: Boolean) {
        updateView(isLoading)
    }

    override fun showSubscriptions(subscription: NLSSubscriptionsResponse?) {
        subscriptionsResponse = subscription
        updateView(null)
    }

    override fun showSubsLoading(isLoading: Boolean) {
        updateView(isLoading)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_account_order_history
    }

    companion object {
        fun newInstance(): AccountOrderHistoryFragment {
            return AccountOrderHistoryFragment()
        }
    }
}
