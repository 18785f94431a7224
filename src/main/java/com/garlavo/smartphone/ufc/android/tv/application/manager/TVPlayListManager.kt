/*
 * Keeps one ordered list of programs so a player can ask which program comes after the current
 * one. setPlayList picks a source by PlayListType: an event's valid programs, a program followed
 * by its related videos, a supplied season list, or the favorites queue. The favorites queue is
 * filled asynchronously, first fetching playlist ids and then the programs for those ids. While
 * that type is active, a PersonalManager callback reloads the queue on every playlist change. Each
 * async callback checks playListType again, so a reply that arrives after the type has changed
 * does not alter the list.
 */
package com.garlavo.smartphone.ufc.android.tv.application.manager

import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.PersonalizationDAO
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse
import com.garlavo.services.response.NLSProgramsResponse
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager.PlayListType.*
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

class TVPlayListManager {

    /**
     * Null means no active playlist, and getNextProgram then returns null.
     */
    private var playListType: PlayListType? = null
    private val playList = mutableListOf<NLSProgram>()
    private val dao = PersonalizationDAO()

    enum class PlayListType {
        EVENTS,
        RELATED_VIDEOS,
        FAVORITE_QUEUE,
        SEASON_VIDEO
    }

    /**
     * Registered only while the favorites queue is active, so playlist changes reported by
     * PersonalManager refetch the queue.
     */
    private val playListCallback = object : PersonalManager.SimplePersonalChangedCallback() {
        override fun onPlaylistChanged(infoList: List<PersonalChangeInfo>) {
            loadPlaylist()
        }
    }

    fun setPlayList(type: PlayListType?, program: NLSProgram?, playList: List<Any>?) {
        // Every call first unregisters the change callback; only the FAVORITE_QUEUE type
        // registers it again, so other types never reload on playlist changes.
        PersonalManager.getInstance().removeCallback(playListCallback)

        if (type != null && program != null) {
            // The list is rebuilt only when the type changes or the program is not already in it,
            // so moving through the same list keeps its order.
            if (playListType != type || !containsProgram(program)) {
                playListType = type
                this.playList.clear()

                when (playListType) {
                    EVENTS -> {
                        // A null result returns from setPlayList at once, leaving type EVENTS with
                        // an empty list.
                        this.playList.addAll(CoreProgramUtil.getValidEventPrograms(program) ?: return)
                    }

                    RELATED_VIDEOS -> {
                        // The given program comes first, so its successor is the first
                        // keyword-related entry, followed by the similar ones.
                        this.playList.add(program)
                        this.playList.addAll(program.relatedKeyword ?: arrayListOf())
                        this.playList.addAll(program.relatedSimilar ?: arrayListOf())
                    }

                    FAVORITE_QUEUE -> {
                        // The list stays empty until both requests of loadPlaylist have finished.
                        loadPlaylist()
                        PersonalManager.getInstance().addCallback(playListCallback)
                    }

                    SEASON_VIDEO -> {
                        @Suppress("UNCHECKED_CAST")
                        if (playList != null) this.playList.addAll(playList as ArrayList<NLSProgram>)
                    }

                    else -> {
                    }
                }
            } else if (playListType == FAVORITE_QUEUE) {
                // The list is kept, and the callback that was removed at the top is registered
                // again.
                PersonalManager.getInstance().addCallback(playListCallback)
            }
        } else {
            // A missing type or program resets the manager to having no playlist.
            playListType = null
            this.playList.clear()
        }
    }

    private fun loadPlaylist() {
        dao.getPlaylist(null as String?, object : BaseRequestListener<NLSPGetPlaylistResponse>() {
            override fun onMessage(message: String?) {
                if (playListType != FAVORITE_QUEUE)
                    PersonalManager.getInstance().removeCallback(playListCallback)
            }

            override fun onError(error: VolleyError?) {
                if (playListType != FAVORITE_QUEUE)
                    PersonalManager.getInstance().removeCallback(playListCallback)
            }

            override fun onSuccess(resp: NLSPGetPlaylistResponse?) {
                if (playListType != FAVORITE_QUEUE)
                    PersonalManager.getInstance().removeCallback(playListCallback)

                // A null response gives null ids, so fetchProgramsByIds makes no request.
                fetchProgramsByIds(resp?.contents?.map { it.id })
            }
        })
    }

    private fun fetchProgramsByIds(ids: List<String>?) {
        // Null or empty ids skip the request, and the current list is left as it is.
        if (ids?.isEmpty() == false) {
            dao.getProgramsByIds(ids.toTypedArray(), object : BaseRequestListener<NLSProgramsResponse>() {
                override fun onMessage(defaultMessage: String) {
                    if (playListType != FAVORITE_QUEUE)
                        PersonalManager.getInstance().removeCallback(playListCallback)
                }

                override fun onError(error: VolleyError) {
                    if (playListType != FAVORITE_QUEUE)
                        PersonalManager.getInstance().removeCallback(playListCallback)
                }

                override fun onSuccess(response: NLSProgramsResponse) {
                    // The reply is discarded if the type has changed meanwhile, so it cannot
                    // overwrite another type's list.
                    if (playListType != FAVORITE_QUEUE) {
                        PersonalManager.getInstance().removeCallback(playListCallback)
                        return
                    }

                    // The fetched programs replace the whole list in the order the server returned
                    // them.
                    playList.clear()
                    if (response.programs != null) {
                        playList.addAll(response.programs)
                    }
                }
            })
        }
    }

    private fun containsProgram(program: NLSProgram?): Boolean {
        return playList.any { CoreProgramUtil.isSameProgram(it, program) }
    }

    fun getNextProgram(program: NLSProgram?): NLSProgram? {
        return when(playListType) {
            RELATED_VIDEOS, EVENTS, FAVORITE_QUEUE, SEASON_VIDEO -> {
                // A program not in the list (index -1) yields the first entry.
                val index = playList.indexOfFirst { CoreProgramUtil.isSameProgram(it, program) }

                // With three entries, index 0 gives entry 1 and index 2 gives null. An empty list
                // gives index -1, which is not below -1, so the result is null.
                if (index < playList.size - 1) {
                    playList[index + 1]
                } else null
            }

            else -> null
        }
    }

    fun clear() {
        playListType = null
        playList.clear()
        // Unregistering stops any later playlist change from reloading the favorites queue.
        PersonalManager.getInstance().removeCallback(playListCallback)
    }
}
