/*
 * Builds the rows of a latest-content screen from five independent remote lookups and hands each
 * finished row to `passView`. The five lookups are: a category feed of just-added programs, the
 * watch history (resolved to programs by id), recommended programs, favorite tags (resolved
 * through a Solr program search) and favorite fighters (resolved through a Solr fighter query).
 * Each lookup maps its results into `FightPassLatestItem` lists tagged with a section number from
 * 1 to 5. Every failure or empty result is reported to the view under that same number. The five
 * item lists are the only shared state, and each is written only by its own section's success
 * callback. `destroy` nulls `passView`, so callbacks that arrive later do nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.app.core.bean.SolrResult
import com.garlavo.app.core.dao.PersonalizationDAO
import com.garlavo.app.core.dao.SolrDAO
import com.garlavo.app.core.dao.VideosDAO
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserHistory
import com.garlavo.services.personalize.bean.NLSPUserRecord
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.services.response.NLSProgramsResponse
import com.garlavo.smartphone.ufc.android.application.manager.FavoriteManager
import com.garlavo.smartphone.ufc.android.bean.FighterDocs
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLatestItem
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassLatestPassView
import com.garlavo.smartphone.ufc.android.util.DateUtil
import java.net.URLEncoder

/**
 * `passView` is a nullable `var` so that `destroy` can detach it; every callback reaches it
 * through a safe call.
 */
class FightPassLatestPresenter(private var passView: FightPassLatestPassView?) : BasePresenter() {
    private val solrDAO = SolrDAO()
    private val videosDAO = VideosDAO()
    private val personalizationDAO = PersonalizationDAO()

    /**
     * Each list belongs to one section. On success it is cleared and refilled rather than
     * replaced, so the same list object is passed to the view every time.
     */
    private val justAddedItems : MutableList<FightPassLatestItem> = mutableListOf()
    private val continueWatchingItems : MutableList<FightPassLatestItem> = mutableListOf()
    private val recommendedItems : MutableList<FightPassLatestItem> = mutableListOf()
    private val favoriteItems : MutableList<FightPassLatestItem> = mutableListOf()
    private val fighterItems : MutableList<FightPassLatestItem> = mutableListOf()

    /**
     * Starts all five requests at once, with no ordering between their callbacks, so rows can
     * reach the view in any order. The four sections other than just-added do nothing unless the
     * user is logged in.
     */
    fun loadContent() {
        loadJustAdded()
        loadWatchHistory()
        loadRecommended()
        loadFavoritePrograms()
        loadFavoriteFighters()
    }

    fun loadJustAdded() {
        // Skips the request entirely when the presenter has already been destroyed.
        passView?: return
        // The category name comes from the configuration entry `justAddedToFPSeoName` under
        // `nl.feed.solr.program`, not from a constant.
        val request = NLSSeoCategoryProgramsRequest(ConfigurationManager.getDefault().getParam("nl.feed.solr.program", "justAddedToFPSeoName"))
        videosDAO.getCategoryPrograms(request, object : BaseRequestListener<NLSCategoryProgramsResponse>() {
            override fun onError(error: VolleyError) {
                // A network error and an empty response both call `showCount(1)`, while a failed
                // result calls `showErrorCode(1)`.
                passView?.showCount(1)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(1)
            }

            override fun onSuccess(response: NLSCategoryProgramsResponse?) {
                // Checked again because `destroy` may have run while the request was in flight.
                passView?: return
                val programs = response?.programs ?: emptyList()
                if (programs.isEmpty()) {
                    passView?.showCount(1)
                    return
                }
                justAddedItems.clear()
                // `buildProgramItems` with type 1 puts a header item in front of the program
                // items.
                justAddedItems.addAll(buildProgramItems(programs, 1))
                passView?.showPrograms(response, justAddedItems)
            }
        })
    }

