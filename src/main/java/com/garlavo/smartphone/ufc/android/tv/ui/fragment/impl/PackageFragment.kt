/*
 * Shows the package gate: localized title and description, a sign-in button shown only when logged
 * out, an optional free-trial button and a horizontal list of purchase models from AccessManager.
 * A list selection or a free-trial tap is passed to the host's onPurchaseCompleted, and sign-in
 * goes to onSignInRequired. The host supplies FragmentCallback, which is fetched in onAttach and
 * cleared in onDetach. If AccessManager has no purchase items, the free-trial button and the list
 * are never set up.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.MainActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.PackageAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnPurchasePackageCallback
import com.garlavo.smartphone.ufc.android.ui.fragment.callback.OnSignInRequestCallback
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider
import com.garlavo.smartphone.ufc.android.util.setViewVisibility
import com.garlavo.toolkit.util.ParseUtil

@PageTracking
class PackageFragment : UFCTVBaseFragment() {

    /**
     * Read once when the fragment is built by parsing the "fightPassFreeTrial" config string; it
     * is not re-read later.
     */
    private val freeTrialEnabled =
        ParseUtil.parseBoolean(ConfigurationManager.getDefault().getParam("fightPassFreeTrial"))

    override fun getLayoutResId(): Int = R.layout.fragment_package

    private var callback: FragmentCallback? = null
    private var adapter: PackageAdapter? = null

    companion object {
        fun newInstance(): PackageFragment {
            return PackageFragment()
        }
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callback = getCallback(FragmentCallback::class.java)
    }


    /**
     * initViews uses requireView, so it must run after the view exists, which holds by
     * onActivityCreated.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    override fun onResume() {
        super.onResume()
        if (!MainActivity.isMenuFocused()) {
            view?.requestFocus()
        }
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    private fun initViews() {
        val titleView = requireView().findViewById<TextView>(R.id.package_title)
        titleView.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassgate.punchyourpass")

        val descView = requireView().findViewById<TextView>(R.id.package_desc)
        descView.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassgate.punchyourpassdescription")

        val signInBtn = requireView().findViewById<TextView>(R.id.package_sign_in_btn)
        signInBtn.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.login")
        val dimension = resources.getDimension(R.dimen.common_item_focused_elevation)
        signInBtn.onFocusChangeListener = HighlightFocusChangeListener(elevation = dimension)
        signInBtn.setOnClickListener { callback?.onSignInRequired() }
        val logged = APIManager.getDefault().isLoggedIn()
        // Hidden when logged in; onAccountStateChanged toggles it again with the same arguments.
        signInBtn.setViewVisibility(!logged, false)

        val accessManager = AccessManager.getInstance()
        val items = accessManager.purchaseItems?.programPurchaseModels
        if (items != null) {
            // The first model whose sku is "PFIGHTPASSHD", or null when none matches.
            val freeTrialItem: ProgramPurchaseModel? =
                    items.firstOrNull { it.sku == "PFIGHTPASSHD" }

            val freeTrialBtn =
                    requireView().findViewById<TextView>(R.id.package_7_day_free_trial_btn)
            freeTrialBtn.text =
                    ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassgate.freetrial")
            freeTrialBtn.onFocusChangeListener = HighlightFocusChangeListener(elevation = dimension)
            freeTrialBtn.setOnClickListener { callback?.onPurchaseCompleted(freeTrialItem) }
            // Shown only when the config flag is on and a matching model exists, the same model
            // its click sends to the host.
            freeTrialBtn.setViewVisibility(freeTrialEnabled && freeTrialItem != null)

            val recyclerView = requireView().findViewById<RecyclerView>(R.id.package_list)
            val itemDecoration =
                resources.getDimension(R.dimen.common_recycle_view_item_divider).toInt()
            // The same pixel size is passed for both divider arguments.
            recyclerView.addItemDecoration(RecyclerViewDivider(itemDecoration, itemDecoration))
            recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            // The adapter reports item picks through mDataBindingListener, which forwards them to
            // the host.
            adapter = PackageAdapter(context!!, mDataBindingListener)
            adapter?.setItems(items)
            recyclerView.adapter = adapter
        }
    }

    override fun onAccountStateChanged(logged: Boolean) {
        super.onAccountStateChanged(logged)
        // Does nothing when the view is not created yet, since both lookups use safe calls.
        view?.findViewById<TextView>(R.id.package_sign_in_btn)?.setViewVisibility(!logged, false)
    }

    /**
     * onBind passes the chosen model to the host as a purchase; onBindWithState only runs the
     * interface default.
     */
    private val mDataBindingListener = object : DataBindingListener<ProgramPurchaseModel> {

        override fun onBindWithState(model: ProgramPurchaseModel?, view: View, isSelect: Boolean) {
            super.onBindWithState(model, view, isSelect)
        }

        override fun onBind(model: ProgramPurchaseModel, view: View) {
            callback?.onPurchaseCompleted(model)
        }
    }

    /**
     * The host must implement both purchase and sign-in callbacks in one type for getCallback to
     * find it.
     */
    interface FragmentCallback : OnPurchasePackageCallback, OnSignInRequestCallback
}
