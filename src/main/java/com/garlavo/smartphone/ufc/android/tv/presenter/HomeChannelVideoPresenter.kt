/*
 * Fetches the programs of one category, chosen by a configured name, and hands the whole response
 * to a home-channel view. A single call to loadChannelVideos starts the request. An error, a
 * failure reply or an empty program list all go to showPageIndex(1). Only a non-empty list reaches
 * showCategoryPrograms. destroy clears the view, so a late reply updates nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.VideosDAO
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.request.NLSSeoCategoryProgramsRequest
import com.garlavo.services.response.NLSCategoryProgramsResponse
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.tv.ui.passview.HomeChannelVideoPassView

class HomeChannelVideoPresenter(mPassView: HomeChannelVideoPassView?) : BasePresenter() {
    private var passView: HomeChannelVideoPassView? = mPassView
    private val videosDAO: VideosDAO = VideosDAO()

    fun loadChannelVideos() {
        // Nothing is requested when the view is already gone.
        if (passView != null) {
            val seoNameConfig = ConfigurationManager.getDefault().getParam(
                "nl.feed.solr.program",
                "homeChannelFreeVideoSeoName"
            )

            // Falls back to "free-video" when the configuration has no value, or an empty one,
            // under that group and key.
            val seoName = if (seoNameConfig == null || TextUtils.isEmpty(seoNameConfig))
                "free-video" else seoNameConfig

            val request = NLSSeoCategoryProgramsRequest(seoName)
            videosDAO.getCategoryPrograms(request, object : BaseRequestListener<NLSCategoryProgramsResponse>() {
                override fun onError(error: VolleyError) {
                    passView?.showPageIndex(1)
                }

                override fun onFailed(defaultMessage: String) {
                    passView?.showPageIndex(1)
                }

                override fun onSuccess(response: NLSCategoryProgramsResponse?) {
                    // Checked again because destroy may have cleared the view while the request
                    // ran.
                    if (passView == null) return
                    val list = response?.programs ?: ArrayList<NLSProgram>()
                    if (list.isEmpty()) {
                        passView?.showPageIndex(1)
                    } else {
                        // The response is non-null here because the non-empty list came from it;
                        // the full response, not just the list, goes to the view.
                        if (response != null) {
                            passView?.showCategoryPrograms(response)
                        }
                    }
                }
            })
        }
    }

    /**
     * Clears the view before reloading the DAO and running the base cleanup.
     */
    override fun destroy() {
        passView = null

        videosDAO.reload()

        super.destroy()
    }
}
