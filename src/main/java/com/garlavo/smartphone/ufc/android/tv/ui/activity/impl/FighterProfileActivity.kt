/*
 * Shows a fighter's profile by wrapping a fighter profile fragment for the fighter passed through
 * the intent. start serializes the fighter into an extra. onCreateContent reads it back and adds
 * the fragment titled with the fighter's name.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters.FighterProfileFragment
import java.io.Serializable

class FighterProfileActivity : UFCTVBaseDetailActivity() {

    companion object {
        fun start(context: Context, fighter: IFighter) {
            val intent = Intent(context, FighterProfileActivity::class.java).apply {
                putExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_FIGHTER", fighter as Serializable)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        intent?.apply {
            // A missing extra, or one that is not an IFighter, gives null, and then no fragment is
            // added at all.
            val fighter = getSerializableExtra("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_FIGHTER") as? IFighter
            if (fighter != null) {
                val fragment = FighterProfileFragment.newInstance(fighter)
                // A null name falls back to an empty title.
                addFragment(fragment, fighter.name ?: "")
            }
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Per-id cache over findViewById; null results are stored but still looked up again on each
     * call.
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
        return R.layout.activity_fighter_profile
    }
}
