package com.garlavo.smartphone.ufc.android.tv.ui.activity

abstract class FightPassBaseActivity : UFCTVBaseDetailActivity() {

    override fun onAuthenticated(signedIn: Boolean) {
        // The base call resets the shared auto sign-in flags before the page closes.
        super.onAuthenticated(signedIn)
        // close the page once the user is signed out
        if (!signedIn) {
            finish()
        }
    }
}
