/*
 * Runs one search query against several remote feeds and turns each response into a list of
 * library items that a search view reads. `search` sends the fighter, event, collection, bout and
 * video requests. Each request's listener replaces its own public list and then calls back into
 * the view. Collections take two steps: the first request returns category ids, and a second Solr
 * category query fetches their details. All listeners share the `pendingRequests` counter, which
 * goes up when a request is issued and down in whichever callback ends it. `destroy` drops the
 * view so that later callbacks skip it.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrCategoryDoc
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.app.core.bean.SolrResult
import com.garlavo.app.core.dao.SolrDAO
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.bean.FighterDocs
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest
import com.garlavo.smartphone.ufc.android.request.SearchCollectionsRequest
import com.garlavo.smartphone.ufc.android.ui.passiveview.SearchResultView
import com.garlavo.smartphone.ufc.android.util.SolrUtil
import java.net.URLEncoder

/**
 * The view may be null from the start, and every callback reaches it through a safe call, so
 * responses keep filling the lists even when no view is attached.
 */
class SearchResultPresenter(searchResultView: SearchResultView?) : BasePresenter() {

    private var view: SearchResultView? = searchResultView
    /**
     * Counts requests still in flight. It rises once per request issued and falls in exactly one
     * of onSuccess, onError or onMessage. The two-step collections lookup counts as a single
     * request.
     */
    private var pendingRequests: Int = 0
    private val solrDao = SolrDAO()
    /**
     * Each section list is cleared and refilled as a whole by its own listener. Responses can
     * arrive in any order, so the sections can fill in a different order than `search` sends them.
     */
    val fighters = mutableListOf<FightPassLibraryItem>()
    val events = mutableListOf<FightPassLibraryItem>()
    val collections = mutableListOf<FightPassLibraryItem>()
    val bouts = mutableListOf<FightPassLibraryItem>()
    val videos = mutableListOf<FightPassLibraryItem>()

    /**
     * Row limits differ by section: events use the default of 6, bouts and videos 3, and fighters
     * 3 inside loadFighters. With an empty query every loader returns at once, so no list, counter
     * or view call changes.
     */
    fun search(query: String) {
        loadFighters(query)
        loadSearchResults(query, 2)
        loadCollections(query)
        loadSearchResults(query, 3, 3)
        loadSearchResults(query, 9, 3)
    }

    // type: 2 = events, 3 = bouts, 9 = videos
    private fun loadSearchResults(query: String, type: Int, rows: Int = 6) {
        // Returning here, before the listener is built and before the counter rises, keeps the
        // counter balanced for an empty query.
        if (TextUtils.isEmpty(query)) return
        val listener =
            object : BaseRequestListener<SolrResult.SolrProgramResult>() {
                override fun onError(error: VolleyError) {
                    // Errors still end the request, so the counter falls before the view is told.
                    pendingRequests--
                    view ?. showError(error)
                }

                // A message response is treated as a finished request that shows the content as it
                // is.
                override fun onMessage(responseType: String) {
                    pendingRequests--
                    view ?. showContent()
                }

                // A null response, or one with no response or no docs, falls back to an empty list
                // and takes the empty branch.
                override fun onSuccess(response: SolrResult.SolrProgramResult?) {
                    pendingRequests--
                    val docs = response ?. response ?. docs ?: mutableListOf()

                    // On an empty response the section list is cleared, so no items from an
                    // earlier search remain.
                    if (docs.isEmpty()) {
                        // A type other than 2, 3 or 9 clears no list here, but the view is still
                        // called.
                        when (type) {
                            2 -> events.clear()
                            3 -> bouts.clear()
                            9 -> videos.clear()
                        }
                        view?.showError(null)
                    } else {
                        // Clearing before addAll makes a second search replace the section instead
                        // of appending to it. For example, 3 docs become 4 items: the header item
                        // and then one item per doc.
                        when (type) {
                            2 -> {
                                events.clear()
                                events.addAll(buildProgramItems(docs, type))
                                view?.hideSearchLoading()
                            }
                            3 -> {
                                bouts.clear()
                                bouts.addAll(buildProgramItems(docs, type))
                                view?.showSearchNoResults()
                            }
                            9 -> {
                                videos.clear()
                                videos.addAll(buildProgramItems(docs, type))
                                view?.showSearchResults()
                            }
                        }
                    }
                }
            }

        // The type chooses which Solr search name goes into the URL. The rows limit and a start
        // offset of 0 are passed through, along with the raw query.
        when (type) {
            2 -> {
                solrDao.searchPrograms(SolrUtil.buildSearchUrl("events", rows, 0, null,
                    null, query), listener)
            }
            9 -> {
                solrDao.searchPrograms(SolrUtil.buildSearchUrl("commonSearchVideos", rows, 0, null,
                    null, query), listener)
            }
            3 -> {
                solrDao.searchPrograms(SolrUtil.buildSearchUrl("commonSearchBouts", rows, 0, null,
                    null, query), listener)
            }
        }

        // The counter rises once for the request just handed to the DAO.
        pendingRequests++
    }

