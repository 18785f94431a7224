/*
 * Shows one category's programs and sub-categories in a four-column paging grid, and plays or
 * opens the item the user picks. newInstance flattens a category response into
 * FightPassCategoryItem entries and stores them in the arguments, together with the paging, seo
 * name and style. onViewCreated builds the grid and passes those arguments to applyCategoryData.
 * When the paging reports further pages, a presenter is created, and both the grid's paging
 * listener and the retry button call loadCurrentPage. The results come back through passView and
 * are appended to the adapter. For the "season" type, programs are also collected in
 * seasonPrograms, so a picked program plays with that list as its playlist.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import android.view.View
import com.android.volley.VolleyError
import com.garlavo.android.nlwidgetkit.customrecyclerview.INLPagingLayout
import com.garlavo.android.nlwidgetkit.customrecyclerview.NLPagingRecyclerView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.bean.NLSProgramPaging
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassCategoryPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassCategoryPassView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.DetailCategoryVideosAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.TVFightPassUtil
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingLayout
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.RecyclerViewDivider

class CategoryDetailVideosFragment : UFCTVBaseFragment() {
    private var loadingHelper: LoadingViewHelper? = null
    private var recyclerView: NLPagingRecyclerView? = null
    private var adapter: DetailCategoryVideosAdapter? = null

    private var seoName: String? = null
    /**
     * Replaced by each response in showCategoryPrograms, and loadCurrentPage sends whatever object
     * is held here.
     */
    private var paging: NLSProgramPaging? = null
    /**
     * Non-null only when applyCategoryData saw more pages; while it is null, showError and
     * showContent do nothing.
     */
    private var pagingLoadingHelper: LoadingViewHelper? = null
    private var type: String? = null                        //视频分类，eg: season
    /**
     * Holds only the list given to applyCategoryData, since appended pages go to the adapter
     * alone; it is handed on when a sub-category is opened.
     */
    private val items = ArrayList<FightPassCategoryItem>()   //视频数据
    /**
     * When non-empty, a picked program plays with this list as a season playlist.
     */
    private val seasonPrograms = ArrayList<NLSProgram>()  // season video list

    private var presenter: FightPassCategoryPresenter? = null

    private val passView: FightPassCategoryPassView = object : FightPassCategoryPassView {
        override fun showCategoryPrograms(response: NLSCategoryProgramsResponse, isRefresh: Boolean, hasMore: Boolean) {
            paging = response.paging
            // The rootView label lets setLoading and setMore reach the recycler view inside the
            // adapter's apply block, where this is the adapter.
            recyclerView?.apply   rootView@{
                this@CategoryDetailVideosFragment.adapter?.apply {
                    // A response without programs still clears the loading state and updates the
                    // more flag.
                    val list = response.programs ?: emptyList<NLSProgram>()
                    addItems(TVFightPassUtil.buildCategoryItems(list, response.name, response.id))
                    if ("season" == type) {
                        // Appended in the same order as the grid so the season playlist follows
                        // the rows.
                        seasonPrograms.addAll(list)
                    }

                    this@rootView.setLoading(false)
                    this@rootView.setMore(hasMore)
                }
            }
        }

        override fun showError(error: VolleyError?) {
            pagingLoadingHelper?.showError()
        }

        override fun showContent() {
            pagingLoadingHelper?.hideLoading()
        }
    }

    //分页触发器  重新加载加载当前页
    private val pagingListener =
        INLPagingLayout.OnPagingRequestedListener { // Refresh
        // Puts the grid into its loading state and shows the indicator's progress before the
        // request starts.
        recyclerView?.setLoading(true)
        pagingLoadingHelper?.showLoading()
        // Reload current page
        loadCurrentPage() }

    override fun getLayoutResId(): Int {
        return com.garlavo.smartphone.ufc.android.tv.R.layout.fragment_category_detail_videos
    }


    fun initViews() {
        loadingHelper = LoadingViewHelper(this, com.garlavo.smartphone.ufc.android.R.id.category_videos_recycler_view)

        //分页刷新视频列表
        recyclerView = view?.findViewById(com.garlavo.smartphone.ufc.android.tv.R.id.category_videos_recycler_view)
        recyclerView?.apply {
            // Four items per row.
            layoutManager = GridLayoutManager(this@CategoryDetailVideosFragment.context, 4)
            // activity!! throws if the fragment is detached; initViews is called from
            // onViewCreated, where the fragment is attached.
            val dividerSize = activity!!.resources.getDimensionPixelOffset(com.garlavo.smartphone.ufc.android.tv.R.dimen.category_item_divider_height)
            addItemDecoration(RecyclerViewDivider(dividerSize, dividerSize))

            // dataBindingListener is declared further down but is already set here, because
            // property initialisers run at construction and initViews runs later.
            this@CategoryDetailVideosFragment.adapter = DetailCategoryVideosAdapter(activity!!, dataBindingListener)
            setAdapter(this@CategoryDetailVideosFragment.adapter)
        }

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        // The local items shadows the field, and the list elements are cast without any check.
        val items = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_LIST")
        if (items is List<*>) {
            // A missing paging, or one that is not an NLSProgramPaging, becomes null, which
            // hasMorePages treats as no further pages.
            applyCategoryData(items as List<FightPassCategoryItem>, arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_PAGING") as? NLSProgramPaging,
                arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_SEO_NAME"), arguments?.getString("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_TYPE"))
        }
    }

    override fun onDestroyView() {
        // Once the presenter and views are dropped, later passView callbacks do nothing, because
        // they go through these nullable fields.
        presenter?.destroy()
        presenter = null
        pagingLoadingHelper = null
        loadingHelper = null
        recyclerView = null
        adapter = null
        super.onDestroyView()
    }

    /**
     * handle category programs
     *
     *  @param items the video list，视频数据源
     *  @param paging the paging，paging对象
     */
    private fun applyCategoryData(items: List<FightPassCategoryItem>, paging: NLSProgramPaging?, seoName: String?, type: String?) {
        // Cache season programs
        seasonPrograms.clear()
        // Only items whose originalItem is an NLSProgram are cached and sub-categories are
        // skipped; for any other type the list stays empty, so programs play alone.
        if ("season" == type) {
            items.forEach {
                (it.originalItem as? NLSProgram)?.apply {
                    seasonPrograms.add(this)
                }
            }
        }

        //Add data
        this.items.clear()
        this.items.addAll(items)

        this.paging = paging
        this.seoName = seoName
        this.type = type
        // The adapter gets the same list that was passed in, not the copy held in this.items.
        adapter?.setItems(items)

        // Update ui
        if (items.isEmpty()) {
            // An empty list shows the error state instead of the grid.
            loadingHelper?.showError()
        } else {
            loadingHelper?.showContent()
        }

        recyclerView?.apply {
            if (hasMorePages(paging)) {    // More pages to load
                setMore(true)

                //加载下一页网络数据
                presenter = FightPassCategoryPresenter(passView)

                // The indicator has to be set before the helper below wraps it as its loading
                // view.
                setIndicator(com.garlavo.smartphone.ufc.android.tv.R.layout.comp_loading_layout)
                setPagingEnabled(true)
                setTrigger(4)    //分页刷新触发器
                setOnPagingRequestedListener(pagingListener)

                //加载下一页网络数据的进度显示器
                pagingLoadingHelper = LoadingViewHelper(indicator, null)
                // Retry after a failed page repeats the same request with the current paging.
                pagingLoadingHelper?.setRetry("", ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.ui.retry"),
                    object : LoadingLayout.OnRetryListener {
                        override fun onRetry() {
                            loadCurrentPage()
                        }
                    })

            } else {
                // Without more pages there is no indicator helper, so passView's error and content
                // calls are ignored.
                pagingLoadingHelper = null
            }
        }
    }

    //加载当前页
    private fun loadCurrentPage() {
        // Sends nothing unless seoName, paging and presenter are all set.
        seoName?.apply name@{
            paging?.apply {
                presenter?.loadCategoryPrograms(this@name, this)
            }
        }
    }

    private fun hasMorePages(paging: NLSProgramPaging?): Boolean {
        // True while pageNumber is below totalPages: page 1 of 3 gives true, while page 3 of 3 or
        // a null paging gives false.
        return paging?.run { pageNumber < totalPages } ?: false
    }


    private val dataBindingListener = object : DataBindingListener<FightPassCategoryItem> {
        // Only the item's originalItem decides the action: programs play, categories open, and any
        // other type is ignored.
        override fun onBind(model: FightPassCategoryItem, view: View) {
            model.originalItem?.apply {
                when (this) {
                    is NLSProgram -> {      // Play video，视频数据
                        // Outside a season there is no playlist, so the program plays by itself.
                        if (seasonPrograms.isEmpty()) {
                            getFragmentCallback()?.playProgram(this)
                        } else {
                            getFragmentCallback()?.playProgram(this, TVPlayListManager.PlayListType.SEASON_VIDEO, seasonPrograms)
                        }
                    }
                    is NLSCategory -> {      // Redirect to category details page
                        // Opens the sub-category and passes along the items this fragment was
                        // first given.
                        getFragmentCallback()?.openCategory(this, this@CategoryDetailVideosFragment.items)
                    }
                }
            }
        }

    }

    companion object {
        /**
         * The bundle keys must match the ones read in onViewCreated; the response style becomes
         * the type that is compared with "season".
         */
        fun newInstance(response: NLSCategoryProgramsResponse): CategoryDetailVideosFragment {
            val fragment = CategoryDetailVideosFragment()
            val bundle = Bundle()
            bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_SEO_NAME", response.seoName)
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_LIST", buildItems(response))
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_PAGING", response.paging)
            bundle.putString("com.garlavo.intent.extra.EXTRA_KEY_CATEGORY_TYPE", response.style)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Programs come first, then sub-categories, and both are tagged with the response's name
         * and id; a null list adds nothing.
         */
        private fun buildItems(response: NLSCategoryProgramsResponse): ArrayList<FightPassCategoryItem> {
            val items = ArrayList<FightPassCategoryItem>()
            val programs = response.programs
            val subCategories = response.subCategories

            programs?.apply {
                // 1.1 Add programs first, 这里注意一点，首先将原始NLSProgram对象转成一个FightPassCategoryItem对象，在转给adapter
                items.addAll(TVFightPassUtil.buildCategoryItems(this, response.name, response.id))
            }

            // 1.2 Add sub categories then
            subCategories?.apply {
                //一样，转成FightPassCategoryItem
                items.addAll(TVFightPassUtil.buildCategoryItems(this, response.name, response.id))
            }

            return items
        }
    }

}
