/*
 * Lets a user link a stored IapReceipt to their account. When the view is created, it picks the
 * receipt for the passed program, or the one from getLatestReceipt. It then wires buttons whose
 * visibility follows authentication: signed-out users get sign-in and register entries that open
 * AccountActivity, and signed-in users get a bind button that sends the receipt to
 * IapBindPresenter. Presenter callbacks hide the loading overlay and then either end the flow
 * through the host's callback or show an error. View fields are filled in initViews, so handlers
 * that touch them rely on onViewCreated having run.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.iap.core.payment.IapReceipt
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.application.manager.UFCAPIManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.bean.IapBindFailedReceipt
import com.garlavo.smartphone.ufc.android.presenter.IapBindPresenter
import com.garlavo.smartphone.ufc.android.ui.activity.impl.AccountActivity
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCTrackingPageFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.IapPassiveView
import com.garlavo.smartphone.ufc.android.ui.widget.UFCTextView
import com.garlavo.smartphone.ufc.android.util.DialogUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import com.garlavo.smartphone.ufc.android.util.ViewUtil

class IapBindFragment : UFCTrackingPageFragment() {

    companion object {
        @JvmStatic
        @JvmOverloads
        fun newInstance(program: NLSProgram? = null): IapBindFragment {
            val fragment = IapBindFragment()
            val bundle = Bundle()
            bundle.putSerializable("S_KEY_BIND_PROGRAM", program)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Implemented by the host activity. onFinished is called when binding succeeds or when the
     * user returns from AccountActivity signed in.
     */
    interface IapBindFragmentCallback {

        fun onFinished()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_iap_bind
    }

    /**
     * Assigned in initViews. showLoadingView and hideLoadingView throw if a presenter callback
     * arrives before that.
     */
    private lateinit var loadingView: View

    private var callback: IapBindFragmentCallback? = null

    private var descriptionView: NLTextView? = null

    private var messageView: UFCTextView? = null

    private var signInView: NLTextView? = null

    private var registerView: NLTextView? = null

    private var bindView: NLTextView? = null

    private var program: NLSProgram? = null

    private var receipt: IapReceipt? = null

    /**
     * Routes presenter results back into this fragment. Readiness ends the flow, and failure
     * replaces the loading overlay with an inline error without a dialog.
     */
    private val presenter: IapBindPresenter = IapBindPresenter(object : IapPassiveView {

        override fun onIapReady() {
            finishBinding()
        }

        override fun showIapBindFailure(error: IapBindFailedReceipt?) {
            hideLoadingView()
            showErrorCode(error, false)
        }
    })

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callback = getCallback(IapBindFragmentCallback::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The safe cast turns a missing or mistyped argument into null, which falls back to
        // getLatestReceipt. The receipt may still end up null.
        val program: NLSProgram? = arguments?.getSerializable("S_KEY_BIND_PROGRAM") as? NLSProgram

        if (program != null) {
            this.program = program
            receipt = UFCIapManager.default.findReceipt(program.getId())
        } else {
            receipt = UFCIapManager.default.getLatestReceipt()
        }

        initViews()
    }

    private fun initViews() {
        loadingView = findViewById(R.id.bind_loading)

        requireView().findViewById<NLTextView>(R.id.bind_title).setLocalizationText("nl.p.authentication.uarealmostthere")

        val des = requireView().findViewById<NLTextView>(R.id.bind_des)

        // Authentication is read here only to pick the description. updateButtons reads it again
        // for visibility.
        val isSignIn = APIManager.getDefault().isAuthenticated()

        if (isSignIn) {
            des.setLocalizationText("nl.p.authentication.bind")
        } else {
            des.setLocalizationText("nl.p.authentication.creataccountmessage")
        }

        descriptionView = des

        messageView = requireView().findViewById(R.id.bind_msg)

        val signInView = requireView().findViewById<NLTextView>(R.id.bind_sign_in)
        signInView.setLocalizationText("nl.p.authentication.alreadyhaveanaccount")
        // Sign-in and register both open AccountActivity with request code 12 and differ only in
        // page index, 0 or 1. onActivityResult matches that code.
        signInView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, AccountActivity::class.java)
                intent.putExtra("AccountMasterFragment.key.extra.page.index", 0)
                startActivityForResult(intent, 12)
            }
        })
        this.signInView = signInView

        val registerView = requireView().findViewById<NLTextView>(R.id.bind_register)
        registerView.setLocalizationText("nl.p.authentication.createanaccount")
        registerView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                val intent = Intent(activity, AccountActivity::class.java)
                intent.putExtra("AccountMasterFragment.key.extra.page.index", 1)
                startActivityForResult(intent, 12)
            }
        })
        this.registerView = registerView

        val bindView = requireView().findViewById<NLTextView>(R.id.bind_bind)
        bindView.setLocalizationText("nl.ui.bind")
        bindView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // A receipt already recorded as failed is reported instead of being bound again
                if (SharedPreferenceUtil.isFailedReceipt(context, receipt)) {
                    showErrorCode(IapBindFailedReceipt("failedorder", receipt), true)
                } else if (receipt != null) {
                    showLoadingView()
                    presenter.bindReceipt(receipt!!)
                } else {
                    // Reached only when the receipt is null and was not reported as failed.
                    DialogUtil.showMessage(context, ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.nodatamessage"))
                }
            }
        })
        this.bindView = bindView

        updateButtons()
    }

    /**
     * Only sign-out is handled here: the buttons and description revert to the create-account
     * state. Sign-in is picked up in onActivityResult instead.
     */
    override fun onAuthenticationChanged(isAuthenticated: Boolean) {
        super.onAuthenticationChanged(isAuthenticated)
        if (!isAuthenticated) {
            updateButtons()

            descriptionView?.setLocalizationText("nl.p.authentication.creataccountmessage")
        }
    }

    private fun finishBinding() {
        hideLoadingView()
        callback?.onFinished()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // resultCode is ignored. Any return with request code 12 ends the flow if the user is now
        // authenticated, without sending the receipt to the presenter here.
        if (requestCode == 12 && APIManager.getDefault().isAuthenticated()) {
            finishBinding()
        }
    }

    private fun showErrorCode(error: IapBindFailedReceipt?, isShowDialog: Boolean) {
        // Fills ${errorcode} in the localized template with the error code, or nothing, and
        // appends the order and user ids in brackets. For order A1 and user u9 the message ends
        // with "  [A1/u9]".
        messageView?.setLocalizationFunction {
            var message = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.package.linkaccount.failed")

            message = message.replace("\${errorcode}", error?.getErrorCode()
                    ?: "", false)

            message += "  [" + (error?.getReceipt()?.getOrderId() ?: "") + "/" + (UFCAPIManager.instance.getUserId() ?: "") + "]"

            message
        }

        if (isShowDialog) {
            // Only the bind-button path passes true. The dialog shows whatever text messageView
            // holds at this point, or null if the view is missing.
            DialogUtil.showMessage(context, messageView?.text?.toString())
        }
    }

    /**
     * Sign-in and register are visible exactly when bind is hidden, so one path is offered at a
     * time.
     */
    private fun updateButtons() {
        val isSignIn = APIManager.getDefault().isAuthenticated()

        ViewUtil.setViewVisible(signInView, !isSignIn)

        ViewUtil.setViewVisible(registerView, !isSignIn)

        ViewUtil.setViewVisible(bindView, isSignIn)
    }

    private fun showLoadingView() {
        loadingView.visibility = View.VISIBLE
    }

    private fun hideLoadingView() {
        loadingView.visibility = View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the presenter together with the view its callbacks update.
        presenter.destroy()
    }

    override fun onDetach() {
        super.onDetach()

        // After detach, the callback?.onFinished call in finishBinding does nothing.
        callback = null
    }
}
