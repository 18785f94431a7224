/*
 * Lets a TV user request a password-reset email. The entry field can be prefilled from the email
 * argument that newInstance stores, and the button validates the address before sending it through
 * APIManager. On success the button stops responding and a toast confirms the request. The host,
 * reached through the AccountCallback looked up on attach, is then asked to show sign-in with that
 * email; failures show an alert instead. The pending request is kept so it can be cancelled when
 * the view is destroyed.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import android.util.Patterns
import android.view.View
import android.widget.EditText

import com.android.volley.NoConnectionError
import com.android.volley.Request
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.response.NLSResetPasswordResponse
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.AccountCallback
import com.garlavo.smartphone.ufc.android.tv.util.setLocalizedError
import com.garlavo.smartphone.ufc.android.tv.util.showAlertDialog
import com.garlavo.smartphone.ufc.android.tv.util.showLocalizedToast
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

@PageTracking
class ForgotPasswordFragment : UFCTVBaseFragment() {

    private var loadingHelper: LoadingViewHelper? = null

    /**
     * Holds the in-flight reset call so onDestroyView can cancel it.
     */
    private var resetRequest: Request<*>? = null

    private var callback: AccountCallback? = null

    @CallSuper
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Looked up from the host on attach and cleared in onDetach. Every use is null-safe, so a
        // response that arrives after detach does not reach the host.
        callback = getCallback(AccountCallback::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews()
    }

    private fun initViews() {
        loadingHelper = LoadingViewHelper(this)

        requireView().findViewById<NLTextView>(R.id.forgot_password_title).setLocalizationText("nl.p.forgotpwd.title")
        requireView().findViewById<NLTextView>(R.id.forgot_password_sub_title).setLocalizationText("nl.p.authentication.forgetpasswordtitle")
        requireView().findViewById<NLTextView>(R.id.forgot_password_email_address_desc).setLocalizationText("nl.ui.emailaddress")
        // A null or empty argument leaves the field blank. Otherwise the text is filled in and the
        // cursor is moved to its end.
        arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_EMAIL")?.run {
            if (this.isNotEmpty()) {
                requireView().findViewById<EditText>(R.id.reset_address).setText(this)
                requireView().findViewById<EditText>(R.id.reset_address).setSelection(this.length)
            }
        }
        requireView().findViewById<NLTextView>(R.id.reset_button).setLocalizationText("nl.ui.sentusemailuppercase")
        requireView().findViewById<NLTextView>(R.id.reset_button).setOnClickListener {
            sendResetRequest()
        }
    }

    private fun sendResetRequest() {
        // Clears any error left by an earlier attempt before checking again.
        requireView().findViewById<EditText>(R.id.reset_address).error = null
        val email = requireView().findViewById<EditText>(R.id.reset_address).text?.toString()
        // Only a zero-length field stops here. A field of spaces passes this check, then fails the
        // format check below because its trimmed text is empty.
        if (email.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.reset_address).setLocalizedError("nl.validate.emailempty.devicelinking")
            return
        }
        // The format check uses trimmed text, and the request below receives the same trimmed
        // text.
        if (!Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()) {
            requireView().findViewById<EditText>(R.id.reset_address).setLocalizedError("nl.validate.emailinvalid.devicelinking")
            return
        }

        // Loading is shown before the call, and every branch of the listener hides it again.
        loadingHelper?.showLoading()
        resetRequest = APIManager.getDefault().resetPassword(email.trim(), object : VolleyListener<NLSResetPasswordResponse> {
            override fun onResponse(response: NLSResetPasswordResponse?) {
                if (response == null) {
                    // A null body is treated like a failed call: with a null error, the else
                    // branch below shows the server-unavailable message.
                    onErrorResponse(null)
                    return
                }
                loadingHelper?.hideLoading()
                if (response.isSuccess) {
                    // Removing the click listener stops a second reset request from being sent
                    // after success.
                    requireView().findViewById<NLTextView>(R.id.reset_button).setOnClickListener(null)
                    showLocalizedToast("nl.core.resetpassword.resetpasswordsent", 1)
                    callback?.showSignIn(email)
                } else {
                    // Without a result message, the dialog gets an empty string.
                    showAlertDialog(response.resultMsg ?: "", "")
                }
            }

            override fun onErrorResponse(error: VolleyError?) {
                loadingHelper?.hideLoading()
                // Only a missing connection gets the network message. Any other Volley error, or
                // null, gets the server message.
                if (error is NoConnectionError) {
                    showAlertDialog(NLLocalization.getString("nl.message.networkerrormsg"), "")
                } else {
                    showAlertDialog(NLLocalization.getString("nl.message.serverisnotavailable"), "")
                }
            }
        })
    }

    override fun onDestroyView() {
        // Cancelling before super keeps Volley from delivering the result to listener code that
        // expects the view.
        resetRequest?.cancel()
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_forgot_password
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    companion object {
        fun newInstance(email: String?): ForgotPasswordFragment {
            return ForgotPasswordFragment().apply {
                val args = Bundle()
                // A null email is stored as given, and initViews then leaves the field empty.
                args.putString("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_EMAIL", email)
                arguments = args
            }
        }
    }
}
