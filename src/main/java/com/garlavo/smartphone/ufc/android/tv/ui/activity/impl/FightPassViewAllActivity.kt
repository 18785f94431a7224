/*
 * Shows a view-all listing by adding a master fragment that is configured with a data type and an
 * organization flag taken from the intent. start writes both values as extras; onCreateContent
 * reads them and adds the fragment into the fragment_page container. The fragment is kept in a
 * field so matching successful results can be forwarded to it from onActivityResult.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall.FightPassViewAllMasterFragment
import java.io.Serializable

class FightPassViewAllActivity : UFCTVBaseDetailActivity() {

    private var masterFragment: FightPassViewAllMasterFragment? = null

    companion object {
        /**
         * A null context does nothing. A null dataType is written as a null extra, which
         * getIntExtra later treats as absent.
         */
        fun start(context: Context?, dataType: Int?, isOrganization: Boolean = false) {
            context?.apply {
                startActivity(Intent(this, FightPassViewAllActivity::class.java).apply {
                    putExtra("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", dataType as Serializable?)
                    putExtra("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", isOrganization)
                })
            }
        }
    }

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        intent?.apply {
            // Falls back to 6 when the extra is missing or null, e.g. start(ctx, null) leads to
            // dataType 6.
            val dataType = getIntExtra("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", 6)
            val isOrganization = getBooleanExtra("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", false)
            showViewAllFragment(dataType, isOrganization)
        }
    }

    private fun showViewAllFragment(dataType: Int, isOrganization: Boolean) {
        // Stored so onActivityResult can reach it; the non-null assertion below relies on this
        // assignment just made.
        masterFragment = FightPassViewAllMasterFragment.newInstance(dataType, isOrganization)
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_page, masterFragment!!)
            .commit()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 1123 with RESULT_OK is forwarded; every other result stops after the
        // super call.
        if (requestCode == 1123 && resultCode == RESULT_OK) {
            masterFragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Memoizes findViewById per id; a null result is stored but treated as a miss, so it is
     * searched again next time.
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

    /**
     * The layout comes from the tv module's R, while the container id above comes from the
     * imported R.
     */
    override fun getLayoutResId(): Int {
        return com.garlavo.smartphone.ufc.android.tv.R.layout.activity_fight_pass_view_all
    }
}
