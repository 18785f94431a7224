/*
 * Shows a horizontally scrolling, paged list of programs fetched through a presenter, and opens a
 * program when the adapter reports one through the item listener. When the view is created, the
 * arguments are read and the views are built, and then reloadContent resets paging and requests
 * the first page. Each paging request from the list moves offset forward by pageSize and requests
 * the next page. The presenter answers through showViewAll, showContent or showError, which use
 * offset, isLoadingMore and presenter.totalCount to update the loading view, the paging footer and
 * the result count shown by a BaseViewAllMasterFragment parent.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.viewall

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.customrecyclerview.INLPagingLayout
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem
import com.garlavo.smartphone.ufc.android.presenter.fightpass.FightPassViewAllPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.ViewAllAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.passiveview.fightpass.FightPassViewAllView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

class ViewAllContentFragment : UFCTVBaseFragment(), INLPagingLayout.OnPagingRequestedListener, FightPassViewAllView {

    companion object {

        /**
         * The keys written here must match the ones readArguments reads back.
         */
        fun newInstance(pageType: Int, filterTags: String, sort: String, query: String, isSearchResult: Boolean, isOrganization: Boolean): ViewAllContentFragment {
            val args = Bundle()
            args.putInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", pageType)
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_FILTER_TAGS", filterTags)
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_SORT_INFORMATION", sort)
            args.putBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_SEARCH_RESULT", isSearchResult)
            args.putString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", query)
            args.putBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", isOrganization)
            val fragment = ViewAllContentFragment()
            fragment.arguments = args
            return fragment
        }

    }

    private var adapter: ViewAllAdapter? = null
    private lateinit var contentList: NLPagingRecyclerView
    private lateinit var loadingView: LoadingViewHelper
    private lateinit var presenter: FightPassViewAllPresenter

    /**
     * Start index of the latest requested page: reset to 0 on reload, raised by pageSize on
     * paging, and lowered again when a paging request fails.
     */
    private var offset = 0
    /**
     * Set to true only in onPagingRequested and cleared only by reloadContent, so every callback
     * after the first paging request is treated as a paging result.
     */
    private var isLoadingMore = false
    private var isOrganization = false
    private var isSearchResult = false
    private var filterTags = ""

    private var pageType = -1
    private var sortInfo = ""
    /**
     * Number of items requested per page; hasMore and the offset arithmetic both depend on it.
     */
    private val pageSize = 12

    private var searchQuery = ""

    /**
     * Dispatches on the runtime type of originalItem. Other types are ignored, and nothing happens
     * if getFragmentCallback returns null.
     */
    private val itemListener = object : DataBindingListener<FightPassViewAllItem> {
        override fun onBind(item: FightPassViewAllItem, view: View) {
            val bindItem = item.originalItem
            when (bindItem) {
                is NLSProgram                                           -> {
                    getFragmentCallback()?.openProgram(bindItem)
                }
                is SolrProgramDoc -> getFragmentCallback()?.openProgram(bindItem)
            }
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        readArguments()
        initViews()
        // This must run after initViews, because reloadContent uses the lateinit presenter,
        // loadingView and contentList that initViews assigns.
        reloadContent(pageType, filterTags, sortInfo)
    }

    private fun readArguments() {
        // With no arguments, every field keeps its initializer default.
        arguments?.let {
            pageType = it.getInt("com.garlavo.intent.extra.EXTRA_KEY_PAGE_TYPE", -1)
            filterTags = it.getString("com.garlavo.intent.extra.EXTRA_KEY_FILTER_TAGS", "")
            sortInfo = it.getString("com.garlavo.intent.extra.EXTRA_KEY_SORT_INFORMATION", "")
            isSearchResult = it.getBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_SEARCH_RESULT", false)
            searchQuery = it.getString("com.garlavo.intent.extra.EXTRA_KEY_SEARCH_QUERY_TEXT", "")
            isOrganization = it.getBoolean("com.garlavo.intent.extra.EXTRA_KEY_IS_ORGANIZATION", false)
        }
    }

    private fun initViews() {
        loadingView = LoadingViewHelper(this, R.id.content_list)
        presenter = FightPassViewAllPresenter(this)

        // Throws if the layout has no view with this id.
        contentList = findView<NLPagingRecyclerView>(R.id.content_list)!!
        contentList.setIndicator(R.layout.comp_refresh_layout_footer_grid_portrait)
        contentList.setPagingEnabled(true)
        contentList.setOnPagingRequestedListener(this)
        val divider = resources.getDimension(R.dimen.common_recycle_view_item_divider).toInt()
        contentList.addItemDecoration(RecyclerViewDivider(divider, divider))
    }

    fun reloadContent(pageType: Int, queryTags: String, sort: String) {
        // Without an attached activity no layout manager can be built, so no state is reset and no
        // request is sent.
        val activity = activity ?: return

        presenter.cancelRequests()
        loadingView.showLoading()

        offset = 0
        isLoadingMore = false
        // Leaves the adapter with zero items, so the next non-empty result goes through setItems
        // instead of addItems. The adapter is still null before the first non-empty result.
        adapter?.clearItems()

        this.pageType = pageType
        adapter?.setDateType(this.pageType)
        this.filterTags = queryTags
        this.sortInfo = sort
        // Page types 3 and 4 use a two-row horizontal grid. Every other type uses a single
        // horizontal row.
        if (this.pageType == 3 || this.pageType == 4) {
            val layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.HORIZONTAL, false)
            contentList.layoutManager = layoutManager
        } else {
            val layoutManager = FocusOffsetLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            contentList.layoutManager = layoutManager
        }

        // searchQuery, isSearchResult and isOrganization still come from the arguments, because
        // reload never changes them.
        presenter.searchPrograms(pageType, pageSize, offset, filterTags, sort, searchQuery, isSearchResult, isOrganization)
    }

    override fun showContent() {
        if (isDetached) {
            return
        }

        // On a first load this path shows the empty state. On a paging load it only stops the
        // footer indicator.
        if (!isLoadingMore) {
            loadingView.showEmpty()
        }

        if (isLoadingMore) {
            contentList.setLoading(false)
        }

        contentList.setMore(hasMore())

        // Reports a count of 0 to the parent.
        updateParentCount(true)
    }

    override fun showViewAll(fightPassViewAllItems: MutableList<FightPassViewAllItem>?) {
        if (isDetached) {
            return
        }

        // A null or empty list on a first load is routed to showError. During paging it changes
        // nothing.
        if (!fightPassViewAllItems.isNullOrEmpty()) {
            loadingView.hideLoading()

            if (isLoadingMore) {
                contentList.setLoading(false)
            }

            if (adapter == null) {
                val activity = activity ?: return
                adapter = ViewAllAdapter(activity, itemListener, pageType)
                contentList.setAdapter(adapter)
            }

            // A count of 0, meaning a fresh adapter or one cleared by reload, replaces the items.
            // Any other count appends the page.
            if (adapter?.getItemCount() == 0) {
                adapter?.setItems(fightPassViewAllItems)
            } else {
                adapter?.addItems(fightPassViewAllItems)
            }

            contentList.setMore(hasMore())
            updateParentCount(false)
        } else {
            if (!isLoadingMore) {
                showError(null)
            }
        }
    }

    override fun showError(volleyError: VolleyError?) {
        if (isDetached) {
            return
        }

        if (!isLoadingMore) {
            loadingView.showError()
        }

        // Undoing the offset step makes the next paging request retry the same page. For example,
        // a failed request at offset 24 returns offset to 12, and the next paging request asks for
        // 24 again.
        if (isLoadingMore) {
            contentList.setLoading(false)
            offset -= pageSize
        }

        contentList.setMore(hasMore())

        updateParentCount(true)
    }

    /**
     * Passing true reports 0 to the parent instead of presenter.totalCount. Parents of any other
     * type are left untouched.
     */
    private fun updateParentCount(error: Boolean) {
        val parent = parentFragment
        if (parent is BaseViewAllMasterFragment) {
            if (error) {
                parent.updateResultCount(0)
            } else {
                parent.updateResultCount(presenter.totalCount)
            }
        }
    }

    private fun hasMore(): Boolean {
        // True while the page after the current one starts before totalCount. For example, with
        // totalCount 30, offset 12 gives 24 < 30, which is true, and offset 24 gives 36 < 30,
        // which is false.
        return offset + pageSize < presenter.totalCount
    }

    override fun onPagingRequested() {
        // offset is raised before the request, so the presenter receives the start of the new
        // page.
        contentList.setLoading(true)
        isLoadingMore = true
        offset += pageSize
        presenter.searchPrograms(pageType, pageSize, offset, filterTags, sortInfo, searchQuery, isSearchResult, isOrganization)
    }

    override fun onDestroyView() {
        // The presenter is destroyed before the view is torn down.
        presenter.destroy()
        super.onDestroyView()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_view_all_fight_library
    }
}
