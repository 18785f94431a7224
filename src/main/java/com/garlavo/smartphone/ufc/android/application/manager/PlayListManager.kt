package com.garlavo.smartphone.ufc.android.application.manager

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.PersonalizationDAO
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse
import com.garlavo.services.response.NLSProgramsResponse
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

class PlayListManager {

    /**
     * Null until set; a null type counts as not FAVORITE_QUEUE, so the listener is removed.
     */
    private var playListType: PlayListType? = null

    private val personalizationDao = PersonalizationDAO()

    private val programs = ArrayList<NLSProgram>()

    /** Bumped whenever the list is rebuilt or cleared; responses for an older list are not applied. */
    private var listGeneration = 0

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


    /**
     * Builds the list the player moves through when a program ends (as the TV playlist does):
     * EVENTS the event's programs, RELATED_VIDEOS the program then its keyword and similar
     * programs, SEASON_VIDEO the given programs, CUSTOM_CONNECTION the programs of the given ids
     * and FAVORITE_QUEUE the user's queue, both fetched. The same type with a program already in
     * the list keeps the list.
     */
    fun setPlayList(type: PlayListType?, program: NLSProgram?, playList: List<*>?) {
        if (type == null || program == null) {
            clear()
            return
        }
        if (playListType == type && programs.any { CoreProgramUtil.isSameProgram(it, program) }) return
        playListType = type
        programs.clear()
        listGeneration++
        val generation = listGeneration
        when (type) {
            PlayListType.EVENTS -> programs.addAll(CoreProgramUtil.getValidEventPrograms(program) ?: return)
            PlayListType.RELATED_VIDEOS -> {
                programs.add(program)
                programs.addAll(program.relatedKeyword ?: emptyList())
                programs.addAll(program.relatedSimilar ?: emptyList())
            }
            PlayListType.SEASON_VIDEO -> playList?.filterIsInstance<NLSProgram>()?.let { programs.addAll(it) }
            PlayListType.CUSTOM_CONNECTION -> fetchPrograms(playList?.filterIsInstance<String>())
            PlayListType.FAVORITE_QUEUE -> personalizationDao.getPlaylist(null, object : BaseRequestListener<NLSPGetPlaylistResponse>() {
                override fun onSuccess(response: NLSPGetPlaylistResponse?) {
                    if (PlayListType.FAVORITE_QUEUE == playListType && generation == listGeneration) fetchPrograms(response?.contents?.mapNotNull { it?.id })
                }
            })
        }
    }

    private fun fetchPrograms(ids: List<String>?) {
        if (ids.isNullOrEmpty()) return
        val generation = listGeneration
        personalizationDao.getProgramsByIds(ids.toTypedArray(), object : BaseRequestListener<NLSProgramsResponse>() {
            override fun onError(error: VolleyError?) {
                requestListener.onError(error)
            }

            override fun onFailed(url: String?) {
                requestListener.onFailed(url)
            }

            override fun onSuccess(response: NLSProgramsResponse?) {
                if (generation == listGeneration) requestListener.onSuccess(response)
                else if (PlayListType.FAVORITE_QUEUE != playListType)
                    PersonalizationManager.getInstance().removeDataChangeListener(personalizationListener)
            }
        })
    }

    /** The program after the given one in the list; the first one when it is not in the list; null after the last. */
    fun getNextProgram(program: NLSProgram?): NLSProgram? {
        if (playListType == null) return null
        val index = programs.indexOfFirst { CoreProgramUtil.isSameProgram(it, program) }
        return if (index < programs.size - 1) programs[index + 1] else null
    }

    fun clear() {
        playListType = null
        programs.clear()
        listGeneration++
        PersonalizationManager.getInstance().removeDataChangeListener(personalizationListener)
    }

    enum class PlayListType {
        EVENTS,
        RELATED_VIDEOS,
        FAVORITE_QUEUE,
        CUSTOM_CONNECTION,
        SEASON_VIDEO
    }

}
