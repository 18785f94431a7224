/*
 * A ViewPager that tells fragments implementing SelectablePager when they become, or stop being,
 * the current page, and that can have swipe paging switched off. Both setCurrentItem overloads and
 * the page-change listener lead into notifyPageChanged. That method keeps the last handled
 * fragment in currentFragment, so a repeated call for the same page does nothing.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

import com.garlavo.engine.ui.fragment.BaseFragment

class SelectedViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    /**
     * The fragment last handled, compared by identity. A call to setCurrentItem can also fire
     * onPageSelected, so the same page is often reported twice.
     */
    private var currentFragment: Fragment? = null

    private var pagingEnabled = true

    init {
        // A swipe changes the page without setCurrentItem; the fragments hear of it here.
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = notifyPageChanged(position)
        })
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item)
        notifyPageChanged(item)
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)
        notifyPageChanged(item)
    }

    private fun notifyPageChanged(item: Int) {
        val adapter = adapter
        if (adapter is FragmentPagerAdapter) {
            // Empty adapters are skipped, since getItem has no fragment to return for any
            // position.
            if (adapter.count > 0) {
                val fragment = adapter.getItem(item)
                if (currentFragment !== fragment) {
                    currentFragment?.let {
                        // Only a resumed fragment is told it was deselected. One that is not
                        // resumed gets no call.
                        if ((it is SelectablePager) && it.isResumed) {
                            it.onPageDeselected()
                        }
                    }

                    if (fragment is SelectablePager) {
                        if (fragment.isResumed) {
                            fragment.onPageSelected()
                        } else if (fragment is BaseFragment) {
                            // not resumed yet: hand the selection to the fragment to run later
                            fragment.postRunnable(135, Runnable { fragment.onPageSelected() })
                        }
                    }
                    // Recorded whether or not a callback ran, so later calls for the same fragment
                    // stay no-ops.
                    currentFragment = fragment
                }
            }
        }
    }

    /**
     * With paging off, the pager neither consumes nor intercepts touches, so swipes reach its
     * children and pages change only through setCurrentItem.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return pagingEnabled && super.onTouchEvent(event)
    }

    override fun onInterceptTouchEvent(event: MotionEvent?): Boolean {
        return pagingEnabled && super.onInterceptTouchEvent(event)
    }

    fun setPagingEnabled(enabled: Boolean) {
        pagingEnabled = enabled
    }

    interface SelectablePager {
        fun onPageSelected()
        fun onPageDeselected()
    }
}
