/*
 * Lists fighters of one weight class. start puts the weight class string into the intent, and
 * onCreateContent passes it to the A–Z fragment. The same string also becomes the page title.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters.FightersAZFragment

class FightersAZActivity : UFCTVBaseDetailActivity() {

    companion object {
        fun start(context: Context, weightClass: String) {
            val intent = Intent(context, FightersAZActivity::class.java).apply {
                putExtra("com.garlavo.intent.extra.EXTRA_KEY_FEIGHTER_AZ_WEIGHT_CLASS", weightClass)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        intent?.let {
            // Null when the extra is absent; that null is then passed unchanged both to the
            // fragment and to the title.
            val weightClass = it.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_FEIGHTER_AZ_WEIGHT_CLASS")
            val fragment = FightersAZFragment.newInstance(weightClass)
            addFragment(fragment, weightClass)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Caches views by resource id after the first findViewById; ids that resolve to null are
     * searched for again on later calls.
     */
    override fun findCachedView(resId: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(resId)
        if (view == null) {
            view = findViewById(resId)
            viewCache?.put(resId, view)
        }
        return view
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_fighters_az
    }
}
