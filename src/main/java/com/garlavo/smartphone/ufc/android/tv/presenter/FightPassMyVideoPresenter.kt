/*
 * Loads three personalized program sections for a view: playlist, favorites and watch history,
 * numbered 1, 2 and 3. Each load first checks login. It then asks the personalization DAO for the
 * user's records. A non-empty result goes to one shared step that fetches the full programs by id
 * and turns them into list items carrying a watched percentage. The section number travels with
 * every callback, so the view learns which section finished or failed. The view reference is
 * cleared in destroy, and every callback reaches it only through a null-safe call, so late replies
 * update nothing.
 */
package com.garlavo.smartphone.ufc.android.tv.presenter

import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.app.core.dao.PersonalizationDAO
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.bean.NLSPUserRecord
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest
import com.garlavo.services.personalize.request.NLSPListWatchHistoryRequest
import com.garlavo.services.personalize.response.NLSPGetPlaylistResponse
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse
import com.garlavo.services.personalize.response.NLSPListWatchHistoryResponse
import com.garlavo.services.response.NLSProgramsResponse
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.tv.ui.bean.FightPassPersonalizationItem
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassMyVideoPassView
import com.garlavo.smartphone.ufc.android.util.CoreCommonUtil
import com.garlavo.smartphone.ufc.android.util.DateUtil

