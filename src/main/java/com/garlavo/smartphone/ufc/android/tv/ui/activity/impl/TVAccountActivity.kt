/*
 * Hosts the account screens and picks sign-in, register or forgot-password from an int page index
 * extra. It implements AccountCallback so the shown fragments can switch to sign-in or
 * forgot-password. The remembered username prefills both sign-in and forgot-password, while
 * register always starts with an empty email. One SignInFragment instance is kept and reused
 * whenever sign-in is shown again.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.ForgotPasswordFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.RegisterFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.SignInFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.AccountCallback
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

class TVAccountActivity : UFCTVBaseActivity(), AccountCallback {

    /**
     * Cached so that repeated showSignIn calls reuse one fragment instead of creating a new one
     * each time.
     */
    private var signInFragment: SignInFragment? = null

    override fun getLayoutResId(): Int {
        return R.layout.activity_account
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // Read once before the page is chosen; the register branch does not use it.
        val lastUser = SharedPreferenceUtil.getRememberedUsername(this)
        // page index: 1 = register, 2 = forgot password, anything else = sign in
        when (intent.getIntExtra("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_PAGE_INDEX", 0)) {
            1 -> {
                showRegister("")
            }
            2 -> {
                showForgotPassword(lastUser)
            }
            else -> {
                showSignIn(lastUser)
            }
        }
    }

    override fun showSignIn(username: String?) {
        // The first call creates the fragment with the username. Later calls reuse the cached one
        // and push the new username through setEmailAddress.
        val fragment = signInFragment ?: SignInFragment.newInstance(username)
        if (signInFragment == null) {
            signInFragment = fragment
        } else {
            fragment.setEmailAddress(username)
        }
        addFragment(fragment, "")
    }


    fun showRegister(email: String?) {
        addFragment(RegisterFragment.newInstance(email), "")
    }

    override fun showForgotPassword(email: String?) {
        // Unlike sign-in and register, which go through addFragment, forgot-password goes through
        // replaceFragment.
        replaceFragment(ForgotPasswordFragment.newInstance(email), "")
    }

    companion object {

        /**
         * Index 0, the default, opens sign-in; a null context returns without starting anything.
         */
        fun start(context: Context?, index: Int = 0) {
            if (context == null) return
            val intent = Intent(context, TVAccountActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_PAGE_INDEX", index)
            context?.startActivity(intent)
        }

        /**
         * Launched through the fragment, so the result for requestCode is delivered to that
         * fragment's onActivityResult.
         */
        fun startFromFragment(fragment: UFCBaseFragment, requestCode: Int, pageIndex: Int) {
            val intent = Intent(fragment.context, TVAccountActivity::class.java)
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_ACCOUNT_PAGE_INDEX", pageIndex)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

}
