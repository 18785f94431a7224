package com.garlavo.smartphone.ufc.android.tv.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.app.core.bean.SolrResult
import com.garlavo.app.core.dao.PersonalizationDAO
import com.garlavo.app.core.dao.SolrDAO
import com.garlavo.app.core.dao.VideosDAO
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.services.response.NLSProgramsResponse
import com.garlavo.smartphone.ufc.android.bean.FighterRanks
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.request.FighterRanksRequest
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassLibraryView
import com.garlavo.smartphone.ufc.android.util.SolrUtil

/**
 * view is a nullable var so that destroy can detach it, and every callback reaches it through ?.
 * so a detached view simply receives nothing.
 */
class FightPassLibraryPresenter(private var view: FightPassLibraryView?) : BasePresenter() {

    /**
     * A DATA_TYPE value names the section in every showItemCount and showErrorCode call and is
     * also stored as each item's dataType, while ITEM_VIEW values go into itemViewType.
     */
    companion object {

        //FightPass Library UI Items with actual data
        const val DATA_TYPE_LEAGUES = 1
        const val DATA_TYPE_LATEST_EVENTS = 2
        const val DATA_TYPE_TOP_BOUTS = 3
        const val DATA_TYPE_RECOMMENDED = 4
        const val DATA_TYPE_TOP_FIGHTERS = 6

        const val ITEM_VIEW_ITEM = 1
        const val ITEM_VIEW_FIGHTER = 5
        const val ITEM_VIEW_CATEGORY = 103
        const val ITEM_VIEW_SEARCH = 104
    }

    /**
     * Each presenter creates its own DAOs, and destroy calls reload on all three.
     */
    private val videosDAO = VideosDAO()
    private val solrDAO = SolrDAO()
    private val personalizationDAO = PersonalizationDAO()

    //FightPass Library UI Items sections
    private val categoryItems = mutableListOf<FightPassLibraryItem>()
    /**
     * This list and the section lists around it each belong to one section, and the view's show
     * method is given the list object itself, so a later clear and addAll on reload changes the
     * same object the view already holds.
     */
    private val replayItems = mutableListOf<FightPassLibraryItem>()
    private val boutItems = mutableListOf<FightPassLibraryItem>()
    private val recommendedItems = mutableListOf<FightPassLibraryItem>()
    private val topFighterItems = mutableListOf<FightPassLibraryItem>()

    /**
     * Callbacks can arrive in any order, so the view must accept sections one at a time, and a
     * section whose request never starts produces no view call at all.
     */
    fun loadAll() {
        loadCategories()
        loadEventReplays()
        loadBouts()
        loadRecommended()
        loadFighterRanks()
    }

    /**
     * @see [NLSSeoCategoryProgramsRequest]
     */
    private fun loadCategories() {
        // Once destroy has nulled the view, no new request is started.
        view ?: return
        // The subcategories of the "ORGANIZATIONS" category become the league row.
        videosDAO.getCategoryPrograms(NLSSeoCategoryProgramsRequest("ORGANIZATIONS"),
                object : BaseRequestListener<NLSCategoryProgramsResponse>() {
                    override fun onSuccess(response: NLSCategoryProgramsResponse?) {
                        // A null response and an empty list are both treated like a network error,
                        // giving showItemCount rather than showErrorCode.
                        val subCategories = (response?.subCategories ?: listOf())
                        if (subCategories.isEmpty()) {
                            view?.showItemCount(DATA_TYPE_LEAGUES)
                            return
                        }

                        categoryItems.clear()
                        categoryItems.addAll(createCategoryItems(subCategories, DATA_TYPE_LEAGUES))
                        view?.showLeagueItems(categoryItems)
                    }

                    override fun onError(error: VolleyError) {
                        view?.showItemCount(DATA_TYPE_LEAGUES)
                    }

                    // onFailed is reported through showErrorCode, kept apart from the
                    // showItemCount path that onError takes.
                    override fun onFailed(defaultMessage: String) {
                        view?.showErrorCode(DATA_TYPE_LEAGUES)
                    }
                })
    }

