/*
 * Fight-pass "view all" screen with two tabs, newest events and newest bouts; each tab's Int tag
 * is the content type handed to one shared child ViewAllContentFragment. After the base setup,
 * loadFilters fetches the organization filters. On success, the listener fills the sort options
 * and spinner and keeps the filters for the filter activity. A tab switch, a new sort or a
 * filter-activity result each rebuild the filter query from FiltersUtil's applied tags. The first
 * such call adds the child fragment, and later calls reload it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import android.view.View
import android.widget.AdapterView
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.bean.FilterTag
import com.garlavo.smartphone.ufc.android.bean.OrgFilters
import com.garlavo.smartphone.ufc.android.tv.presenter.ViewAllFiltersPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.ViewAllFilterActivity
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout
import com.garlavo.smartphone.ufc.android.util.FiltersUtil

@PageTracking
class FightPassViewAllMasterFragment : BaseViewAllMasterFragment(), AdapterView.OnItemSelectedListener {
    private var isOrganization: Boolean = false
    /**
     * Keeps -1 when the fragment has no arguments; only 2 or 3 choose a tab in setupTabs.
     */
    private var dataType: Int = -1

    private var contentFragment: ViewAllContentFragment? = null
    private var orgFilters: OrgFilters? = null

    private val filtersPresenter = ViewAllFiltersPresenter()
    /**
     * On failure or error the loading helper shows the matching state. On success the listener
     * reveals the divider, keeps the filters, and replaces sortOptions with the response's sort
     * list, or with nothing when the filters or their sort list are null. It then rebuilds the
     * spinner adapter.
     */
    private val filtersListener = object : BaseRequestListener<OrgFilters>() {
        override fun onRequestFailure(message: String?) {
            loadingHelper?.showFailure()
        }

        override fun onRequestError(error: VolleyError?) {
            loadingHelper?.showError(error)
        }

        override fun onResponseSuccess(filters: OrgFilters?) {
            dividerLayout?.visibility = View.VISIBLE
            loadingHelper?.hideLoading()

            orgFilters = filters

            sortOptions.clear()
            sortOptions.addAll(filters?.sort ?: ArrayList())

            populateSortSpinner()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Called after super so loadingHelper and dividerLayout already exist.
        loadFilters()
    }

    override fun readArguments() {
        val extras = arguments ?: return

        dataType = extras.getInt("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", 6)
        isOrganization = extras.getBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION")
    }

    private fun loadFilters() {
        loadingHelper?.showLoading()
        // The divider stays hidden until filters arrive.
        dividerLayout?.visibility = View.INVISIBLE
        filtersPresenter.loadFilters(filtersListener)
    }

    override fun onFilterClick(view: View) {
        // Clicks are ignored until filters have loaded; the currently applied tag names go along
        // with the loaded filters.
        if (orgFilters != null)
            ViewAllFilterActivity.start(activity, orgFilters!!, FiltersUtil.getTagNames(FiltersUtil.getAppliedFilterTags()))
    }

    override fun setupTabs(tabLayout: TVTabLayout) {
        val tabNewestEvents = tabLayout.newTab()
        val tabNewestBouts = tabLayout.newTab()

        tabLayout.addTab(tabNewestEvents)
        tabLayout.addTab(tabNewestBouts)

        // The tab tag is the content type passed on to ViewAllContentFragment
        tabNewestEvents.tag = 2
        tabNewestEvents.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestevents")

        tabNewestBouts.tag = 3
        tabNewestBouts.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestbouts")

        // Example: dataType 3 selects the bouts tab; any value other than 2 or 3 leaves the
        // layout's default selection. Tags are set by now, so the base's follow-up onTabSelected
        // can read them.
        if (dataType == 2)
            tabNewestEvents.select()
        else if (dataType == 3)
            tabNewestBouts.select()
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A null tab or a tag that is not an Int is ignored. The filter query falls back to an
        // empty string when the builder returns null.
        if (tab == null) return

        val contentType = tab.tag as? Int ?: return
        val filterQuery = FiltersUtil.buildFilterQuery(FiltersUtil.getAppliedFilterTags()) ?: ""

        // The child is created once and placed in fragment_page; later calls reuse it through
        // reloadContent.
        if (contentFragment == null) {
            contentFragment = ViewAllContentFragment.newInstance(contentType, filterQuery, selectedSortQuery, "", false, isOrganization)
            childFragmentManager.beginTransaction()
                    .add(R.id.fragment_page, contentFragment!!)
                    .commit()
        } else {
            contentFragment!!.reloadContent(contentType, filterQuery, selectedSortQuery)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Other request codes and non-OK results leave the applied filters untouched, as does a
        // result that arrives before tabLayout is set.
        if (requestCode != 1123 || resultCode != Activity.RESULT_OK) return
        val tab = tabLayout ?: return

        // The cast yields null when the extra is absent or of another type, and that null is
        // passed on as the applied tags.
        val requestedTags = data?.getSerializableExtra("KEY_APPLY_FILTER_TAGS_FIGHTPASS") as? ArrayList<FilterTag>
        FiltersUtil.setAppliedFilterTags(requestedTags)
        onTabSelected(tab.getTabAt(tab.selectedTabPosition))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }

    companion object {
        /**
         * Stores its values under the same keys that readArguments reads back.
         */
        fun newInstance(dataType: Int, isOrganization: Boolean): FightPassViewAllMasterFragment {
            val extra = Bundle()
            extra.putInt("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", dataType)
            extra.putBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", isOrganization)

            val fragment = FightPassViewAllMasterFragment()
            fragment.arguments = extra

            return fragment
        }
    }
}
