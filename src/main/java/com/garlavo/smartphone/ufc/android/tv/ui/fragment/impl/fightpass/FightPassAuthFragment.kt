/*
 * Shows one of two child fragments, chosen by whether UFCIapManager reports a receipt:
 * IapBindFragment when there is one, PackageFragment when there is not. updateChildFragment runs
 * when the activity is created and on each visibility change. A change that arrives while the
 * fragment is paused is deferred until the next onResume.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.IapBindFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.PackageFragment
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment

/**
 * A Fragment which handles authentication. It replaces its child Fragment
 */
class FightPassAuthFragment : UFCTVBaseFragment() {
    /**
     * Null until the first update, so that update always replaces the child; after that, the child
     * is swapped only when the receipt state differs from what is shown.
     */
    private var showingPackage: Boolean? = null

    private var paused = false
    private var refreshPending = false

    override fun getLayoutResId(): Int {
        return com.garlavo.smartphone.ufc.android.tv.R.layout.fragment_fight_pass_master
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        updateChildFragment()
    }

    override fun onPause() {
        paused = true
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The first resume does not refresh, because paused starts false; refreshPending is set
        // only by a visibility change during a pause.
        if (paused && refreshPending) {
            updateChildFragment()
            refreshPending = false
        }
        paused = false
    }

    fun updateChildFragment() {
        val hasActivedFightPass = UFCIapManager.default.hasReceipt()
        if (hasActivedFightPass && showingPackage != false) {
            replaceFragment(IapBindFragment.newInstance())
            showingPackage = false
        } else if (!hasActivedFightPass && showingPackage != true) {
            replaceFragment(PackageFragment.newInstance())
            showingPackage = true
        }
    }

    private fun replaceFragment(fragment: UFCBaseFragment) {
        // commitAllowingStateLoss lets the swap go through even if it runs after the state has
        // been saved.
        childFragmentManager.beginTransaction().replace(R.id.fragment_page, fragment).commitAllowingStateLoss()
    }

    override fun onVisibilityChanged(visible: Boolean) {
        if (paused) {
            refreshPending = true
        } else {
            updateChildFragment()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
