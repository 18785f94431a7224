/*
 * Launches the TV registration screen. The start helper opens this activity from any non-null
 * context, and onCreateContent adds a RegisterFragment with an empty title into the base
 * activity's content.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting.RegisterFragment

class TVRegisterActivity : UFCTVBaseActivity() {
    companion object {
        fun start(context: Context?) {
            // A null context ends the call without starting anything.
            context ?: return
            val intent = Intent(context, TVRegisterActivity::class.java)
            context?.startActivity(intent)
        }
    }
    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        addFragment(RegisterFragment(), "")
    }
    override fun getLayoutResId() = R.layout.activity_register

}