    private fun loadFighters(query: String) {
        if (TextUtils.isEmpty(query)) {
            return
        }
        val params = ConfigurationManager.ConfigurationParams()
        // The query is URL-encoded here because it goes straight into the configured feed URL. The
        // single-argument encode uses the platform default charset.
        params.put("keywords", URLEncoder.encode(query))
        params.put("start", 0)
        params.put("rows", 3)
        // The URL template comes from configuration under the search feed key, with the params
        // filled in.
        val url: String = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "fighterlist", params)
        val listener = object
            : BaseRequestListener<FighterDocs>() {
            // A null response, or null fighters, is treated as an empty list.
            override fun onSuccess(response: FighterDocs?) {
                pendingRequests--
                val fighters : ArrayList<IFighter> = response ?. fighters ?: ArrayList()
                if (fighters.isEmpty()) {
                    // The `this@` label is needed because the local val `fighters` shadows the
                    // presenter's list of the same name.
                    this@SearchResultPresenter.fighters.clear()
                    view?.showError(null)
                } else {
                    this@SearchResultPresenter.fighters.clear()
                    // Type 6 is the only value buildFighterItems builds items for. Any other type
                    // would give an empty list.
                    this@SearchResultPresenter.fighters.addAll(buildFighterItems(fighters, 6))
                    view?.showSearchLoading()
                }
            }
            override fun onError(error: VolleyError) {
                pendingRequests--
                view?.showError(error)
            }

            override fun onMessage(defaultMessage: String) {
                pendingRequests--
                view?.showContent()
            }
        }
        // The counter rises before executeRequest, so a callback that arrives quickly still finds
        // the request counted.
        pendingRequests++
        executeRequest(FighterDocsRequest(url, listener))
    }

    private fun loadCollections(query: String) {
        if (TextUtils.isEmpty(query)) {
            return
        }
        val params = ConfigurationManager.ConfigurationParams()
        params.put("query", URLEncoder.encode(query))
        val url: String = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "collectionAndShows", params)
        val listener: BaseRequestListener<ArrayList<String>> = object : BaseRequestListener<ArrayList<String>>() {
            override fun onSuccess(response: ArrayList<String>?) {
                val data : ArrayList<String> = response ?: ArrayList()
                // The counter falls only on this empty path. A non-empty id list keeps the request
                // counted until the details listener in loadCollectionDetails ends it.
                if (data.isEmpty()) {
                    pendingRequests--
                    collections.clear()
                    view?.showError(null)
                } else {
                    // The second step starts only when at least one category id came back.
                    loadCollectionDetails(data)
                }
            }

            override fun onError(error: VolleyError) {
                pendingRequests--
                view?.showError(error)
            }

            override fun onMessage(defaultMessage: String) {
                pendingRequests--
                view?.showContent()
            }
        }
        pendingRequests++
        executeRequest(SearchCollectionsRequest(url, listener))
    }

    /**
     * Blank ids are dropped first, so they never produce an empty catId clause between real ones.
     */
    private fun loadCollectionDetails(list: ArrayList<String>) {
        val collection = ArrayList<String>()
        list.forEach { it ->
            if (!TextUtils.isEmpty(it)) {
                collection.add(it)
            }
        }
        // Builds a Solr OR filter with spaces already encoded as %20. For example, ids "12" and
        // "34" give (catId:12)%20OR%20(catId:34).
        val catIds = collection.joinToString(prefix = "(catId:", separator = ")%20OR%20(catId:", postfix = ")")
        val params : ConfigurationManager.ConfigurationParams = ConfigurationManager.ConfigurationParams()
        params.put("catIds", catIds)
        val url = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search",
            "collectionAndShowsList", params)

        val listener = object : BaseRequestListener<SolrResult.SolrCategoryResult>() {
            override fun onSuccess(response: SolrResult.SolrCategoryResult?) {
                // This decrement ends the single count that loadCollections added for the whole
                // two-step lookup.
                pendingRequests--
                val docs = response ?. response ?. docs ?: mutableListOf()
                if (docs.isEmpty()) {
                    collections.clear()
                    view?.showError(null)
                } else {
                    collections.clear()
                    // Type 8 is the only value buildCollectionItems handles, so it must match the
                    // branch there.
                    collections.addAll(buildCollectionItems(docs, 8))
                    view?.showSearchEmpty()
                }
            }

            override fun onError(error: VolleyError) {
                pendingRequests--
                view?.showError(error)
            }

            override fun onMessage(defaultMessage: String) {
                pendingRequests--
                view?.showContent()
            }
        }
        solrDao.searchCategories(url, listener)
    }

    /**
     * Only type 8 produces items; any other type returns an empty list. A header item comes first,
     * then one item per doc, and every item carries the same localized header title.
     */
    private fun buildCollectionItems(docs: List<SolrCategoryDoc>, type: Int): List<FightPassLibraryItem> {
        val items = ArrayList<FightPassLibraryItem>()
        when (type) {
            8 -> {
                val headerItem = FightPassLibraryItem()
                headerItem.setDataType(13)
                headerItem.setItemViewType(103)
                items.add(headerItem)

                val headerTitle = ConfigurationManager.NLConfigurations.NLLocalization
                    .getString("nl.p.search.collections.features.shows")

                docs.forEach { solrCategoryDoc ->
                    items.add(createCollectionItem(solrCategoryDoc, 8, headerTitle))
                }
            }
        }

        return items
    }

    /**
     * Each supported type gives a header item with its own data and view types, then one item per
     * doc. Event items use item view type 7, while bouts and videos keep the default of 1. An
     * unknown type returns an empty list.
     */
    private fun buildProgramItems(docs: List<SolrProgramDoc>, type: Int): List<FightPassLibraryItem> {
        val items = ArrayList<FightPassLibraryItem>()
        when (type) {
            2 -> {
                val headerItem = FightPassLibraryItem()
                headerItem.setDataType(10)
                headerItem.setItemViewType(104)
                items.add(headerItem)

                val headerTitle = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.events")

                docs.forEach { solrProgramDoc ->
                    items.add(createProgramItem(solrProgramDoc, 2, headerTitle, 7))
                }
            }
            3 -> {
                val headerItem = FightPassLibraryItem()
                headerItem.setDataType(11)
                headerItem.setItemViewType(103)
                items.add(headerItem)

                val headerTitle = ConfigurationManager.NLConfigurations.NLLocalization
                    .getString("nl.p.fightpassfightlibrary.bouts")

                docs.forEach { solrProgramDoc ->
                    items.add(createProgramItem(solrProgramDoc, 3, headerTitle))
                }
            }
            9 -> {
                val headerItem = FightPassLibraryItem()
                headerItem.setDataType(14)
                headerItem.setItemViewType(103)
                items.add(headerItem)

                val headerTitle = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.search.videos")

                docs.forEach { solrProgramDoc ->
                    items.add(createProgramItem(solrProgramDoc, 9, headerTitle))
                }
            }
        }

        return items
    }

    /**
     * For type 6, a header item is followed by one item per fighter, all sharing the localized
     * fighters title. Any other type yields an empty list.
     */
    private fun buildFighterItems(list: List<IFighter>, type: Int): List<FightPassLibraryItem> {
        val items = ArrayList<FightPassLibraryItem>()
        if (type == 6) {
            val headerItem = FightPassLibraryItem()
            headerItem.setDataType(12)
            headerItem.setItemViewType(105)
            items.add(headerItem)

            val headerTitle = ConfigurationManager.NLConfigurations
                .NLLocalization.getString("nl.p.search.fighters")

            list.forEach { fighter ->
                items.add(createFighterItem(
                    fighter, type,
                    headerTitle
                ))
            }
        }
        return items
    }

    /**
     * The image comes from the image manager, looked up by the doc's category id rather than a
     * field on the doc.
     */
    private fun createCollectionItem(doc: SolrCategoryDoc, type: Int, headerName: String?)
            : FightPassLibraryItem {
        val item = FightPassLibraryItem()
        item.setTitle(doc.getName())
        item.setDataType(type)
        item.setOriginalItem(doc)
        item.setItemViewType(1)
        item.setHeaderName(headerName)
        item.setImage(NLImageManager.getInstance().getCategoryMiddleImage(doc.getCatId()))
        return item
    }

    /**
     * The program code is used as the subtitle, and the doc itself is kept as the original item
     * for later use.
     */
    private fun createProgramItem(doc: SolrProgramDoc, type: Int, headerName: String? = null,
                           itemViewType: Int = 1): FightPassLibraryItem {
        val item = FightPassLibraryItem()
        item.setTitle(doc.getName())
        item.setSubTitle(doc.getProgramCode())
        item.setImage(doc.getImage())
        item.setOriginalItem(doc)
        item.setDataType(type)
        item.setItemViewType(itemViewType)
        item.setHeaderName(headerName)
        return item
    }

    /**
     * Only the fighter object, type, view type and header are set; no title or image is copied
     * from the fighter.
     */
    private fun createFighterItem(fighter: IFighter, type: Int, headerName: String?): FightPassLibraryItem {
        val item = FightPassLibraryItem()
        item.setOriginalItem(fighter)
        item.setDataType(type)
        item.setItemViewType(5)
        item.setHeaderName(headerName)
        return item
    }

    /**
     * The view is cleared first so that callbacks arriving after destroy skip all view calls. Then
     * the DAO is released and the base class cleans up.
     */
    override fun destroy() {
        view = null
        solrDao.release()
        super.destroy()
    }
}
