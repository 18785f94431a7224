/*
 * Runs paged searches for programs and fighters and turns each hit into a FightPassLibraryItem for
 * a TV view-all screen. Programs go through SolrDAO with a URL from SolrUtil, and fighters go
 * through a FighterDocsRequest built from the configured fighterlist search URL. Both listeners
 * behave the same way. An empty hit list is shown as an error with no cause. Otherwise the total
 * count is stored and the mapped items are sent to the view. destroy drops the view and releases
 * the DAO, so responses that arrive later reach no view.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.app.core.bean.SolrResult
import com.garlavo.app.core.dao.SolrDAO
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FighterDocs
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.request.FighterDocsRequest
import com.garlavo.smartphone.ufc.android.tv.ui.passview.TVViewAllSearchResultView
import com.garlavo.smartphone.ufc.android.util.SolrUtil
import com.garlavo.toolkit.util.ParseUtil
import java.net.URLEncoder

class TVViewAllSearchResultPresenter(view: TVViewAllSearchResultView?) : BasePresenter() {

    /**
     * Nullable so destroy can detach it, and every callback uses a safe call so late responses do
     * nothing.
     */
    private var passView: TVViewAllSearchResultView? = view

    private val solrDao = SolrDAO()

    /**
     * Total hit count from numFound of the last non-empty result of either search, which can
     * exceed the size of the returned page.
     */
    private var totalCount: Int = 0

    fun searchPrograms(searchText: String?, rows: Int, start: Int) {

        // Null or empty text returns without a request or any view callback.
        if (TextUtils.isEmpty(searchText)) {
            return
        }

        // rows is the page size and start the offset of the first hit, so rows 20 with start 40
        // asks for hits 41 to 60.
        val serviceUrl = SolrUtil.buildSearchUrl("events", rows, start, null, null, searchText)

        val requestListener = object : BaseRequestListener<SolrResult.SolrProgramResult>() {
            override fun onSuccess(result: SolrResult.SolrProgramResult?) {
                // A null result, response or doc list all count as an empty result.
                val programDocs = result?.response?.docs ?: ArrayList()
                if (programDocs.isEmpty()) {
                    passView?.showError(null)
                    return
                }

                totalCount = ParseUtil.toInt(result?.response?.numFound)

                passView?.showSearchResults(programDocs.map { buildProgramItem(it) })
            }

            override fun onError(t: VolleyError) {
                passView?.showError(t)
            }

            override fun onMessage(t: String) {
                passView?.showContent()
            }
        }

        solrDao.searchPrograms(serviceUrl, requestListener)
    }

    private fun buildProgramItem(programDoc: SolrProgramDoc) : FightPassLibraryItem {
        val libraryItem = FightPassLibraryItem()
        libraryItem.setTitle(programDoc.name)
        libraryItem.setSubTitle(programDoc.programCode)
        libraryItem.setImage(programDoc.image)
        libraryItem.setOriginalItem(programDoc)
        // Program items get data type 2 and view type 7, and fighter items get 6 and 5.
        libraryItem.setDataType(2)
        libraryItem.setItemViewType(7)
        return libraryItem
    }

    fun searchFighters(searchText: String?, rows: Int, start: Int) {

        if (TextUtils.isEmpty(searchText)) {
            return
        }

        val params = ConfigurationManager.ConfigurationParams()
        params.put("keywords", URLEncoder.encode(searchText))
        params.put("start", start)
        params.put("rows", rows)

        val serviceUrl = ConfigurationManager.NLConfigurations.getUrlWithParams("nl.feed.solr.search", "fighterlist", params)

        val requestListener = object : BaseRequestListener<FighterDocs>() {
            override fun onSuccess(result: FighterDocs?) {
                val fighters = result?.fighters ?: ArrayList()
                if (fighters.isEmpty()) {
                    passView?.showError(null)
                    return
                }

                totalCount = ParseUtil.toInt(result?.numFound)

                passView?.showSearchResults(fighters.map { buildFighterItem(it) })
            }

            override fun onError(t: VolleyError) {
                passView?.showError(t)
            }

            override fun onMessage(t: String) {
                passView?.showContent()
            }
        }

        executeRequest(
            FighterDocsRequest(serviceUrl, requestListener)
        )
    }

    private fun buildFighterItem(fighter: IFighter) : FightPassLibraryItem {
        val libraryItem = FightPassLibraryItem()
        // Fighter items carry only the original fighter, with no title, subtitle or image set
        // here.
        libraryItem.setOriginalItem(fighter)
        libraryItem.setDataType(6)
        libraryItem.setItemViewType(5)
        return libraryItem
    }

    override fun destroy() {
        passView = null
        // Called after passView is cleared, so a callback that still fires finds no view.
        solrDao.release()
        super.destroy()
    }

}
