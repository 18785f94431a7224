/*
 * Runs a search on TV and shows all of its results. The start helper passes the query as an intent
 * extra, and onCreateContent reads it back, shows a loading or empty state, and asks
 * FiltersPresenter for search types. The presenter answers through the FiltersView callbacks. A
 * non-empty type list, together with any sorts, is handed to the results fragment. A null or empty
 * list, or a network error, shows the error state.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import com.android.volley.VolleyError
import com.garlavo.smartphone.ufc.android.bean.FilterGroup
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType
import com.garlavo.smartphone.ufc.android.bean.FilterSort
import com.garlavo.smartphone.ufc.android.presenter.FiltersPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search.SearchAllResultsFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.FiltersView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper

class TVSearchAllResultsActivity : UFCTVBaseDetailActivity(), FiltersView {

    companion object {
        fun start(context: Context, searchQueryText: String?) {
            val intent = Intent(context, TVSearchAllResultsActivity::class.java)
            // The extra key must match the one read in onCreateContent.
            intent.putExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", searchQueryText)
            context.startActivity(intent)
        }
    }

    private var loadingHelper: LoadingViewHelper? = null
    private var searchQuery: String? = null
    /**
     * The presenter is constructed with this activity, which implements FiltersView, so its
     * results arrive through the overrides below.
     */
    private val filtersPresenter = FiltersPresenter(this, null)
    /**
     * These lists are filled by showSearchTypesAndSorts and passed to SearchAllResultsFragment.
     * Because addAll appends, a second callback would add to the earlier entries.
     */
    private val filterSearchTypes = ArrayList<FilterSearchType>()
    private val filterSorts = ArrayList<FilterSort>()

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)
        searchQuery = intent.getStringExtra("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT")
        setupLoading()
        startSearch()
    }

    private fun setupLoading() {
        loadingHelper = LoadingViewHelper(this, findViewById<FrameLayout>(R.id.fragment_page))
        // A missing extra (null) and "" both count as empty. For example, start(context, null)
        // shows the empty state, but startSearch still runs afterwards.
        if (TextUtils.isEmpty(searchQuery)) {
            loadingHelper?.showEmpty()
        } else {
            loadingHelper?.showLoading()
        }
    }

    private fun startSearch() {
        filtersPresenter.loadSearchTypes(searchQuery)
    }

    override fun getLayoutResId(): Int = R.layout.activity_search_all_results

    override fun onDestroyContent() {
        // The presenter is released before the base teardown runs.
        filtersPresenter.destroy()
        super.onDestroyContent()
    }

    /**
     * override from {@link FiltersView}
     */
    override fun showContent() {
        loadingHelper?.showLoading()
    }

    override fun showFilterGroups(filterGroups: MutableList<FilterGroup>?) {

    }

    override fun showSearchTypesAndSorts(searchTypes: MutableList<FilterSearchType>?, sorts: MutableList<FilterSort>?) {
        // A null or empty type list is treated as a failure and sent to the error state with no
        // VolleyError.
        if (searchTypes == null || searchTypes.isEmpty()) {
            showError(null)
            return
        }
        filterSearchTypes.addAll(searchTypes)
        if (sorts != null && !sorts.isEmpty()) {
            filterSorts.addAll(sorts)
        }
        addFragment(SearchAllResultsFragment.newInstance(searchQuery, filterSearchTypes, filterSorts),"")
        loadingHelper?.showContent()
    }

    override fun showError(error: VolleyError?) {
        loadingHelper?.showError(error)
    }
}
