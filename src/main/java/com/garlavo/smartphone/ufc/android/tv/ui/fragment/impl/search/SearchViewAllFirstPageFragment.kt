/*
 * Shows a paged grid of search results for one query: fighters when the page type is 6, programs
 * when it is 2. When an item is clicked, the host's callback opens it. newInstance packs the type
 * and query into arguments, and onViewCreated reads them, builds the recycler view and starts the
 * first request through the presenter. Each paging request increments pageIndex before asking for
 * the next pageSize items. Results come back through showSearchResults, showContent and showError:
 * page 0 replaces the items, later pages append, and an error rolls pageIndex back. The adapter's
 * item count decides whether the loading helper shows an empty or an error state.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.search

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.android.nlwidgetkit.customrecyclerview.INLPagingLayout
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.presenter.TVViewAllSearchResultPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.TVViewAllSearchResultView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FightPassItemAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

@PageTracking
class SearchViewAllFirstPageFragment: UFCTVBaseFragment(), INLPagingLayout.OnPagingRequestedListener, TVViewAllSearchResultView {


    /**
     * The presenter is built with this fragment as its view and is destroyed in onDestroyView.
     */
    private val presenter = TVViewAllSearchResultPresenter(this)

    private lateinit var loadingView: LoadingViewHelper
    private lateinit var contentList: NLPagingRecyclerView

    /**
     * Number of items asked for per request; loadData sends it together with pageIndex.
     */
    private val pageSize = 12
    /**
     * Zero-based page counter: onPagingRequested raises it before each request, and showError
     * lowers it again so the next attempt asks for the same page.
     */
    private var pageIndex = 0
    /**
     * Stays -1 until the arguments are read; only 6 and 2 make loadData issue a request.
     */
    private var pageType = -1
    private var searchQuery: String? = null

    private var adapter: FightPassItemAdapter? = null

    private var callback: UFCTVBaseFragment.FragmentCallback? = null

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Cleared in onDetach, so item clicks after detaching open nothing.
        callback = getCallback(UFCTVBaseFragment.FragmentCallback::class.java)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments the method returns early, so no list is built and nothing is loaded.
        val arguments = arguments ?: return
        pageType = arguments.getInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE")
        searchQuery = arguments.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT")

        setupRecyclerView()

        startLoading()
    }

    private fun setupRecyclerView() {
        val context = context ?: return
        val view = requireView();
        val recyclerView = view.findViewById<NLPagingRecyclerView>(R.id.common_content_view);

        // Page type 6 uses the common divider; every other type uses the fight pass divider.
        val spacing = if (pageType == 6) {
            6
        } else {
            2
        }

        // Column count: type 2 gives 6 columns, type 6 gives 3, and any other type gives 4.
        val gridSpan = when (pageType) {
            2 -> 6
            6 -> 3
            else -> 4
        }
        val spacingInPixels = context.run {
            if (spacing == 6) resources.getDimension(R.dimen.common_item_divider).toInt()
            else resources.getDimension(R.dimen.fight_pass_item_divider).toInt()
        }
        val itemLayoutManager = GridLayoutManager(
                activity,
                gridSpan,
                GridLayoutManager.VERTICAL,
                false
        )
        recyclerView.layoutManager = itemLayoutManager;
        recyclerView.setIndicator(R.layout.comp_refresh_layout_footer_grid_portrait)
        recyclerView.setPagingEnabled(true)
        recyclerView.setTrigger(4)
        recyclerView.setOnPagingRequestedListener(this)

        // itemListener is a property initialised when the fragment is constructed, so it already
        // exists here.
        adapter = FightPassItemAdapter(context, itemListener)

        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(RecyclerViewDivider(spacingInPixels, spacingInPixels))

        contentList = recyclerView
        // The helper wraps the recycler view and must exist before startLoading calls showLoading.
        loadingView = LoadingViewHelper(this, recyclerView)
    }

    private fun startLoading() {
        loadingView.showLoading()

        loadData()
    }


    private fun loadData() {
        // Type 6 searches fighters and type 2 searches programs, each with the same query, page
        // size and index.
        if(pageType == 6){

            presenter.searchFighters(searchQuery,pageSize,pageIndex)
        }else if(pageType == 2) {
            presenter.searchPrograms(searchQuery,pageSize, pageIndex)
        }
    }


    override fun onDestroyView() {
        presenter.destroy()

        super.onDestroyView()
    }

    override fun onDetach() {
        callback = null

        super.onDetach()
    }

    override fun getLayoutResId(): Int = R.layout.fragment_search_view_all

    override fun onPagingRequested() {
        // The index is advanced before the request, so a non-empty reply is appended rather than
        // replacing the list.
        pageIndex++
        contentList.setLoading(true)

        loadData()
    }


    override fun showSearchResults(list: MutableList<out FightPassLibraryItem>?) {
        // A null or empty page shows the error state only when nothing is listed yet; otherwise
        // the existing items stay.
        if (list.isNullOrEmpty()) {
            if(adapter?.itemCount == 0){
                showError(null)
            }
            return
        }

        contentList.setLoading(false)
        loadingView.showContent()

        // Example: the first load (index 0) sets the items, and after one paging request (index 1)
        // the reply is appended.
        if (pageIndex == 0) {
            adapter?.setItems(list)
        } else {
            adapter?.appendItems(list)
        }
    }

    override fun showContent() {
        // Replies that arrive after the fragment is detached are ignored.
        if (isDetached) return

        contentList.setLoading(false)
        if(adapter?.itemCount == 0)
            loadingView.showEmpty()
    }

    override fun showError(e: VolleyError?) {
        // The rollback happens before the detached check, so the index is restored even when the
        // view is gone.
        if (pageIndex > 0) pageIndex--
        if (isDetached) return

        contentList.setLoading(false)
        if(adapter?.itemCount == 0)
            loadingView.showError()
    }



    private val itemListener = object: DataBindingListener<BaseFightPassItem>{
        override fun onBind(item: BaseFightPassItem, view: View) {
            // The wrapped object decides the target: a SolrProgramDoc opens a program, an IFighter
            // opens a fighter, and any other type does nothing.
            val target = item.originalItem
            if (target is SolrProgramDoc) {
                callback?.openProgram(target)
            } else if (target is IFighter) {
                callback?.openFighter(target)
            }
        }

        override fun onBindWithState(item: BaseFightPassItem?, view: View, selected: Boolean) {
            super.onBindWithState(item, view, selected)

        }


    }

    companion object {
        /**
         * These keys must match the ones read in onViewCreated.
         */
        fun newInstance(pageType: Int, query: String): SearchViewAllFirstPageFragment {
            val bundle = Bundle()
            bundle.putInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", pageType)
            bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", query)

            val fragment = SearchViewAllFirstPageFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

}
