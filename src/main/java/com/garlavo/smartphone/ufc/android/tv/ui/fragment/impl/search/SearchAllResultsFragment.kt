/*
 * Runs one search for a query and builds a vertical stack of result sections from the presenter's
 * fighter, event, bout, collection and video lists. newInstance stores the query, type filters and
 * sort filters as arguments; onViewCreated reads them back, shows loading and starts the search.
 * The presenter reports through the SearchResultView callbacks, each of which decrements
 * pendingCount, and showResults builds the sections when the count reaches zero. A clicked item
 * either opens the object it wraps through the fragment callback or, if it wraps none, opens a
 * view-all screen with the matching filters.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.bean.SolrCategoryDoc
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FilterSearchType
import com.garlavo.smartphone.ufc.android.bean.FilterSort
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.presenter.SearchResultPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.SearchResultsViewAllActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FightPassListItemHolder
import com.garlavo.smartphone.ufc.android.ui.passiveview.SearchResultView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import kotlinx.android.synthetic.main.fragment_search_all_results.*

/**
 * Search All result fragment. It will show searched videos, collections, events, bouts and fighters.
 */
@PageTracking
class SearchAllResultsFragment : UFCTVBaseFragment(), DataBindingListener<BaseFightPassItem>, SearchResultView {

    companion object {

        /**
         * Any argument may be null. onViewCreated turns a null query into an empty string and null
         * lists into empty lists.
         */
        fun newInstance(query: String?, searchTypes: ArrayList<FilterSearchType>?, sortList: ArrayList<FilterSort>?): SearchAllResultsFragment {
            val args = Bundle()
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", query)
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE", searchTypes)
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST", sortList)
            val fragment = SearchAllResultsFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Positions matter here: openItem reads entries 0 to 3 by index, and showResults sums tagsSum
    // over all entries for the title count.
    private val typeFilters: ArrayList<FilterSearchType> = ArrayList()
    private val sortFilters: ArrayList<FilterSort> = ArrayList()
    private var loadingView: LoadingViewHelper? = null
    // performSearch replaces this instance before any search runs.
    private var searchPresenter: SearchResultPresenter = SearchResultPresenter(this)
    private var query: String = ""
    // The number of presenter callbacks to wait for before rendering. performSearch resets it to 5
    // for each search.
    private var pendingCount: Int = 5

    override fun getLayoutResId(): Int {
        return R.layout.fragment_search_all_results
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        query = arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT") ?: ""
        // A recreated view reads its arguments again, so the lists are filled afresh.
        sortFilters.clear()
        typeFilters.clear()
        // A missing value, or one that is not an ArrayList, makes the cast yield null, which
        // becomes an empty list.
        sortFilters.addAll(arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_SORT_LIST") as? ArrayList<FilterSort> ?: ArrayList())
        typeFilters.addAll(arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_TYPE") as? ArrayList<FilterSearchType> ?: ArrayList())
        initLoadingView()
        performSearch()
    }

    private fun initLoadingView() {
        loadingView = LoadingViewHelper(this)
        loadingView?.showLoading()
    }

    private fun performSearch() {
        // Each view searches with a presenter and count of its own: the last view's presenter was
        // destroyed with it, and its count already ran down.
        searchPresenter = SearchResultPresenter(this)
        pendingCount = 5
        searchPresenter.search(query)
    }

    override fun onDestroyView() {
        // The presenter is destroyed before the base class tears the view down.
        searchPresenter.destroy()
        super.onDestroyView()
    }

    override fun onBind(t: BaseFightPassItem, view: View) {
        // An item with no wrapped object opens the view-all page. An item that wraps an object
        // falls through to the when and opens by its type, and a type not listed there does
        // nothing.
        if (t.originalItem == null) openItem(t)
        when (val originalItem = t.originalItem) {
            is NLSProgram -> getFragmentCallback()?.openProgram(originalItem)
            is NLSCategory -> getFragmentCallback()?.openCategory(originalItem)
            is IFighter -> getFragmentCallback()?.openFighter(originalItem)
            is SolrProgramDoc -> getFragmentCallback()?.openProgram(originalItem)
            is SolrCategoryDoc -> getFragmentCallback()?.openCategory(originalItem)
        }
    }

    // Every SearchResultView callback counts down one shared counter. Results are rendered only
    // when it reaches exactly zero, after five calls. The counter is reset only by a new search,
    // so later callbacks do not render again.
    override fun showError(error: VolleyError?) {
        pendingCount--
        if (pendingCount == 0) showResults(error)
    }

    override fun showContent() {
        pendingCount--
        if (pendingCount == 0) showResults(null)
    }

    override fun showSearchLoading() {
        pendingCount--
        if (pendingCount == 0) showResults(null)
    }

    override fun hideSearchLoading() {
        pendingCount--
        if (pendingCount == 0) showResults(null)
    }

    override fun showSearchEmpty() {
        pendingCount--
        if (pendingCount == 0) showResults(null)
    }

    override fun showSearchResults() {
        pendingCount--
        if (pendingCount == 0) showResults(null)
    }

    override fun showSearchNoResults() {
        pendingCount--
        if (pendingCount == 0) showResults(null)
    }

    private fun showResults(error: VolleyError?) {
        // Skips building views once the fragment is detached or has no context. The countdown has
        // already reached zero by then, so nothing is shown for this search.
        if (isDetached) return
        val context: Context = context ?: return
        val path: LinearLayout = search_all_result_container
        // Old sections are removed so that a repeated render does not stack duplicate rows.
        path.removeAllViews()

        val events = searchPresenter.events
        val bouts = searchPresenter.bouts
        val fighters = searchPresenter.fighters
        val videos = searchPresenter.videos
        val collections = searchPresenter.collections

        // On screen the sections appear in the order of these blocks: fighters, events, bouts,
        // collections, videos. An empty list adds no section.
        if (fighters.isNotEmpty()) {
            val title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.menu.fighters")
            val margin = context.resources.getDimension(R.dimen.common_item_divider)
            val height = context.resources.getDimension(R.dimen.fight_pass_fighter_list_height)
            // Only the fighter row passes a divider size; events pass just a list height, and
            // bouts, collections and videos use the holder's defaults.
            val viewHolder = FightPassListItemHolder(context, path, this, title, dividerSize = margin, listHeight = height)
            path.addView(viewHolder.itemView)
            viewHolder.setItems(fighters)
        }

        if (events.isNotEmpty()) {
            val title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.fullevents")
            val height = context.resources.getDimension(R.dimen.fight_pass_event_replay_list_height)
            val viewHolder = FightPassListItemHolder(context, path, this, title, listHeight = height)
            path.addView(viewHolder.itemView)
            viewHolder.setItems(events)
        }

        if (bouts.isNotEmpty()) {
            val title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.bouts")
            val viewHolder = FightPassListItemHolder(context, path, this, title)
            path.addView(viewHolder.itemView)
            viewHolder.setItems(bouts)
        }

        if (collections.isNotEmpty()) {
            val title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.collections.features.shows")
            val viewHolder = FightPassListItemHolder(context, path, this, title)
            path.addView(viewHolder.itemView)
            viewHolder.setItems(collections)
        }

        if (videos.isNotEmpty()) {
            val title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos")
            val viewHolder = FightPassListItemHolder(context, path, this, title)
            path.addView(viewHolder.itemView)
            viewHolder.setItems(videos)
        }

        // No child views means all five lists were empty. The error may be null here, for example
        // when the last callback was showContent.
        if (path.childCount == 0) {
            loadingView?.showError(error)
        } else {
            // The title count is the sum of tagsSum over the type filters, not the number of items
            // shown. For example, filters with tagsSum 3 and 4 give "7".
            var sum: Int = 0
            for (searchType in typeFilters) {
                sum += searchType.tagsSum
            }
            val sumStr: String = sum.toString()
            val titleView: TextView = filter_result_title
            titleView.text = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.search.resultsfor",
                    mapOf("resultCount" to sumStr, "searchString" to query))
            loadingView?.showContent()
        }
    }

    /**
     * Opens the view-all results page for the item's content type.
     *
     * @param item [BaseFightPassItem]
     */
    private fun openItem(item: BaseFightPassItem) {

        // Maps the item's dataType to the item type passed to the view-all screen. For example,
        // dataType 12 gives 6, and anything outside 10 to 14 gives -1.
        val itemType = when (item.dataType) {
            10 -> 2
            11 -> 3
            12 -> 6
            13 -> 8
            14 -> 9
            else -> -1
        }

        // Only dataTypes 10, 12 and 13 carry a filter, and 11 and 14 pass null. Type 13 merges
        // entries 2 and 3, so it needs at least four type filters.
        val filterType = when (item.dataType) {
            10 -> typeFilters[0]
            12 -> typeFilters[1]
            13 -> mergeFilterTypes(typeFilters[2], typeFilters[3])
            else -> null
        }

        // The fragment's own sortFilters list is passed along with the chosen filter.
        SearchResultsViewAllActivity.start(activity, itemType, query, filterType, sortFilters)
    }

    private fun mergeFilterTypes(one: FilterSearchType?, two: FilterSearchType?): FilterSearchType? {
        // If either input is null, the result is null.
        if (one == null || two == null) return null
        val filterSearchType: FilterSearchType = FilterSearchType()
        filterSearchType.tagsSum = one.tagsSum + two.tagsSum
        val tag1 = one.tags
        val tag2 = two.tags
        // Builds the concatenation of one's tags followed by two's. For example, ["a","b"] and
        // ["c"] give ["a","b","c"], where i = 2 reads tag2[0].
        val tags = Array(tag1.size + tag2.size) { "" }
        for (i in 0 until tags.size) {
            tags[i] = if (i < tag1.size) tag1[i] else tag2[i - tag1.size]
        }
        filterSearchType.tags = tags
        // When both have filter lists, two's filters are added into one's list object, so that
        // list grows in place and becomes the result's list. Otherwise the result takes two's
        // filters, which may be null.
        var filters = one.filters
        if (filters != null && two.filters != null) {
            filters.addAll(two.filters)
        } else {
            filters = two.filters
        }
        filterSearchType.filters = filters
        return filterSearchType
    }
}
