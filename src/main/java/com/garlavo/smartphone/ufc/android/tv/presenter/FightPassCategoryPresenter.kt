package com.garlavo.smartphone.ufc.android.tv.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.VideosDAO
import com.garlavo.services.bean.NLSProgramPaging
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassCategoryPassView

/**
 * Loads a category of the subscription section by its SEO name, the first page or the page after
 * a given one, and hands each response to the view with whether pages come before and after it.
 */
class FightPassCategoryPresenter(view: FightPassCategoryPassView?) : BasePresenter() {
    private var passView: FightPassCategoryPassView? = view
    private val videosDAO = VideosDAO()

    fun loadPrograms(seoName: String) {
        load(NLSSeoCategoryProgramsRequest(seoName), false)
    }

    /** The page after [paging] (page numbers start at 1). */
    fun loadCategoryPrograms(seoName: String, paging: NLSProgramPaging) {
        val request = NLSSeoCategoryProgramsRequest(seoName)
        request.setPageNumber(paging.pageNumber + 1)
        load(request, true)
    }

    private fun load(request: NLSSeoCategoryProgramsRequest, hasPrevious: Boolean) {
        if (passView == null) return
        videosDAO.getCategoryPrograms(request, object : BaseRequestListener<NLSCategoryProgramsResponse>() {
            override fun onSuccess(response: NLSCategoryProgramsResponse?) {
                // A response that arrives after destroy is dropped.
                val view = passView ?: return
                if (response == null) {
                    view.showError(null)
                    return
                }
                val paging = response.paging
                view.showCategoryPrograms(response, hasPrevious, paging != null && paging.pageNumber < paging.totalPages)
            }

            override fun onError(error: VolleyError) {
                passView?.showError(error)
            }
        })
    }

    override fun cancelRequests() {
        videosDAO.reload()
        super.cancelRequests()
    }

    override fun destroy() {
        passView = null
        videosDAO.reload()
        super.destroy()
    }
}
