/*
 * Search "view all" screen for videos, with two tabs, an optional filter button and a single child
 * ViewAllContentFragment. newInstance stores the data type, keyword, search type and sort list;
 * readArguments turns them into a tag query and a default sort query. setupTabs tags the two tabs
 * with cell types 4 and 3 and preselects one based on the data type. Selecting a tab builds a
 * filter query, either from the tags picked in the filter activity or from the initial tag query,
 * then creates the content fragment once or reloads it. A successful filter result replaces the
 * selected tags and reruns the current tab's selection.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import android.text.TextUtils
import android.view.View
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.bean.FilterGroup
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType
import com.garlavo.smartphone.ufc.android.bean.FilterSort
import com.garlavo.smartphone.ufc.android.bean.FilterTag
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.ViewAllFilterActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall.BaseViewAllMasterFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall.ViewAllContentFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout
import com.garlavo.smartphone.ufc.android.util.FiltersUtil
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

class SearchViewAllVideosFragment : BaseViewAllMasterFragment() {

    /**
     * Created on the first tab selection and reused through reloadContent afterwards.
     */
    private var contentFragment: ViewAllContentFragment? = null

    /**
     * When set, the filter button is shown, and its tags and filter groups feed the queries and
     * the filter activity.
     */
    private var searchType: FilterSearchType? = null
    /**
     * readArguments falls back to 6 when the key is missing; setupTabs preselects a tab from this
     * value.
     */
    private var dataType = -1


    private var searchKeyword = ""
    /**
     * Built from the search type's tags and used whenever no filter tags are selected.
     */
    private var tagQuery = ""
    /**
     * Replaced by the filter activity's result; onTabSelected strips any "tags_fights" entries
     * from it.
     */
    private val selectedTags = ArrayList<FilterTag>()

    // -------------------------------------------------
    //                    Intent
    // -------------------------------------------------

    companion object {

        fun newInstance(
                dataType: Int,
                keyword: String,
                type: FilterSearchType?,
                sorts: ArrayList<FilterSort>?

        ): SearchViewAllVideosFragment {
            val args = Bundle()
            // These keys must match the ones read in readArguments.
            args.putInt("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", dataType)
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_KEYWORD", keyword)
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE", type)
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST", sorts)

            val fragment = SearchViewAllVideosFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // -------------------------------------------------
    //                    lifecycle
    // -------------------------------------------------


    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // The filter button is visible only when a search type was passed.
        val isFilterShown = searchType != null

        setViewVisibility(filterView, isFilterShown, false)

        // the tabs were set up by the base's setupViews

    }

    override fun readArguments() {
        arguments?.apply {
            dataType = getInt("com.garlavo.intent.extra.EXTRA_KEY_VIEW_ALL_DATA_TYPE", 6)
            searchType = this.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE") as? FilterSearchType
            searchKeyword = this.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_KEYWORD", "")

            // A missing or wrongly typed sort list adds nothing to sortOptions.
            sortOptions.addAll(getSerializable("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST") as? ArrayList<FilterSort>? ?: arrayListOf())

            // The default sort query (the first sort option) is taken only when the search type
            // carries a tags array, even an empty one.
            val tags = searchType?.tags
            if (tags != null) {
                if (tags.isNotEmpty()) {
                    tagQuery = buildTagQuery(tags)
                }

                if (sortOptions.isNotEmpty()) {
                    selectedSortQuery = sortOptions[0].query
                }
            }
        }
    }


    override fun onFilterClick(view: View) {
        ViewAllFilterActivity.start(
                activity,
                searchType?.filters as ArrayList<FilterGroup>,
                FiltersUtil.getTagNames(selectedTags)
        )
    }

    override fun setupTabs(tabLayout: TVTabLayout) {
        val tab0 = tabLayout.newTab()
        val tab1 = tabLayout.newTab()

        tabLayout.addTab(tab0)
        tabLayout.addTab(tab1)

        // These tag values become the cell type handed to the content fragment in onTabSelected.
        tab0.tag = 4
        tab0.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos")

        tab1.tag = 3
        tab1.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.newestbouts")

        // Data types 2 and 9 select the first tab and 3 selects the second; any other value
        // selects neither here.
        if (dataType == 2 || dataType == 9) {
            tab0.select()
        }
        if (dataType == 3) {
            tab1.select()
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // A tab without an Int tag is ignored.
        val cellType = tab?.tag as? Int ?: return

        // Example: selected tags [tags_fights, X] leave only [X], both in selectedTags and in the
        // query; a null result from FiltersUtil becomes "".
        val filterQuery = if (selectedTags.isNotEmpty()) {
            val fights = ArrayList<FilterTag>()
            selectedTags.forEach {
                if ("tags_fights" != it.tag) {
                    fights.add(it)
                }
            }
            selectedTags.clear()
            selectedTags.addAll(fights)
            FiltersUtil.buildFilterQuery(fights) ?: ""
        } else {
            tagQuery
        }
        var fragment = contentFragment
        // The first selection adds the child fragment to fragment_page with the keyword; later
        // selections only pass the new cell type, filter and sort.
        if (fragment == null) {
            fragment = ViewAllContentFragment.newInstance(
                    cellType,
                    filterQuery,
                    selectedSortQuery,
                    searchKeyword,
                    true,
                    false
            )
            childFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_page, fragment)
                    .commit()
            contentFragment = fragment
        } else {
            fragment.reloadContent(cellType, filterQuery, selectedSortQuery)
        }

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 1123 with RESULT_OK is handled.
        if (requestCode != 1123 || resultCode != Activity.RESULT_OK) return

        // Without a tab layout the result is dropped and selectedTags stays unchanged.
        val tabLayout = tabLayout ?: return

        // A missing extra yields an empty list, which clears the filters so the query falls back
        // to tagQuery.
        val tags = (data?.getSerializableExtra("KEY_APPLY_FILTER_TAGS_FIGHTPASS") as? ArrayList<FilterTag>?)
                ?: arrayListOf()

        selectedTags.clear()
        selectedTags.addAll(tags)

        // Rerunning the current tab's selection reloads the content with the new tags.
        onTabSelected(tabLayout.getTabAt(tabLayout.selectedTabPosition))
    }

    private fun buildTagQuery(tags: Array<String>): String {
        if (tags.isEmpty()) {
            return ""
        }

        // A lone "tags_fights" matches everything.
        if (tags.size == 1) {
            if (TextUtils.equals(tags[0], "tags_fights")) {
                return "*:*"
            }
        }

        val conditionTags = ArrayList<String>()
        for (tag in tags) {
            if (!"tags_fights".equals(tag)) {
                conditionTags.add(tag)
            }
        }

        // Example: ["a", "tags_fights", "b"] gives "a:* OR b:*"; when every entry is "tags_fights"
        // and there are two or more, only the postfix ":*" remains.
        return conditionTags.joinToString(separator = ":* OR ", postfix = ":*")
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
