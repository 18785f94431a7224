package com.garlavo.smartphone.ufc.android.tv.ui.widget.listener

/**
 * Asks the account screen to show its forgot password or sign-in page; the account argument may
 * be null.
 */
interface AccountCallback {

    fun showForgotPassword(account: String?)

    fun showSignIn(account: String?)
}
