package com.garlavo.smartphone.ufc.android.tv.ui.composite

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment
import com.garlavo.smartphone.ufc.android.ui.composite.FragmentNavigationComposite as PageNavigation

/**
 * The TV screens' page stack on R.id.fragment_page: the app's two-layer navigation (replace a root
 * page, add pages over it, back pops them) under the names the TV activities call.
 */
class FragmentNavigationComposite(context: Context, private val fragmentManager: FragmentManager, callback: FragmentNavigationCompositeCallback)
    : PageNavigation(context, fragmentManager, callback) {

    /** The TV screens take no action when the stack changes. */
    interface FragmentNavigationCompositeCallback : PageNavigation.FragmentNavigationCompositeCallback {
        override fun onStackChanged() {}
    }

    fun addFragment(fragment: Fragment, title: String) = addPage(fragment, title)

    fun replaceFragment(fragment: Fragment, title: String) = showPage(fragment, title)

    /** Back reaches the shown page first (the filter page applies its picks there), then the stack. */
    fun onBackPressed(): Boolean =
        (fragmentManager.findFragmentById(R.id.fragment_page) as? UFCBaseFragment)?.onBackPressed() == true || handleBackPressed()

    fun destroy() = release()
}