    fun loadWatchHistory() {
        val apiManager = APIManager.getDefault()
        // A logged-out user gets no callback to the view at all, unlike an empty or failed result.
        if (!apiManager.isLoggedIn()) {
            return
        }
        val request = NLSPListWatchHistoryRequest()
        request.type = "program"
        // Only the first page is requested (`pn` 1, `ps` 20), so history beyond that page is never
        // shown.
        request.pn = 1
        request.ps = 20
        personalizationDAO.getWatchHistory(request, object : BaseRequestListener<NLSPListWatchHistoryResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showCount(5)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(5)
            }

            override fun onSuccess(response: NLSPListWatchHistoryResponse?) {
                val contents: List<NLSPUserHistory> = response?.contents ?: emptyList()
                if (contents.isEmpty()) {
                    passView?.showCount(5)
                    return
                }
                // History records hold only ids and positions, so a second request resolves them
                // into full programs.
                loadContinueWatching(contents)
            }
        })
    }

    private fun loadContinueWatching(contents: List<NLSPUserRecord?>) {
        passView?: return
        // Records with a null id are dropped, and a null position becomes an empty string. For
        // example, (a,"120"), (null,"5") and (b,null) give {a="120", b=""}. If ids repeat, `toMap`
        // keeps the last position.
        val progressMap: Map<String, String> =
                contents.filterNotNull().mapNotNull { record -> record.id?.let { it to (record.position ?: "") } }.toMap()
        // Only the ids that survive in `progressMap` are requested.
        personalizationDAO.getProgramsByIds(
                progressMap.keys.toTypedArray(),
                object : BaseRequestListener<NLSProgramsResponse>() {
                    override fun onError(error: VolleyError) {
                        passView?.showCount(5)
                    }

                    override fun onFailed(message: String) {
                        passView?.showErrorCode(5)
                    }

                    override fun onSuccess(response: NLSProgramsResponse?) {
                        val programs = response?.programs ?: emptyList()
                        if (programs.isEmpty()) {
                            passView?.showCount(5)
                            return
                        }
                        val header: String =
                                NLLocalization.getString("nl.p.fightpasslatest.continuewatching")
                        val items = programs.filterNotNull().map { program ->
                            buildProgramItem(program, 5, header).apply { setWatchedPosition(progressMap[program.id]) }
                        }
                        continueWatchingItems.clear()
                        continueWatchingItems.addAll(items)
                        passView?.showContinueWatchingItems(continueWatchingItems)
                    }
                })
    }

    private fun loadRecommended() {
        val apiManager = APIManager.getDefault()
        if (!apiManager.isLoggedIn()) {
            return
        }
        val listener : BaseRequestListener<NLSProgramsResponse> = object : BaseRequestListener<NLSProgramsResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showCount(2)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(2)
            }

            override fun onSuccess(response: NLSProgramsResponse?) {
                val programs = response?.programs ?: emptyList()
                if (programs.isEmpty()) {
                    passView?.showCount(2)
                    return
                }
                recommendedItems.clear()
                recommendedItems.addAll(buildProgramItems(programs, 2))
                passView?.showRecommendedItems(recommendedItems)
            }
        }
        // Unlike the other sections, this listener is built first and the call comes last, but the
        // flow is the same: empty or error gives `showCount(2)`.
        personalizationDAO.listRecommended("program", 12, listener)
    }

    private fun loadFavoritePrograms() {
        val apiManager = APIManager.getDefault()
        if (!apiManager.isLoggedIn()) {
            return
        }
        val request = NLSPListFavoriteRequest()
        // Uses the page limits from `loadWatchHistory` with a different record type. The favorite
        // ids are then used as tag names.
        request.type = "program-tag-fight"
        request.pn = 1
        request.ps = 20
        personalizationDAO.getFavorites(request, object : BaseRequestListener<NLSPListFavoriteResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showCount(3)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(3)
            }

            override fun onSuccess(response: NLSPListFavoriteResponse?) {
                val contents: List<NLSPUserRecord?> = response?.contents ?: emptyList()
                if (contents.isEmpty()) {
                    passView?.showCount(3)
                    return
                }
                val tagNames = contents.mapNotNull { it?.id }
                // Quotes each id and separates them with spaces, so ["x","y"] becomes "x" "y"
                // (with the quotes). If every id is null, the result is just two quote characters.
                val tags = tagNames.joinToString("\" \"", "\"", "\"")
                loadProgramsByTags(tags)
            }
        })
    }

    private fun loadProgramsByTags(tags: String) {
        val params = ConfigurationManager.ConfigurationParams()
        // The quoted tag string is URL-encoded before it is put into the configured `filterByTags`
        // template.
        params.put("tags", URLEncoder.encode(tags))
        // Joins the configured base URL, the filled template and `&wt=json`, the Solr parameter
        // that asks for a JSON response.
        val url = (NLConfigurations.getUrl("nl.feed.solr.program") +
                NLConfigurations.getUrlWithParams("nl.feed.solr.program", "filterByTags", params) +
                "&wt=json")
        solrDAO.searchPrograms(url, object : BaseRequestListener<SolrResult.SolrProgramResult>() {
            override fun onError(error: VolleyError) {
                passView?.showCount(3)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(3)
            }

            override fun onSuccess(response: SolrResult.SolrProgramResult?) {
                // Missing `response` or `docs` anywhere in the chain is treated as an empty
                // result.
                val docs: List<SolrProgramDoc> = response?.response?.docs?: emptyList()
                if (docs.isEmpty()) {
                    passView?.showCount(3)
                    return
                }
                favoriteItems.clear()
                favoriteItems.addAll(buildDocItems(docs, 3))
                passView?.showFavoriteItems(favoriteItems)
            }
        })
    }

    fun loadFavoriteFighters() {
        val apiManager = APIManager.getDefault()
        if (!apiManager.isLoggedIn()) {
            return
        }
        // The favorites are fetched through `FavoriteManager` instead of `personalizationDAO`, but
        // the outcome follows the same empty/error rules under section 4.
        FavoriteManager.getInstance().fetchFavorites(object : BaseRequestListener<NLSPListFavoriteResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showCount(4)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(4)
            }

            override fun onSuccess(response: NLSPListFavoriteResponse?) {
                val contents: List<NLSPUserRecord?> = response?.contents ?: emptyList()
                if (contents.isEmpty()) {
                    passView?.showCount(4)
                    return
                }
                // Each favorite id is treated as a fighter's full name, and `loadFighters` splits
                // it into first and last name.
                val fighterIds = contents.mapNotNull { it?.id }
                loadFighters(fighterIds)
            }
        })
    }

    private fun loadFighters(fighterIds: List<String>) {
        val configurationParams = ConfigurationManager.ConfigurationParams()
        // `rows` is set to the number of ids, including blank ones that `composeQueryNamesString`
        // drops, so the Solr page can hold one doc per favorite.
        configurationParams
                .put("names", URLEncoder.encode(composeQueryNamesString(fighterIds)))
                .put("rows", fighterIds.size.toString() )
        // Uses the `qyFightersByName` template of the category feed rather than the program feed.
        val requestUrl = (NLConfigurations.getUrl("nl.feed.solr.category") +
                NLConfigurations.getUrlWithParams("nl.feed.solr.category", "qyFightersByName", configurationParams))

        val listener : BaseRequestListener<FighterDocs> = object : BaseRequestListener<FighterDocs>() {
            override fun onError(error: VolleyError) {
                passView?.showCount(4)
            }

            override fun onFailed(message: String) {
                passView?.showErrorCode(4)
            }

            override fun onSuccess(response: FighterDocs?) {
                val fighters = response?.fighters?: emptyList()
                if (fighters.isEmpty()) {
                    passView?.showCount(4)
                    return
                }
                fighterItems.clear()
                fighterItems.addAll(buildFighterItems(fighters, 4))
                passView?.showFighterItems(fighterItems)
            }
        }
        // Sent through `BasePresenter.executeRequest` with a `FighterDocsRequest`, not through one
        // of this class's DAOs.
        executeRequest(FighterDocsRequest(requestUrl, listener))
    }

    // Builds a Solr query of the form "((firstName:x AND lastName:y) OR ...)".
    private fun composeQueryNamesString(ids: List<String>) : String {
        // Example: ids "Ann Lee Cole" and " Bo " give "((firstName:Ann AND lastName:Lee\ Cole) OR
        // (firstName:Bo AND lastName:))". Blank ids are dropped before joining, so they add no
        // empty clause.
        return ids.map { it.trim() }.filterNot { TextUtils.isEmpty(it) }.joinToString(prefix = "(", postfix = ")", separator = " OR ") { fullName ->
            toFirstLastNameQuery(fullName)
        }
    }

    private fun toFirstLastNameQuery(name: String) : String {
        // The input is already trimmed and non-empty, so `words[0]` exists. Splitting on single
        // spaces can leave empty words: "Ann  Lee" gives ["Ann","","Lee"], so the remainder is "
        // Lee", which trims to "Lee". A single word such as "Bo" gives an empty last name.
        val words = name.split(" ").dropLastWhile { it.isEmpty() }
        val firstName = words[0].trim()
        val remains = if (words.size > 1) words.drop(1).joinToString(" ") else ""
        val lastName = remains.trim()
        return "(firstName:${FighterPresenter.escapeQueryValue(firstName)} AND lastName:${FighterPresenter.escapeQueryValue(lastName)})"
    }

    private fun buildProgramItems(programs: List<NLSProgram>, dataType: Int): List<FightPassLatestItem> {
        val results = ArrayList<FightPassLatestItem>()
        // Any `dataType` other than 1 or 2 returns an empty list.
        when(dataType) {
            1 -> {
                val headerItem = FightPassLatestItem()
                // A bare item with view type 103 that carries no program data. It always comes
                // first in the just-added row.
                headerItem.itemViewType = 103
                results.add(headerItem)

                val headerName = NLLocalization.getString("nl.p.fightpasslatest.add")
                results.addAll(programs.map { program ->
                    buildProgramItem(program, dataType, headerName)
                })
            }

            2 -> {
                val headerName = NLLocalization.getString("nl.p.fightpasslatest.recommended")
                results.addAll(programs.map { program ->
                    buildProgramItem(program, dataType, headerName)
                })
            }
        }
        return results
    }

    private fun buildDocItems(docs: List<SolrProgramDoc>, dataType: Int): List<FightPassLatestItem> {
        val results = ArrayList<FightPassLatestItem>()
        when(dataType) {
            3 -> {
                val headerName = NLLocalization.getString("nl.p.fightpasslatest.favorite")
                results.addAll(docs.map { doc ->
                    buildDocItem(doc, dataType, headerName)
                })
            }
        }
        return results
    }

    private fun buildFighterItems(fighters: List<IFighter>, dataType: Int): List<FightPassLatestItem> {
        val results = ArrayList<FightPassLatestItem>()
        when(dataType) {
            4 -> {
                val headerName = NLLocalization.getString("nl.p.fightpasslatest.fighters")
                results.addAll(fighters.map { fighter ->
                    buildFighterItem(fighter, dataType, headerName)
                })
            }
        }
        return results
    }

    private fun buildProgramItem(program: NLSProgram, dataType: Int, headerName: String): FightPassLatestItem {
        val item = FightPassLatestItem()
        item.itemId = program.id
        item.title = program.name
        item.subTitle = program.programCode
        // Program dates are parsed with milliseconds, while `buildDocItem` uses the Solr form with
        // a literal `Z`. Both are reformatted to the same output pattern, for example "Mar 4,
        // 2021".
        item.ternaryTitle = DateUtil.convertDateString(program.releaseDate, "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy")
        item.setImage(program.image)
        item.originalItem = program
        item.dataType = dataType
        item.itemViewType = 1
        item.headerName = headerName
        return item
    }

    private fun buildDocItem(doc: SolrProgramDoc, dataType: Int, headerName: String): FightPassLatestItem {
        val item = FightPassLatestItem()
        item.itemId = doc.pid
        item.title = doc.name
        item.subTitle = doc.programCode
        // This pattern has no milliseconds and treats `Z` as a literal character rather than a
        // zone.
        item.ternaryTitle = DateUtil.convertDateString(doc.releaseDate, "yyyy-MM-dd'T'HH:mm:ss'Z'", "MMM d, yyyy")
        item.setImage(doc.image)
        item.originalItem = doc
        item.dataType = dataType
        item.itemViewType = 1
        item.headerName = headerName
        return item
    }

    private fun buildFighterItem(fighter: IFighter, dataType: Int, headerName: String): FightPassLatestItem {
        val item = FightPassLatestItem()
        item.itemId = fighter.id
        item.originalItem = fighter
        item.dataType = dataType
        // Fighter items set no title, subtitle, date or image. The view has only `originalItem`
        // and view type 5 to render them from.
        item.itemViewType = 5
        item.headerName = headerName
        return item
    }

    override fun destroy() {
        // Nulled first, so any response that arrives after this point reaches no view.
        this.passView = null
        this.solrDAO.reload()
        this.personalizationDAO.reload()
        this.videosDAO.reload()
        super.destroy()
    }
}