    private fun loadEventReplays() {
        view ?: return
        // The Solr query URL is built from this key by SolrUtil; the bouts section uses the same
        // flow with a different key.
        val requestUrl = SolrUtil.buildProgramUrl("flEventReplays")
        val requestListener = object : BaseRequestListener<SolrResult.SolrProgramResult>() {
            override fun onError(error: VolleyError) {
                view?.showItemCount(DATA_TYPE_LATEST_EVENTS)
            }

            override fun onFailed(defaultMessage: String) {
                view?.showErrorCode(DATA_TYPE_LATEST_EVENTS)
            }

            override fun onSuccess(result: SolrResult.SolrProgramResult?) {
                // A null result, response or docs list all collapse to an empty list and end in
                // showItemCount.
                val docs = result?.response?.docs ?: listOf()
                if (docs.isEmpty()) {
                    view?.showItemCount(DATA_TYPE_LATEST_EVENTS);
                    return
                }

                replayItems.clear()
                // createDocItems puts one header marker item first, so 3 docs become 4 items.
                replayItems.addAll(createDocItems(docs, DATA_TYPE_LATEST_EVENTS))
                view?.showEventReplayItems(replayItems)
            }
        }

        solrDAO.searchPrograms(requestUrl, requestListener)
    }

    private fun loadBouts() {
        view ?: return
        // Same flow as loadEventReplays, differing only in the query key, the DATA_TYPE and the
        // show method.
        val requestUrl = SolrUtil.buildProgramUrl("flBouts")
        val requestListener = object : BaseRequestListener<SolrResult.SolrProgramResult>() {
            override fun onError(error: VolleyError) {
                view?.showItemCount(DATA_TYPE_TOP_BOUTS)
            }

            override fun onFailed(defaultMessage: String) {
                view?.showErrorCode(DATA_TYPE_TOP_BOUTS)
            }

            override fun onSuccess(result: SolrResult.SolrProgramResult?) {
                val docs = result?.response?.docs ?: listOf()
                if (docs.isEmpty()) {
                    view?.showItemCount(DATA_TYPE_TOP_BOUTS);
                    return
                }

                boutItems.clear()
                boutItems.addAll(createDocItems(docs, DATA_TYPE_TOP_BOUTS))
                view?.showBoutItems(boutItems)
            }
        }

        solrDAO.searchPrograms(requestUrl, requestListener)
    }

    /**
     * @see [PersonalizationDAO.listRecommended]
     */
    private fun loadRecommended() {
        // Unlike the other loaders, this one checks only authentication and not the view; when not
        // authenticated, no request is made and the view gets nothing for this section, not even
        // showItemCount.
        if (!APIManager.getDefault().isAuthenticated()) return
        // The "program" and 12 arguments are passed unchanged to
        // PersonalizationDAO.listRecommended.
        personalizationDAO.listRecommended("program", 12,
                object : BaseRequestListener<NLSProgramsResponse>() {
                    override fun onSuccess(response: NLSProgramsResponse?) {
                        val programs = response?.programs ?: listOf()
                        if (programs.isEmpty()) {
                            view?.showItemCount(DATA_TYPE_RECOMMENDED)
                            return
                        }
                        recommendedItems.clear()
                        recommendedItems.addAll(createProgramItems(programs, DATA_TYPE_RECOMMENDED))
                        view?.showRecommendedItems(recommendedItems)
                    }

                    override fun onError(error: VolleyError) {
                        view?.showItemCount(DATA_TYPE_RECOMMENDED)
                    }

                    override fun onFailed(defaultMessage: String) {
                        view?.showErrorCode(DATA_TYPE_RECOMMENDED)
                    }
                })

    }

