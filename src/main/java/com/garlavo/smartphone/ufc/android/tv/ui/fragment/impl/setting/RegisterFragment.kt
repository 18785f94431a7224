/*
 * Creates an account on a TV settings screen from an e-mail and a password, then signs in with the
 * same credentials. onViewCreated builds an AccountHelper and hands it three listener objects
 * before the views are wired. The e-mail field is checked locally and then by the server when it
 * loses focus, while the button repeats the local checks, adds password rules and sends a
 * registration request. A successful registration chains into signIn, and a successful sign-in
 * saves the username and finishes the host activity. The helper is released when the view is
 * destroyed.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import android.os.Bundle
import android.text.TextUtils
import android.util.Patterns
import android.view.View
import android.widget.EditText
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.request.NLSRegistrationRequest
import com.garlavo.services.response.NLSDeviceLinkResponse
import com.garlavo.services.response.NLSRegistrationResponse
import com.garlavo.smartphone.ufc.android.assist.AccountHelper
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.util.setLocalizedError
import com.garlavo.smartphone.ufc.android.tv.util.showAlertDialog
import com.garlavo.smartphone.ufc.android.tv.util.showToast
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

@PageTracking
class RegisterFragment : UFCTVBaseFragment() {

    /**
     * Both helpers stay null until onViewCreated and initViews run, so every call through them is
     * null-safe.
     */
    private var accountHelper: AccountHelper? = null
    private var loadingHelper: LoadingViewHelper? = null

    override fun getLayoutResId(): Int =
        R.layout.fragment_register

    /**
     * The listener properties are initialized during construction, so they already exist when they
     * are handed to the helper here, before any register or checkUsername call can start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        accountHelper = AccountHelper()
        accountHelper?.setSignInListener(signInListener)
        accountHelper?.setRegisterListener(registerListener)
        accountHelper?.setCheckUserNameListener(checkUserNameListener)
        initViews()
    }

    private fun initViews() {
        loadingHelper = LoadingViewHelper(this)

        requireView().findViewById<NLTextView>(R.id.register_title).setLocalizationText("nl.p.page.register")
        requireView().findViewById<NLTextView>(R.id.register_email_address_desc).setLocalizationText("nl.ui.emailaddress")
        requireView().findViewById<NLTextView>(R.id.register_password_desc).setLocalizationText("nl.ui.password")

        requireView().findViewById<EditText>(R.id.register_email_address).onFocusChangeListener = emailFocusListener

        // The key matches the one written by newInstance, so a null or empty argument leaves the
        // e-mail field blank.
        val username = arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_EMAIL")
        if (!username.isNullOrEmpty()) {
            requireView().findViewById<EditText>(R.id.register_email_address).setText(username)
            // Moving the selection to the text length puts the cursor after the prefilled address.
            requireView().findViewById<EditText>(R.id.register_email_address).setSelection(username!!.length)
        }

        requireView().findViewById<NLTextView>(R.id.register_button).setLocalizationText("nl.p.authentication.createaccount")
        requireView().findViewById<NLTextView>(R.id.register_button).setOnClickListener {
            submitRegistration()
        }
    }

    /**
     * Old errors are cleared first so a fixed field does not keep a stale message. The checks run
     * in order and stop at the first failure, so only one field shows an error at a time.
     */
    private fun submitRegistration() {
        requireView().findViewById<EditText>(R.id.register_email_address).error = null
        requireView().findViewById<EditText>(R.id.register_password).error = null
        val username: String = requireView().findViewById<EditText>(R.id.register_email_address).text.toString()
        val password: String = requireView().findViewById<EditText>(R.id.register_password).text.toString()
        if (TextUtils.isEmpty(username.trim())) {
            requireView().findViewById<EditText>(R.id.register_email_address).setLocalizedError("nl.message.setupemail")
            return
        } else if (!isValidEmail(username.trim())) {
            requireView().findViewById<EditText>(R.id.register_email_address).setLocalizedError("nl.validate.emailinvalid.devicelinking")
            return
        } else if (TextUtils.isEmpty(password)) {
            requireView().findViewById<EditText>(R.id.register_password).setLocalizedError("nl.validate.passwordempty")
            return
        } else if (!isValidPassword(password)) {
            requireView().findViewById<EditText>(R.id.register_password).setLocalizedError("nl.validate.reg.password")
            return
        }
        loadingHelper?.showLoading()
        val request = NLSRegistrationRequest()
        // The e-mail is sent trimmed, but the password is sent as typed, so a password with
        // surrounding spaces has already failed isValidPassword.
        request.setEmail(username.trim())
        request.setPassword(password)
        accountHelper?.register(request)
    }

    // Checks the e-mail address as soon as the field loses focus.
    private val emailFocusListener = object : View.OnFocusChangeListener {
        // Only the loss of focus triggers validation, and the server lookup runs only after the
        // local checks pass.
        override fun onFocusChange(v: View?, hasFocus: Boolean) {
            if (!hasFocus) {
                val username: String = requireView().findViewById<EditText>(R.id.register_email_address).text.toString()
                if (TextUtils.isEmpty(username.trim())) {
                    requireView().findViewById<EditText>(R.id.register_email_address).setLocalizedError("nl.message.setupemail")
                    return
                } else if (!isValidEmail(username.trim())) {
                    requireView().findViewById<EditText>(R.id.register_email_address).setLocalizedError("nl.validate.emailinvalid.devicelinking")
                    return
                }
                accountHelper?.checkUsername(username.trim())
            }
        }
    }

    /**
     * The helper is released before the base class tears the view down.
     */
    override fun onDestroyView() {
        accountHelper?.release()
        super.onDestroyView()
    }

    private val checkUserNameListener = object : AccountHelper.CheckUserNameListener {

        override fun onCheckSuccess() {
            requireView().findViewById<EditText>(R.id.register_email_address).error = null
        }

        override fun onCheckFailed(checkedUsername: String) {
            val username: String = requireView().findViewById<EditText>(R.id.register_email_address).text.toString()
            if (TextUtils.equals(checkedUsername, username.trim())) {
                requireView().findViewById<EditText>(R.id.register_email_address).setLocalizedError("nl.validate.reg.existemailaddress")
            }
        }

        // A failed lookup does not mark the field, so the user can still submit and let
        // registration decide.
        override fun onCheckError() {
            showAlertDialog(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"), "")
        }
    }

    private val registerListener = object : AccountHelper.RegisterListener {

        // Sign-in reads both fields again instead of reusing the request, so it uses whatever the
        // fields hold when the response arrives. A null response is treated like a transport
        // error.
        override fun onRegisterResponse(nlsRegistrationResponse: NLSRegistrationResponse?) {
            if (nlsRegistrationResponse != null) {
                if (nlsRegistrationResponse.isSuccess)
                    accountHelper?.signIn(requireView().findViewById<EditText>(R.id.register_email_address).text.toString().trim(), requireView().findViewById<EditText>(R.id.register_password).text.toString())
                else {
                    loadingHelper?.hideLoading()
                    showAlertDialog(nlsRegistrationResponse.resultMsg, "")
                }
            } else
                this.onRegisterError(null)
        }

        override fun onRegisterFailed() {

            loadingHelper?.hideLoading()
            showAlertDialog(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.networkerrormsg"), "")
        }

        override fun onRegisterError(error: VolleyError?) {

            loadingHelper?.hideLoading()
            showAlertDialog(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"), "")
        }
    }

    private val signInListener = object : AccountHelper.SignInListener {

        // The spinner is hidden before branching, and a non-success result is passed to
        // onSignInFailed, which hides it again.
        override fun onSignInSuccess(response: NLSDeviceLinkResponse) {

            loadingHelper?.hideLoading()
            if (response.isSuccess) {
                accountHelper?.saveUsername(context)
                // The toast is shown only when the server supplied a message.
                response.resultMsg?.let { showToast(it) }
                activity?.finish()
            } else
                this.onSignInFailed(response)
        }

        override fun onSignInFailed(response: NLSDeviceLinkResponse?) {

            loadingHelper?.hideLoading()
            // An empty or missing server message falls back to the generic localized text.
            if (response != null && !TextUtils.isEmpty(response.resultMsg))
                showAlertDialog(response.resultMsg!!, "")
            else
                showAlertDialog(ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.message.serverisnotavailable"), "")
        }
    }

    /**
     * The whole string must match Android's e-mail pattern, not just a part of it.
     */
    private fun isValidEmail(target: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    // A password is 6 to 16 characters long and contains no spaces.
    private fun isValidPassword(password: String): Boolean {
        // For example, "abc12" (5 characters) and a 17-character string fail the length test, "abc
        // 123" passes the length test but fails on the space, and "abcdef" passes.
        val start = 6
        val end = 16
        val length = password.length
        return if (length < start || length > end) false else !password.contains(" ")
    }

    companion object {

        /**
         * A null username is stored as is, and initViews then skips the prefill.
         */
        fun newInstance(username: String?): RegisterFragment {
            val registerFragment = RegisterFragment()
            val args = Bundle()
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_EMAIL", username)
            registerFragment.arguments = args
            return registerFragment
        }
    }
}
