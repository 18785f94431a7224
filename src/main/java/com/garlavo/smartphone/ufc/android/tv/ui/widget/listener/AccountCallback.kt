package com.garlavo.smartphone.ufc.android.tv.ui.widget.listener

/**
 * Notified on login and logout; the account argument may be null.
 */
interface AccountCallback {

    fun onLogin(account: String?)

    fun onLogout(account: String?)
}