    /**
     * @see [FighterRanksRequest]
     */
    private fun loadFighterRanks() {
        view ?: return
        // The ranking feed URL comes from configuration under "nl.feed.ranking".
        val feedUrl = NLConfigurations.getUrl("nl.feed.ranking")
        executeRequest(FighterRanksRequest(feedUrl, object : BaseRequestListener<FighterRanks>() {
            override fun onSuccess(ranks: FighterRanks?) {
                // A null ranks object or an empty weightList both lead to showItemCount.
                val allWeights = (ranks?.weightList ?: listOf())
                if (allWeights.isEmpty()) {
                    view?.showItemCount(DATA_TYPE_TOP_FIGHTERS)
                    return
                }

                // Null names and the "Pound-for-Pound" list are dropped, so ["Flyweight", null,
                // "Pound-for-Pound"] becomes ["Flyweight"].
                val fightingRankWeightNames = allWeights.filterNotNull()
                        .filter { it != "Pound-for-Pound" }

                val allFighters = arrayListOf<List<IFighter>>()
                for (name in fightingRankWeightNames) {
                    // A weight name that getRanks maps to null is skipped rather than stopping the
                    // loop.
                    val fighters = ranks?.getRanks(name) ?: continue
                    allFighters.add(fighters)
                }

                // Keeps the weightList order and only champions. If no weight has a champion, this
                // list is empty and the view still gets showTopFighterItems with no items, not
                // showItemCount.
                val sortedFighters = allFighters.flatten()
                        .filter { it != null && it.isChamp }

                topFighterItems.clear()
                // Champions are turned into fighter items, and the list passed on is empty when
                // none were found.
                topFighterItems.addAll(createFighterItems(sortedFighters, DATA_TYPE_TOP_FIGHTERS))
                view?.showTopFighterItems(topFighterItems)
            }

            override fun onError(error: VolleyError) {
                view?.showItemCount(DATA_TYPE_TOP_FIGHTERS)
            }

            override fun onFailed(defaultMessage: String) {
                view?.showErrorCode(DATA_TYPE_TOP_FIGHTERS)
            }
        }))
    }

//==================================================================================================

    private fun createCategoryItems(items: List<NLSCategory>, type: Int): List<FightPassLibraryItem> {
        // Only DATA_TYPE_LEAGUES produces items, and any other type returns an empty list; the
        // localized header is looked up once per call and shared by every item.
        val libraryItems = mutableListOf<FightPassLibraryItem>()
        when (type) {
            DATA_TYPE_LEAGUES -> {
                val leagueHeaderName = NLLocalization.getString("nl.p.fightpassfightlibrary.leagues")
                for (item in items) {
                    val libraryItem = toCategoryItem(item, DATA_TYPE_LEAGUES, leagueHeaderName)
                    libraryItems.add(libraryItem)
                }
            }

            else -> { // no-op
            }
        }
        return libraryItems
    }

    /**
     * For each known type the output starts with a marker item that has no title or source object,
     * only a dataType and itemViewType; the doc items follow in Solr order.
     */
    private fun createDocItems(items: List<SolrProgramDoc>, type: Int): List<FightPassLibraryItem> {
        val docItems = mutableListOf<FightPassLibraryItem>()
        when (type) {

            DATA_TYPE_LATEST_EVENTS -> {
                // The replay marker takes dataType 10 with ITEM_VIEW_SEARCH, while the doc items
                // after it use item view type 7.
                val libraryItem = FightPassLibraryItem()
                libraryItem.dataType = 10
                libraryItem.itemViewType = ITEM_VIEW_SEARCH
                docItems.add(libraryItem)

                for (item in items) {
                    // Doc items get a null headerName, unlike leagues, recommended and fighters,
                    // which carry a localized header.
                    val docItem = toDocItem(item, DATA_TYPE_LATEST_EVENTS, null, 7)
                    docItems.add(docItem)
                }
            }

            DATA_TYPE_TOP_BOUTS -> {
                // The bout marker takes dataType 11 with ITEM_VIEW_CATEGORY, and its doc items use
                // view type 1, the same value as ITEM_VIEW_ITEM.
                val libraryItem = FightPassLibraryItem()
                libraryItem.dataType = 11
                libraryItem.itemViewType = ITEM_VIEW_CATEGORY
                docItems.add(libraryItem)

                for (item in items) {
                    val docItem = toDocItem(item, DATA_TYPE_TOP_BOUTS, null, 1)
                    docItems.add(docItem)
                }
            }

            else -> {// no-op
            }
        }
        return docItems
    }

