/*
 * Loads a year's archived events page by page through VideosDAO and reports them to a passive
 * view. loadYearArchiveEvents starts or continues a year and reports through the view's first-load
 * callbacks. loadPreYearArchiveEvents fetches a further page and reports through the load-more
 * callbacks. Both methods share state: the paging and currentYear of the last successful response,
 * which become the defaults of the next loadPreYearArchiveEvents call. Each load calls cancelAll
 * on the DAO before it issues its own request.
 */
package com.garlavo.smartphone.ufc.android.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.VideosDAO
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgramPaging
import com.garlavo.services.response.NLSArchiveEventsResponse
import com.garlavo.smartphone.ufc.android.request.UFCArchiveEventsRequest
import com.garlavo.smartphone.ufc.android.ui.passiveview.SchedulePastEventsView
import kotlin.jvm.JvmOverloads

class SchedulePastEventsPresenter(mSchedulePastEventsView: SchedulePastEventsView?) : BasePresenter() {

    private val videosDAO = VideosDAO()
    private var view: SchedulePastEventsView? = mSchedulePastEventsView
    private var currentYear: Int = 0
    private var paging: NLSProgramPaging? = null

    fun loadYearArchiveEvents(year: Int, isLoadMore: Boolean, pageSize: Int) {
        videosDAO.cancelAll()

        val listener = object : BaseRequestListener<NLSArchiveEventsResponse>() {
            override fun onSuccess(response: NLSArchiveEventsResponse?) {
                if (response != null) {
                    val programs = response.programs
                        ?: ArrayList()
                    // Paging and currentYear are stored even when programs is empty, so a later
                    // loadPreYearArchiveEvents continues from this response; currentYear comes
                    // from the server, not from the requested year.
                    this@SchedulePastEventsPresenter.paging = response.paging
                    this@SchedulePastEventsPresenter.currentYear = response.currentYear
                    // A non-empty list goes to onProgramsLoaded with the more-pages flag; an empty
                    // one hands the whole response to onArchiveEventsLoaded instead.
                    if (!programs.isEmpty()) {
                        view?.onProgramsLoaded(programs, hasMorePages(response))
                    } else {
                        view?.onArchiveEventsLoaded(response)
                    }
                } else {
                    view?.showError(null)
                }
            }

            override fun onError(e: VolleyError?) {
                view?.showError(e)
            }

            // Without a connection the view returns to its content and no error is shown.
            override fun onNoConnection(s: String?) {
                view?.showContent()
            }
        }
        // The requested year fills the "year" parameter of the configured archives feed URL.
        val url = ConfigurationManager.NLConfigurations.getFormattedUrl("nl.feed.archives",
            ConfigurationManager.ConfigurationParams().put(
                "year",
                year.toString()
            ))
        val request =
            UFCArchiveEventsRequest(url)
        request.year = year
        // A fresh load restarts at page 1; load-more asks for the page after the last one loaded.
        if (!isLoadMore) request.pageNumber = 1 else paging?.let { request.pageNumber = it.pageNumber + 1 }
        // If load-more is asked for before any paging has arrived, pageNumber keeps the request's
        // own default; a pageSize of zero or less also keeps the default.
        if (pageSize > 0) request.pageSize = pageSize

        videosDAO.getArchiveEvents(request, listener)
    }

    @JvmOverloads
    fun loadPreYearArchiveEvents(
        pageSize: Int = 0,
        year: Int = currentYear,
        paging: NLSProgramPaging? = this.paging
    ) {
        videosDAO.cancelAll()

        val listener = object : BaseRequestListener<NLSArchiveEventsResponse>() {
            override fun onSuccess(response: NLSArchiveEventsResponse?) {
                if (response != null) {
                    val programs = response.programs
                        ?: ArrayList()
                    this@SchedulePastEventsPresenter.paging = response.paging
                    this@SchedulePastEventsPresenter.currentYear = response.currentYear
                    // Unlike the first-load path, an empty list is reported here too.
                    view?.onMoreProgramsLoaded(programs, hasMorePages(response))
                } else onError(null)
            }

            override fun onError(e: VolleyError?) {
                view?.onVolleyError(e)
            }

            override fun onNoConnection(s: String?) {
                view?.onLoadingFinished()
            }
        }
        val url = ConfigurationManager.NLConfigurations.getFormattedUrl("nl.feed.archives",
            ConfigurationManager.ConfigurationParams().put(
                "year",
                year.toString()
            ))
        val request =
            UFCArchiveEventsRequest(url)
        request.year = year
        // pageSize is always set here, including 0 when the caller omits it.
        request.pageSize = pageSize
        // If paging is at page 2, page 3 is requested; with null paging the request keeps its
        // default page.
        if (paging != null) request.pageNumber = paging.pageNumber + 1

        videosDAO.getArchiveEvents(request, listener)

    }

    /**
     * True only when paging exists and the loaded page is below totalPages: page 3 of 5 gives
     * true, and page 5 of 5 gives false.
     */
    private fun hasMorePages(response: NLSArchiveEventsResponse?): Boolean {
        return (response?.paging != null
                && response.paging.totalPages > response.paging.pageNumber)
    }

    /**
     * Calls reload on the DAO and drops the view, so callbacks that arrive afterwards touch no UI.
     */
    override fun destroy() {
        super.destroy()
        videosDAO.reload()
        view = null
    }

    companion object {
    }
}
