/*
 * Shows the schedule page: a localized title, a tab bar with a focused elevation, and a view pager
 * with an upcoming-events tab and a past-events tab. The tab labels come from localization keys.
 * onViewCreated must run setupViews before setupTabs, because setupTabs fills the adapter and
 * pager that setupViews creates. Back presses go first to the fragment on the current page and
 * fall back to the base handling when there is none.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.schedule

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment
import com.garlavo.smartphone.ufc.android.ui.widget.SelectedViewPager
import com.garlavo.smartphone.ufc.android.ui.widget.adapter.DefaultFragmentPagerAdapter

class ScheduleMasterFragment: UFCTVBaseFragment() {

    private var tabLayout: TVTabLayout? = null

    private var viewPager: SelectedViewPager? = null

    private var pagerAdapter: DefaultFragmentPagerAdapter<BaseTabFragment>? = null

    /**
     * Created with the fragment instance rather than with its view, and added to the adapter in
     * setupTabs.
     */
    private val upcomingFragment = ScheduleUpcomingEventsFragment()

    private val pastFragment = SchedulePastEventsFragment()

    override fun getLayoutResId(): Int {
        return R.layout.fragment_schedule
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupTabs()
    }

    private fun setupViews() {
        requireView().findViewById<TextView>(R.id.schedule_title_text).text =
                ConfigurationManager.NLConfigurations.NLLocalization.getText("nl.p.page.schedule")

        // Read as a pixel offset and converted to Float for the tab bar's focused elevation.
        val elevation = context!!.resources.getDimensionPixelOffset(R.dimen.common_item_focused_elevation).toFloat()
        tabLayout = requireView().findViewById<TVTabLayout>(R.id.schedule_tabs).apply {
            setFocusedElevation(elevation)
        }

        pagerAdapter = DefaultFragmentPagerAdapter(childFragmentManager)
        viewPager = requireView().findViewById<SelectedViewPager>(R.id.schedule_view_pager).apply {
            // There are only two pages, so a limit of 2 keeps both tab fragments alive whichever
            // one is shown.
            offscreenPageLimit = 2
            adapter = pagerAdapter
        }
    }

    private fun setupTabs() {
        pagerAdapter?.addFragment(upcomingFragment, ConfigurationManager.NLConfigurations.NLLocalization.getText("nltv.p.upcoming"))
        pagerAdapter?.addFragment(pastFragment, ConfigurationManager.NLConfigurations.NLLocalization.getText("nltv.p.past"))
        // Notified after both fragments are added, so the pager knows both pages before the tab
        // bar is bound to it.
        pagerAdapter?.notifyDataSetChanged()
        // Runs last, once the adapter holds both pages and their titles.
        tabLayout?.setupWithViewPager(viewPager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the current tab's own answer when a tab fragment is found; if getCurrentFragment
     * gives null, super decides.
     */
    override fun onBackPressed(): Boolean = getCurrentFragment()?.onBackPressed() ?: super.onBackPressed()

    /**
     * Uses the pager's current index: 0 is upcoming and 1 is past, in the order setupTabs adds
     * them. Returns null while viewPager is unset.
     */
    private fun getCurrentFragment(): BaseTabFragment? = viewPager?.let {
        val position = it.currentItem
        pagerAdapter?.getFragment(position) as BaseTabFragment?
    }

    interface FragmentCallback : UFCTVBaseFragment.FragmentCallback {

        fun onScheduleRequested()
    }
}