    /**
     * Only DATA_TYPE_RECOMMENDED produces items, and any other type returns an empty list.
     */
    private fun createProgramItems(items: List<NLSProgram>, type: Int): List<FightPassLibraryItem> {
        val programItems = mutableListOf<FightPassLibraryItem>()
        when (type) {
            DATA_TYPE_RECOMMENDED -> {
                val recommendedHeaderName = NLLocalization.getString("nl.p.fightpassfightlibrary.recommended")
                for (item in items) {
                    val programItem = toProgramItem(item, DATA_TYPE_RECOMMENDED, recommendedHeaderName)
                    programItems.add(programItem)
                }
            }

            else -> { //no-op
            }
        }
        return programItems
    }

    /**
     * Only DATA_TYPE_TOP_FIGHTERS produces items, and the input order, which follows weightList,
     * is kept.
     */
    private fun createFighterItems(items: List<IFighter>, type: Int): List<FightPassLibraryItem> {
        val fighterItems = mutableListOf<FightPassLibraryItem>()
        when (type) {
            DATA_TYPE_TOP_FIGHTERS -> {
                val topFighterHeaderName = NLLocalization.getString("nl.p.fightpassfightlibrary.topfighters")
                for (item in items) {
                    val fighterItem = toFighterItem(item, DATA_TYPE_TOP_FIGHTERS, topFighterHeaderName)
                    fighterItems.add(fighterItem)
                }
            }

            else -> { //no-op
            }
        }
        return fighterItems
    }

    /**
     * No image is set on category items, unlike doc and program items.
     */
    private fun toCategoryItem(item: NLSCategory, dataType: Int, headerName: String?): FightPassLibraryItem {
        val libraryItem = FightPassLibraryItem()
        libraryItem.title = item.name
        libraryItem.subTitle = item.programCode
        libraryItem.dataType = dataType
        libraryItem.originalItem = item
        libraryItem.itemViewType = ITEM_VIEW_ITEM
        libraryItem.headerName = headerName
        return libraryItem
    }

    /**
     * Unlike the other converters, this one takes itemViewType from the caller, so the replay and
     * bout rows can differ in layout.
     */
    private fun toDocItem(item: SolrProgramDoc, dataType: Int, headerName: String?, itemViewType: Int): FightPassLibraryItem {
        val docItem = FightPassLibraryItem()
        docItem.title = item.name
        docItem.subTitle = item.programCode
        docItem.setImage(item.image)
        docItem.originalItem = item
        docItem.dataType = dataType
        docItem.itemViewType = itemViewType
        docItem.headerName = headerName
        return docItem
    }

    private fun toProgramItem(item: NLSProgram, dataType: Int, headerName: String?): FightPassLibraryItem {
        val programItem = FightPassLibraryItem()
        programItem.title = item.name
        programItem.subTitle = item.programCode
        programItem.setImage(item.image)
        programItem.originalItem = item
        programItem.dataType = dataType
        programItem.itemViewType = ITEM_VIEW_ITEM
        programItem.headerName = headerName
        return programItem
    }

    /**
     * Fighter items carry no title, subtitle or image, so anything shown for them must be read
     * from originalItem.
     */
    private fun toFighterItem(item: IFighter, dataType: Int, headerName: String?): FightPassLibraryItem {
        val fighterItem = FightPassLibraryItem()
        fighterItem.originalItem = item
        fighterItem.dataType = dataType
        fighterItem.itemViewType = ITEM_VIEW_FIGHTER
        fighterItem.headerName = headerName
        return fighterItem
    }

//==================================================================================================

    override fun destroy() {
        // The view is cleared first so that callbacks arriving after destroy find it null; the
        // DAOs are reloaded next and the base class runs last.
        view = null
        videosDAO.reload()
        solrDAO.reload()
        personalizationDAO.reload()
        super.destroy()
    }

}
