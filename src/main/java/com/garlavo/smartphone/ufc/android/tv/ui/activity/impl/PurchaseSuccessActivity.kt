/*
 * Shows a confirmation screen after a purchase, with localized labels and three focusable
 * controls: create account, sign in and close. A START page event is tracked when content is
 * created and a matching STOP event when it is destroyed. Clicks either open TVAccountActivity on
 * a chosen page index or finish this screen. An authorized result from the base class's
 * authentication callback also closes it. Callers launch it for a result through start, which uses
 * request code 43 unless another is given.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlavo.android.tracking.core.NLTracking
import com.garlavo.android.tracking.core.param.event.NLTrackingPageParams
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener

class PurchaseSuccessActivity : UFCTVBaseActivity(), View.OnClickListener {

    override fun getLayoutResId(): Int {
        return R.layout.activity_purchase_success
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        // Paired with the STOP event in onDestroyContent, and both use the same page name, so a
        // rename must change both calls.
        NLTracking.getInstance().track(NLTrackingPageParams("START", "PURCHASE SUCCESS"))

        val lblSuccess = findViewById<TextView>(R.id.purchase_label_success)
        val lblThankYou = findViewById<TextView>(R.id.purchase_label_thank_you)
        val lblAlmostThere = findViewById<TextView>(R.id.purchase_label_almost_there)
        val lblDescription = findViewById<TextView>(R.id.purchase_label_description)
        lblSuccess.text = NLLocalization.get("nl.p.authentication.success")
        lblThankYou.text = NLLocalization.get("nl.p.authentication.thanks")
        lblAlmostThere.text = NLLocalization.get("nl.p.authentication.uarealmostthere")
        lblDescription.text = NLLocalization.get("nl.p.authentication.creataccountmessage")


        // Read once and shared by all three focus listeners, so every control gets the same
        // elevation.
        val elevation = resources.getDimension(R.dimen.common_item_focused_elevation)

        val lblCreateAccount = findViewById<TextView>(R.id.create_account)
        // The two text buttons pass 1.01f as the first listener argument, while the close icon
        // passes 1.1f.
        lblCreateAccount.setOnFocusChangeListener(HighlightFocusChangeListener(1.01f, elevation))
        lblCreateAccount.text = NLLocalization.get("nl.p.authentication.createanaccount")
        lblCreateAccount.setOnClickListener(this)
        // The focus listener is attached before focus is requested, so the initial focus change
        // already reaches the highlight listener. D-pad navigation then starts on create account.
        lblCreateAccount.requestFocus()
        val lblSignIn = findViewById<TextView>(R.id.sign_in)
        lblSignIn.setOnFocusChangeListener(HighlightFocusChangeListener(1.01f, elevation))
        lblSignIn.text = NLLocalization.get("nl.p.authentication.alreadyhaveanaccount")
        lblSignIn.setOnClickListener(this)

        val btnClose = findViewById<ImageView>(R.id.close)
        btnClose.setOnFocusChangeListener(HighlightFocusChangeListener(1.1f, elevation))
        btnClose.setOnClickListener(this)
    }

    override fun onDestroyContent() {
        NLTracking.getInstance().track(NLTrackingPageParams("STOP", "PURCHASE SUCCESS"))
        super.onDestroyContent()
    }

    /**
     * Only a true isAuthorized closes the screen. A false value leaves it open so the user can
     * still pick an option.
     */
    override fun onAuthenticated(isAuthorized: Boolean) {
        super.onAuthenticated(isAuthorized)
        if (isAuthorized) {
            finish()
        }
    }

    /**
     * Dispatches on the clicked view's id. Any id not listed falls through and does nothing.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.create_account -> {
                // page index 1 opens the register page
                TVAccountActivity.start(this, 1)
            }
            R.id.sign_in -> {
                // page index 0 opens the sign-in page
                TVAccountActivity.start(this, 0)
            }
            R.id.close -> {
                finish()
            }
        }
    }

    companion object {

        /**
         * The request code defaults to 43. Whatever code is used comes back to the calling
         * activity's onActivityResult when this screen finishes.
         */
        fun start(activity: Activity, requestCode: Int = 43) {
            val intent = Intent(activity, PurchaseSuccessActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }
}
