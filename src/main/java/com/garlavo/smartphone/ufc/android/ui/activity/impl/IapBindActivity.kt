/*
 * Hosts IapBindFragment and passes it the program stored in the launching intent. It closes itself
 * when the fragment reports through IapBindFragmentCallback that it is done.
 */
package com.garlavo.smartphone.ufc.android.ui.activity.impl

import android.content.Intent
import android.os.Bundle
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.ui.activity.UFCBaseActivity
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.IapBindFragment

class IapBindActivity : UFCBaseActivity(), IapBindFragment.IapBindFragmentCallback {

    override fun getLayoutResId(): Int {
        return R.layout.activity_iap_bind
    }

    override fun initComponent(savedInstanceState: Bundle?) {
        super.initComponent(savedInstanceState)

        val intent: Intent = intent

        // The key matches the fragment's argument key. A missing extra yields null, while an extra
        // of another type makes this cast throw.
        val program: NLSProgram? = intent.getSerializableExtra("S_KEY_BIND_PROGRAM") as NLSProgram?

        addFragment(IapBindFragment.newInstance(program), null)
    }

    override fun onFinished() {
        finish()
    }
}
