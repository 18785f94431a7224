package com.garlavo.smartphone.ufc.android.application.manager

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.PersonalizationDAO
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.response.NLSProgramsResponse

class PlayListManager {

    /**
     * Null until set; a null type counts as not FAVORITE_QUEUE, so the listener is removed.
     */
    private var playListType: PlayListType? = null

    private val personalizationDao = PersonalizationDAO()

    private val programs = ArrayList<NLSProgram>()

    private val personalizationListener = object : PersonalizationManager.PersonalizationDataChangeListener {}

    private val requestListener = object : BaseRequestListener<NLSProgramsResponse>() {

        override fun onError(error: VolleyError?) {
            // For every type except FAVORITE_QUEUE the personalization listener is dropped once
            // the request ends, whether it errored, failed or succeeded.
            if (PlayListType.FAVORITE_QUEUE != playListType)
                PersonalizationManager.getInstance().removeDataChangeListener(personalizationListener)
        }

        override fun onFailed(url: String?) {
            if (PlayListType.FAVORITE_QUEUE != playListType)
                PersonalizationManager.getInstance().removeDataChangeListener(personalizationListener)
        }

        override fun onSuccess(response: NLSProgramsResponse?) {
            if (PlayListType.FAVORITE_QUEUE != playListType)
                PersonalizationManager.getInstance().removeDataChangeListener(personalizationListener)
            // Programs are replaced, not appended; a null response or program list leaves the list
            // empty.
            programs.clear()
            if (response?.programs != null) {
                programs.addAll(response.programs)
            }
        }

    }


    enum class PlayListType {
        EVENTS,
        RELATED_VIDEOS,
        FAVORITE_QUEUE,
        CUSTOM_CONNECTION,
        SEASON_VIDEO
    }

}