class FightPassMyVideoPresenter(mFightPassMyVideoPassView: FightPassMyVideoPassView?) :
        BasePresenter() {
    /**
     * Nullable and reassignable so destroy can drop it, after which callbacks that finish late
     * reach no view.
     */
    private var passView: FightPassMyVideoPassView? = mFightPassMyVideoPassView
    private val personalizationDAO = PersonalizationDAO()

    /**
     * Starts all three sections without one waiting on another, so their results can reach the
     * view in any order.
     */
    fun loadAll() {
        loadPlaylist()
        loadFavorites()
        loadWatchHistory()
    }

    fun loadPlaylist() {
        val apiManager = APIManager.getDefault()
        // Without a login the section is reported through showVideoCount(1) at once and no request
        // is sent.
        if (!apiManager.isLoggedIn()) {
            passView?.showVideoCount(1)
            return
        }
        // The playlist is fetched with a null request, unlike the two other sections, which build
        // a typed request.
        personalizationDAO.getPlaylist(null, object : BaseRequestListener<NLSPGetPlaylistResponse>() {
            override fun onError(e: VolleyError?) {
                passView?.showVideoCount(1)
            }

            // A failure reply goes to showErrorCode, while a transport error and an empty list
            // both go to showVideoCount.
            override fun onFailed(s: String?) {
                passView?.showErrorCode(1)
            }

            override fun onSuccess(response: NLSPGetPlaylistResponse?) {
                // A null response or null contents is handled like an empty list.
                val records = response?.contents ?: ArrayList()
                if (records.isEmpty()) {
                    passView?.showVideoCount(1)
                } else {
                    loadProgramsForRecords(records, 1)
                }
            }


        })
    }

    fun loadFavorites() {
        val apiManager = APIManager.getDefault()
        if (!apiManager.isLoggedIn()) {
            passView?.showVideoCount(2)
            return
        }
        val request = NLSPListFavoriteRequest()
        // Restricts the favorites listing to the "program" type; watch history does the same
        // below.
        request.setType("program")
        personalizationDAO.getFavorites(request, object : BaseRequestListener<NLSPListFavoriteResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showVideoCount(2)
            }

            override fun onFailed(defaultMessage: String) {
                passView?.showErrorCode(2)
            }

            override fun onSuccess(response: NLSPListFavoriteResponse?) {
                val records = response?.contents ?: ArrayList()
                if (records.isEmpty()) {
                    passView?.showVideoCount(2)
                } else {
                    loadProgramsForRecords(records, 2)
                }
            }
        })
    }

    fun loadWatchHistory() {
        val apiManager = APIManager.getDefault()
        if (!apiManager.isLoggedIn()) {
            passView?.showVideoCount(3)
            return
        }
        val request = NLSPListWatchHistoryRequest()
        request.setType("program")
        personalizationDAO.getWatchHistory(request, object : BaseRequestListener<NLSPListWatchHistoryResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showVideoCount(3)
            }

            override fun onFailed(defaultMessage: String) {
                passView?.showErrorCode(3)
            }

            override fun onSuccess(response: NLSPListWatchHistoryResponse?) {
                val records = response?.contents ?: ArrayList()
                if (records.isEmpty()) {
                    passView?.showVideoCount(3)
                } else {
                    loadProgramsForRecords(records, 3)
                }
            }
        })
    }

    // type: 1 = playlist, 2 = favorites, 3 = watch history
    private fun loadProgramsForRecords(records: List<NLSPUserRecord>, type: Int) {
        // Returns before any request when the view is already gone, so no program lookup starts
        // after destroy.
        if (passView == null) {
            return
        }
        // Records without an id are dropped, since the id is the lookup key; the !! on the next
        // line relies on this filter.
        val recordList = records.filter { it?.id != null }
        // Maps each program id to its saved position, with a missing position stored as an empty
        // string; when two records share an id the later one wins, so records (a, "30") and (a,
        // "90") leave a -> "90".
        val positionMap = recordList.associateBy({ it!!.id!! }, { it!!.position ?: "" })
        // The map keys give a de-duplicated id array for one batch lookup.
        val programIds = positionMap.keys.toTypedArray()
        personalizationDAO.getProgramsByIds(programIds, object : BaseRequestListener<NLSProgramsResponse>() {
            override fun onError(error: VolleyError) {
                passView?.showVideoCount(type)
            }

            override fun onFailed(defaultMessage: String) {
                passView?.showErrorCode(type)
            }

            override fun onSuccess(response: NLSProgramsResponse?) {
                val programs = response?.programs ?: ArrayList()
                if (programs.isEmpty()) {
                    passView?.showVideoCount(type)
                    return
                }
                // Null programs are skipped, and item order follows the programs response rather
                // than the records; a program whose id is not in the map gets a null position.
                val items = programs.filterNotNull().map {
                    buildItem(it, positionMap[it.id]) }
                // The section number picks the view method; any other value shows nothing.
                when (type) {
                    1 -> passView?.showVideos(items)
                    2 -> passView?.showFavoriteVideos(items)
                    3 -> passView?.showWatchedVideos(items)
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * currentTime is the saved position string taken from the record map, or null when the program
     * had no matching record.
     */
    private fun buildItem(program: NLSProgram, currentTime: String?): FightPassPersonalizationItem {
        val item = FightPassPersonalizationItem()
        item.title = program.name
        item.subTitle = program.programCode
        // Reformats the release date from a timestamp pattern with milliseconds to a short month,
        // day, year form.
        item.ternaryTitle = DateUtil.convertDateString(program.releaseDate,
                "yyyy-MM-dd'T'HH:mm:ss.SSS", "MMM d, yyyy")
        item.setImageUrl(program.image)
        item.setOriginalProgram(program)

        // Watched share of the program's runtime, in percent
        val runtimeHours = program.runtimeHours
        // The percentage is current / duration * 100 truncated to an integer: a position of 1800
        // against a parsed duration of 3600 gives "50", and 1000 against 3000 gives "33". A
        // missing position or runtime, or a non-positive value on either side, gives "0", which
        // also keeps the division away from a zero duration.
        val lastWatchedPosition: String = if (currentTime != null && runtimeHours != null) {
            val current = CoreCommonUtil.parseFloat(currentTime)
            val duration = CoreCommonUtil.parseTimeToSeconds(runtimeHours)
            if (current > 0 && duration > 0) {
                (current / duration * 100).toInt().toString()
            } else {
                "0"
            }
        } else {
            "0"
        }
        item.lastWatchedPosition = lastWatchedPosition
        return item
    }

    /**
     * The view is cleared first so callbacks still in flight stop updating it, then the DAO is
     * reloaded and the base cleanup runs.
     */
    override fun destroy() {
        passView = null
        personalizationDAO.reload()
        super.destroy()
    }
}
