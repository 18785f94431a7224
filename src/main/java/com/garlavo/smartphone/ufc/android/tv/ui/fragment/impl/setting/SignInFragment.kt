/*
 * Shows an email and password sign-in form and sends the entered credentials to AccountHelper,
 * which reports back through the SignInListener overrides here. setupViews sets the localized
 * texts and keyboard handling once the view exists, and caches the two input fields for the click
 * handlers. attemptSignIn checks the fields, shows the loading state and starts sign-in. The
 * result then either closes the host activity with RESULT_OK or restores the form and shows a
 * toast. The host's AccountCallback is held only between onAttach and onDetach, and it handles the
 * forgot-password request.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.annotation.CallSuper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.services.response.NLSDeviceLinkResponse
import com.garlavo.smartphone.ufc.android.assist.AccountHelper
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.AccountCallback
import com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil
import com.garlavo.smartphone.ufc.android.tv.util.setLocalizedError
import com.garlavo.smartphone.ufc.android.tv.util.showToast
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

import kotlinx.android.synthetic.main.fragment_sign.*

@PageTracking
class SignInFragment : UFCTVBaseFragment(), AccountHelper.SignInListener {

    // Created on the first sign-in attempt and reused after that, so the listener is registered
    // only once.
    private var accountHelper: AccountHelper? = null
    private var loadingViewHelper: LoadingViewHelper? = null

    // Set in onAttach and cleared in onDetach, so a forgot-password tap while detached does
    // nothing.
    private var accountCallback: AccountCallback? = null

    // Cached from the layout in setupViews and stays null until the view is created, so calling
    // setEmailAddress earlier has no effect.
    private var emailAddressField: EditText? = null
    private var passwordField: EditText? = null

    @CallSuper
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        accountCallback = getCallback(AccountCallback::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_sign
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setupViews() {
        loadingViewHelper = LoadingViewHelper(this)
        sign_in_title.setLocalizationText("nl.ui.login")
        sign_in_sub_title
                .setLocalizationText("nltv.settings.signindescription")
        sign_in_email_address_desc
                .setLocalizationText("nl.ui.emailaddress")
        sign_in_password_desc.setLocalizationText("nl.ui.password")

        val emailAddressField = sign_in_email_address
        // The email given to newInstance fills the field, and the cursor goes to the end so typing
        // continues after it.
        val email = arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_EMAIL")
        if (!email.isNullOrEmpty()) {
            emailAddressField.setText(email)
            emailAddressField.setSelection(email.length)
        }
        // The previous action on the email field only hides the keyboard; other actions keep their
        // default handling.
        emailAddressField.setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                TVCommonUtil.hideKeyboard(context, v)
                true
            } else {
                false
            }
        }
        val passwordField = sign_in_password
        passwordField.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
                // Moving on from the password hides the keyboard and jumps focus straight to the
                // sign-in button.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    TVCommonUtil.hideKeyboard(context, v)
                    sign_in_button.requestFocus()
                    return true
                }
                return false
            }
        })

        sign_in_button.setLocalizationText("nl.ui.login")
        sign_in_button.setOnClickListener {
            attemptSignIn()
        }
        forgot_password_button
                .setLocalizationText("nl.p.page.forgot.password")
        forgot_password_button.setOnClickListener {
            requestPasswordReset()
        }
        note_to_facebook
                .setLocalizationText("nl.p.authentication.notetofacebookusers")
        sign_in_description
                .setLocalizationText("nl.p.authentication.notetofacebookusersdes")
        sign_in_link_subscription_topic
                .setLocalizationText("nl.p.authentication.linksubscriptiontopc.android")

        this.emailAddressField = emailAddressField
        this.passwordField = passwordField
    }

    private fun attemptSignIn() {
        // Clears errors left from an earlier attempt before checking again.
        emailAddressField?.error = null
        passwordField?.error = null

        val apiManager = APIManager.getDefault()
        // Does nothing if a user is already signed in.
        if (apiManager.isAuthenticated()) {
            return
        }

        val email = emailAddressField?.text?.toString()?.trim()
        val password = passwordField?.text?.toString()?.trim()
        // Only the first missing field is flagged: with both empty, only the email field gets an
        // error.
        if (email.isNullOrEmpty()) {
            if (emailAddressField != null) {
                emailAddressField!!.setLocalizedError("nl.validate.emailempty.devicelinking")
            }
            return
        }

        if (password.isNullOrEmpty()) {
            if (passwordField != null) {
                passwordField!!.setLocalizedError("nl.validate.passwordempty")
            }
            return
        }

        // Loading stays visible until onSignInSuccess or onSignInFailed restores the content.
        loadingViewHelper?.showLoading()
        val helper = accountHelper ?: AccountHelper()
        if (accountHelper == null) {
            accountHelper = helper
            helper.setSignInListener(this)
        }
        helper.signIn(email, password)

        // Saved as soon as the request starts, before any result arrives, and it uses the
        // untrimmed field text.
        val username = emailAddressField?.text?.toString()
        if (!username.isNullOrEmpty()) {
            SharedPreferenceUtil.setRememberedUsername(context, username)
        }
    }

    private fun requestPasswordReset() {
        // If the field is empty, it falls back to the remembered username, which may still be null
        // when passed to the callback.
        var email: String? = emailAddressField?.text?.toString()
        if (TextUtils.isEmpty(email)) {
            email = SharedPreferenceUtil.getRememberedUsername(activity)
        }
        accountCallback?.showForgotPassword(email)
    }

    override fun onDetach() {
        accountCallback = null
        super.onDetach()
    }

    fun setEmailAddress(email: String?) {
        emailAddressField?.setText(email)
        if (!email.isNullOrEmpty()) {
            emailAddressField?.setSelection(email.length)
        }
    }

    // A null response is handled as a failure. Any non-null resultMsg is shown whether or not the
    // sign-in succeeded.
    override fun onSignInSuccess(response: NLSDeviceLinkResponse?) {
        if (response == null) {
            onSignInFailed(response)
            return
        }

        val msg = response.resultMsg
        if (msg != null) {
            showToast(msg)
        }
        if (response.isSuccess) {
            val activity = activity ?: return
            // Hides the soft keyboard using a window token taken from one view in the form before
            // the activity finishes.
            val im = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as?
                    InputMethodManager
            im?.hideSoftInputFromWindow(
                    note_to_facebook.windowToken,
                    InputMethodManager.HIDE_NOT_ALWAYS)
            activity.setResult(Activity.RESULT_OK)
            activity.finish()
        } else {
            loadingViewHelper?.showContent()
        }
    }

    override fun onSignInFailed(response: NLSDeviceLinkResponse?) {
        loadingViewHelper?.showContent()
        val errorMsg = response?.resultMsg
        if (errorMsg.isNullOrEmpty()) {
            // With no message from the server, a fixed key string is passed to showToast.
            showToast("nl.message.serverisnotavailable")
        } else {
            showToast(errorMsg!!)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    companion object {
        fun newInstance(email: String?): SignInFragment {
            val fragment = SignInFragment()
            val args = Bundle()
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_EMAIL", email)
            fragment.arguments = args
            return fragment
        }
    }
}
