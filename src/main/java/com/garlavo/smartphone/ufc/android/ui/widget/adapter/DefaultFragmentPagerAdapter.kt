/*
 * A fragment pager adapter backed by two parallel lists, one of pages and one of titles, filled by
 * addFragment in display order.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment

class DefaultFragmentPagerAdapter<T : BaseTabFragment>(fm: FragmentManager) : FragmentPagerAdapter(fm) {

    private val fragments = ArrayList<T>()
    private val titles = ArrayList<String>()

    override fun getItem(i: Int): Fragment? {
        return getFragment(i)
    }

    fun addFragment(fragment: T?, title: String?) {
        // A null fragment is dropped together with its title, which keeps both lists aligned at
        // the same indices. A null title is stored as an empty string.
        fragment?.let {
            fragments.add(it)
            titles.add(title ?: "")
        }
    }

    /** Replaces the title of a page already added (the caller notifies the change). */
    fun setPageTitle(position: Int, title: String?) {
        titles[position] = title ?: ""
    }

    fun getFragment(i: Int): T? {
        // Positions at or past the count return null. Negative positions still throw.
        return if (i < count) fragments.get(i) else null
    }

    override fun getCount(): Int {
        return fragments.size
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return titles[position]
    }

    /**
     * A fragment no longer in the list reports POSITION_NONE, so the pager removes it. A fragment
     * still present reports its current index.
     */
    override fun getItemPosition(any: Any): Int {
        val index = fragments.indexOf(any)
        return if (index >= 0) index else POSITION_NONE
    }
}
