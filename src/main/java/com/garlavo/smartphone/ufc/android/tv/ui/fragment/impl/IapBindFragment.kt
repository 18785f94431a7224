/*
 * Shows a screen that links an in-app purchase receipt to the user's account. When the view is
 * created it picks a receipt: the one found for a product id passed in the arguments, or else the
 * subscription receipt. A logged-out user gets sign-in and register buttons that open the account
 * activity with request code 12; if the user is logged in on return, binding finishes at once. A
 * logged-in user gets a bind button that hands the receipt to the presenter, which answers through
 * mIapPassiveView. Success calls the host's onBindFinished, and failure shows the error code,
 * transaction id and tracking username.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt
import com.garlavo.smartphone.ufc.android.presenter.IapBindPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.MainActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVAccountActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.IapPassiveView
import com.garlavo.smartphone.ufc.android.util.CoreDialogUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

@PageTracking
class IapBindFragment : UFCTVBaseFragment() {
    /**
     * Set in onViewCreated and may stay null when no receipt is found; the bind button then shows
     * a no-data dialog instead of binding.
     */
    private var receipt: IapReceipt? = null
    private var callback: IapBindFragmentCallback? = null
    private lateinit var mLoadingView: View
    private lateinit var mTitleView: TextView
    private lateinit var mDesView: TextView
    private lateinit var mMsgView: TextView
    private lateinit var mRegisterBtn: TextView
    private lateinit var mSignBtn: TextView
    private lateinit var mBindBtn: TextView
    /**
     * Built in onViewCreated around mIapPassiveView and released in onDestroyView, so it lives
     * only as long as the fragment's view.
     */
    private lateinit var mIapBindPresenter: IapBindPresenter

    override fun getLayoutResId(): Int {
        return R.layout.fragment_iap_bind
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callback = getCallback(IapBindFragmentCallback::class.java)
    }

    override fun onResume() {
        super.onResume()
        if (!MainActivity.isMenuFocused()) {
            view?.requestFocus()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The key matches the one written by newInstance; a missing or null id falls back to the
        // subscription receipt.
        val productId = arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_BIND_PROGRAM_ID")
        receipt = if (productId != null) {
            UFCIapManager.default.findReceipt(productId)
        } else {
            UFCIapManager.default.subscriptionReceipt
        }
        // initViews must run first, because it fills every lateinit view and calls updateButtons,
        // which reads them.
        initViews()
        mIapBindPresenter = IapBindPresenter(mIapPassiveView)
    }

    private fun initViews() {
        mLoadingView = findViewById<View>(R.id.bind_loading)!!

        mTitleView = findViewById<TextView>(R.id.bind_title)!!
        mDesView = findViewById<TextView>(R.id.bind_des)!!
        mMsgView = findViewById<TextView>(R.id.bind_msg)!!

        mSignBtn = findViewById<TextView>(R.id.bind_sign_in)!!
        mRegisterBtn = findViewById<TextView>(R.id.bind_register)!!
        mBindBtn = findViewById<TextView>(R.id.bind_bind)!!

        mTitleView.text =
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.uarealmostthere")
        mSignBtn.text =
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.alreadyhaveanaccount")
        mSignBtn.setOnClickListener {
            // Request code 12 is what onActivityResult checks; the last argument is 0 here and 1
            // for the register button.
            TVAccountActivity.startFromFragment(this, 12, 0)
        }
        mRegisterBtn.text =
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.createanaccount")
        mRegisterBtn.setOnClickListener {
            TVAccountActivity.startFromFragment(this, 12, 1)
        }
        mBindBtn.text =
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.bind")
        mBindBtn.setOnClickListener {
            val thisReceipt = receipt
            // A receipt already bound before is reported as a failed order
            if (SharedPreferenceUtil.isSkuBinded(context, thisReceipt)) {
                // The error code "failedorder" passes into showLinkFailure, and showDialog true
                // shows the message in a dialog as well as in the message view.
                showLinkFailure(IapBindFailedReceipt("failedorder", thisReceipt), true)
            } else {
                if (thisReceipt != null) {
                    // The loading view stays up until the presenter calls onIapReady or
                    // showIapBindFailure, which both hide it.
                    showLoading()
                    mIapBindPresenter.bindReceipt(thisReceipt)
                } else {
                    CoreDialogUtil.showMessageDialog(
                        context,
                        ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nodatamessage")
                    )
                }
            }
        }
        // Sets the starting texts and button visibility from the current login state.
        updateButtons()
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Re-runs the same login-based layout whenever the account state changes.
     */
    override fun onAccountStateChanged(logged: Boolean) {
        updateButtons()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result code and data are ignored; only whether the user is logged in after returning
        // decides if binding finishes.
        if (requestCode == 12) {
            if (APIManager.getDefault().isLoggedIn()) {
                finishBinding()
            }
        }
    }

    /**
     * A property initializer, so it exists before onViewCreated passes it to the presenter;
     * success ends binding, failure hides loading and shows the message.
     */
    private val mIapPassiveView = object : IapPassiveView {
        override fun onIapReady() {
            finishBinding()
        }

        override fun showIapBindFailure(receipt: IapBindFailedReceipt?) {
            hideLoading()
            showLinkFailure(receipt)
        }
    }

    private fun finishBinding() {
        hideLoading()

        // callback is null after onDetach, so a result arriving later only hides the loading view.
        callback?.onBindFinished()
    }

    private fun showLinkFailure(
        failure: IapBindFailedReceipt?,
        showDialog: Boolean = false
    ) {
        // With error code "E1", transaction id "T1" and username "u", the ${errorcode} placeholder
        // becomes "E1" and "  [T1/u]" is appended; null parts give empty text, for example "
        // [/]".
        var msg =
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.package.linkaccount.failed")
                .replace("\${errorcode}", failure?.errorCode ?: "")
        msg += "  [${failure?.receipt?.transactionId ?: ""}/${UFCAPIManager.instance.trackUsername ?: ""}]"
        mMsgView.text = msg
        if (showDialog) {
            CoreDialogUtil.showMessageDialog(context, msg)
        }
    }

    private fun updateButtons() {
        val logged = APIManager.getDefault().isLoggedIn()
        if (logged) {
            mDesView.text =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.bind")
        } else {
            mDesView.text =
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.authentication.creataccountmessage")
        }
        // Sign-in and register show only when logged out, bind only when logged in, so exactly one
        // path is offered.
        mSignBtn.setViewVisibility(!logged)
        mRegisterBtn.setViewVisibility(!logged)
        mBindBtn.setViewVisibility(logged)
    }

    private fun showLoading() {
        mLoadingView.setViewVisibility(true)
    }

    private fun hideLoading() {
        mLoadingView.setViewVisibility(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mIapBindPresenter.destroy()
    }

    interface IapBindFragmentCallback {
        fun onBindFinished()
    }

    companion object {
        /**
         * A null programId is stored as a null string, so onViewCreated uses the subscription
         * receipt.
         */
        fun newInstance(programId: String? = null) = IapBindFragment().apply {
            arguments = Bundle().apply {
                putString("com.garlavo.intent.extra.EXTRA_KEY_BIND_PROGRAM_ID", programId)
            }
        }
    }
}
