/*
 * Sends the user's playlist, favorite and watch-history changes to the personalization service and
 * tells registered callbacks how each change went. Every public add or remove method builds a list
 * of PersonalChangeInfo records. It fails at once through notifyFailed on empty input or when
 * APIManager reports no authentication, and otherwise hands the request and that list to
 * PersonalPresenter with the shared personalListener. On a successful response the list is written
 * into a small LRU cache of per-item state and then dispatched to callbacks; a rejected response
 * or a network error is reported with the same list.
 */
package com.garlavo.smartphone.ufc.android.tv.application.manager

import android.app.Application
import android.text.TextUtils
import android.util.LruCache

import com.android.volley.VolleyError
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.BaseManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.request.NLSPDeleteFavoriteRequest
import com.garlavo.services.personalize.request.NLSPDeletePlaylistRequest
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest
import com.garlavo.services.personalize.request.NLSPSetPlaylistRequest
import com.garlavo.services.personalize.request.NLSPSetWatchHistoryRequest
import com.garlavo.services.personalize.response.NLSPersonalizeResponse
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalDataType
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalOperationType
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalPresenter
import com.garlavo.smartphone.ufc.android.tv.personal.UserPersonalization

class PersonalManager : BaseManager() {
    private val presenter: PersonalPresenter = PersonalPresenter()
    /**
     * Keyed by contentId followed by dataType and holds at most 10 entries. It stays null until
     * onCreate runs, so any change applied before then caches nothing.
     */
    private var personalizationCache: LruCache<String, UserPersonalization>? = null
    /**
     * Guarded by synchronized(this). Notifications iterate over a snapshot, so a callback may add
     * or remove callbacks during a round without disturbing the loop.
     */
    private val callbacks: ArrayList<PersonalChangedCallback> = ArrayList()
    override fun onCreate(application: Application?) {
        super.onCreate(application)
        personalizationCache = LruCache(10)
    }

    /**
     * onChanged gets the records of accepted requests. onFailed gets the records of rejected or
     * failed requests with the server message, "unauthorized" or null, and gets an empty list when
     * the input itself was empty.
     */
    interface PersonalChangedCallback {
        fun onChanged(infoList: List<PersonalChangeInfo>)
        fun onFailed(infoList: List<PersonalChangeInfo>, msg: String?)
    }

    /**
     * Splits each batch by operationType so that subclasses override only the per-kind hooks they
     * need; every hook does nothing by default.
     */
    open class SimplePersonalChangedCallback : PersonalChangedCallback {
        override fun onChanged(infoList: List<PersonalChangeInfo>) {
            dispatch(infoList, null, true)
        }

        override fun onFailed(infoList: List<PersonalChangeInfo>, msg: String?) {
            dispatch(infoList, msg, false)
        }

        /**
         * Records whose operationType is none of the three names below reach no hook, and an empty
         * batch calls nothing. Example: two Favorite records plus one PlayList record call
         * onPlaylistChanged with one record, then onFavoritesChanged with two.
         */
        private fun dispatch(infoList: List<PersonalChangeInfo>, msg: String?, changed: Boolean) {
            val groupList =
                    infoList.groupBy<PersonalChangeInfo, String> { it.operationType }
            val playlist = groupList["PlayList"]
            val favorites = groupList["Favorite"]
            val watchHistory = groupList["WatchHistory"]
            if (changed) {
                if (!playlist.isNullOrEmpty()) {
                    onPlaylistChanged(playlist)
                }
                if (!favorites.isNullOrEmpty()) {
                    onFavoritesChanged(favorites)
                }
                if (!watchHistory.isNullOrEmpty()) {
                    onWatchHistoryChanged(watchHistory)
                }
            } else {
                if (!playlist.isNullOrEmpty()) {
                    onPlaylistFailed(playlist, msg)
                }
                if (!favorites.isNullOrEmpty()) {
                    onFavoritesFailed(favorites, msg)
                }
                if (!watchHistory.isNullOrEmpty()) {
                    onWatchHistoryFailed(watchHistory, msg)
                }
            }
        }

        open fun onPlaylistChanged(infoList: List<PersonalChangeInfo>) {}
        open fun onPlaylistFailed(infoList: List<PersonalChangeInfo>, msg: String?) {}
        open fun onFavoritesChanged(infoList: List<PersonalChangeInfo>) {}
        open fun onFavoritesFailed(infoList: List<PersonalChangeInfo>, msg: String?) {}
        open fun onWatchHistoryChanged(infoList: List<PersonalChangeInfo>) {}
        open fun onWatchHistoryFailed(infoList: List<PersonalChangeInfo>, msg: String?) {}
    }

    companion object {
        /**
         * Requires a PersonalManager to have been registered under this key first; otherwise the
         * cast throws.
         */
        @JvmStatic
        fun getInstance(): PersonalManager {
            return NLManagers.getManager("lib.manager.tv.manager_personal") as PersonalManager
        }
    }

    /**
     * Takes the snapshot under the lock but runs the callbacks outside it, so a slow or re-entrant
     * callback does not hold the lock.
     */
    private fun notifyFailed(infoList: List<PersonalChangeInfo>, msg: String?) {
        synchronized(this) { ArrayList(callbacks) }.forEach {
            it.onFailed(infoList, msg)
        }
    }

    /**
     * isNested stops the recursion after one level. Example: a batch holding one WatchHistory
     * record with title "0" and isAdded true first reaches callbacks as it is, then a second
     * onChanged delivers a PlayList version of that record.
     */
    private fun dispatchChanges(infoList: List<PersonalChangeInfo>, isNested: Boolean = false) {
        synchronized(this) { ArrayList(callbacks) }.forEach {
            it.onChanged(infoList)
        }
        if (isNested) {
            return
        }
        // watch history entries added with title "0" are also reported as playlist changes
        val nestedList =
                infoList.filter { it.operationType == "WatchHistory" && it.title == "0" && it.isAdded }
        val mapping =
                nestedList.map { it.copy().apply { this.operationType = "PlayList" } }
        if (mapping.isNotEmpty()) {
            dispatchChanges(mapping, true)
        }
    }

    /**
     * 添加变更回调
     */
    fun addCallback(callback: PersonalChangedCallback?) {
        // Null is ignored, and a callback already in the list by equals is not added again, so it
        // hears each notification once.
        callback?.let {
            @Suppress("SYNCHRONIZED_ON_THIS_IS_DISCOURAGED_KOTLIN")
            synchronized(this@PersonalManager) {
                if (!callbacks.contains(callback)) {
                    callbacks.add(it)
                }
            }
        }
    }

    /**
     * 移除变更回调
     */
    fun removeCallback(callback: PersonalChangedCallback?) {
        // Null is ignored, and removing a callback that is not registered does nothing.
        callback?.let {
            @Suppress("SYNCHRONIZED_ON_THIS_IS_DISCOURAGED_KOTLIN")
            synchronized(this@PersonalManager) {
                callbacks.remove(it)
            }
        }
    }

    /**
     * add program to playlist
     */
    fun addProgramToPlaylist(program: NLSProgram) {
        this.addToPlaylist(program.id, "program")
    }

    /**
     * add id to playlist
     */
    fun addToPlaylist(id: String, @PersonalDataType dataType: String) {
        // An empty id fails at once with an empty record list and a null message, before the
        // authentication check.
        if (TextUtils.isEmpty(id)) {
            notifyFailed(ArrayList(), null)
            return
        }
        // The record list is built before the authentication check so that an "unauthorized"
        // failure still says which item was meant.
        val infoList: ArrayList<PersonalChangeInfo> = ArrayList()
        infoList.add(
            createChangeInfo(
                "PlayList",
                dataType,
                true,
                id
            )
        )
        val apiManager: APIManager = APIManager.getDefault()
        if (!apiManager.isAuthenticated()) {
            notifyFailed(infoList, "unauthorized")
            return
        }
        // The record list travels with the request and comes back to personalListener, which is
        // how the response is matched to its items.
        presenter.setPlaylist(
            NLSPSetPlaylistRequest(dataType, id),
            personalListener,
            infoList
        )

    }

    fun removeProgramFromPlaylist(program: NLSProgram) {
        this.removeFromPlaylist(arrayOf(program.id), "program")
    }

    fun removeFromPlaylist(ids: Array<String>, @PersonalDataType dataType: String) {
        if (ids.isEmpty()) {
            notifyFailed(ArrayList(), null)
            return
        }
        // One removal record per id: a call with three ids yields three PlayList records, all with
        // isAdded false.
        val infoList = ids.map {
            createChangeInfo(
                "PlayList",
                dataType,
                false,
                it
            )
        }
        val apiManager: APIManager = APIManager.getDefault()
        if (!apiManager.isAuthenticated()) {
            notifyFailed(infoList, "unauthorized")
            return
        }
        presenter.deletePlaylist(
            NLSPDeletePlaylistRequest(dataType, ids, null),
            personalListener,
            infoList
        )
    }

    /**
     * add fighter to favorites
     */
    fun addFighterToFavorites(fighter: IFighter) {
        // Fighters are stored under their follow id with the "program-tag-fighter" data type.
        val id = IFighter.IFighterHelper.getFollowId(fighter)
        addToFavorites(id, "program-tag-fighter")
    }

    fun addProgramToFavorites(program: NLSProgram) {
        this.addToFavorites(program.id, "program")
    }

    fun addToFavorites(id: String, @PersonalDataType dataType: String) {
        this.addIdsToFavorites(arrayOf(id), dataType)
    }

    /**
     * Only an empty array is rejected; empty ids inside a non-empty array are sent as they are.
     */
    fun addIdsToFavorites(ids: Array<String>, @PersonalDataType dataType: String) {
        if (ids.isEmpty()) {
            notifyFailed(ArrayList(), null)
            return
        }
        val infoList = ids.map {
            createChangeInfo(
                "Favorite",
                dataType,
                true,
                it
            )
        }
        val apiManager: APIManager = APIManager.getDefault()
        if (!apiManager.isAuthenticated()) {
            notifyFailed(infoList, "unauthorized")
            return
        }
        presenter.setFavorite(
            NLSPSetFavoriteRequest(dataType, ids),
            personalListener,
            infoList
        )
    }

    fun removeFighterFromFavorites(fighter: IFighter) {
        val id = IFighter.IFighterHelper.getFollowId(fighter)
        removeFromFavorites(id, "program-tag-fighter")
    }


    fun removeProgramFromFavorites(program: NLSProgram) {
        this.removeFromFavorites(program.id, "program")
    }

    fun removeFromFavorites(id: String, @PersonalDataType dataType: String) {
        this.removeIdsFromFavorites(arrayOf(id), dataType)
    }

    fun removeIdsFromFavorites(ids: Array<String>, @PersonalDataType dataType: String) {
        if (ids.isEmpty()) {
            notifyFailed(ArrayList(), null)
            return
        }
        val infoList = ids.map {
            createChangeInfo(
                "Favorite",
                dataType,
                false,
                it
            )
        }
        val apiManager: APIManager = APIManager.getDefault()
        if (!apiManager.isAuthenticated()) {
            notifyFailed(infoList, "unauthorized")
            return
        }
        presenter.deleteFavorite(
            NLSPDeleteFavoriteRequest(dataType, ids),
            personalListener,
            infoList
        )
    }

    /**
     * A null or blank token fails at once. The position string is stored in the record's title,
     * which applyChange later caches as the position and dispatchChanges compares with "0".
     */
    fun addWatchHistory(
        token: String?,
        isEnd: Boolean,
        position: String,
        @PersonalDataType dataType: String
    ) {
        if (token.isNullOrBlank()) {
            notifyFailed(ArrayList(), null)
            return
        }
        val infoList: ArrayList<PersonalChangeInfo> = ArrayList()
        infoList.add(
            createChangeInfo(
                "WatchHistory",
                dataType,
                true,
                token,
                position
            )
        )
        val apiManager: APIManager = APIManager.getDefault()
        if (!apiManager.isAuthenticated()) {
            notifyFailed(infoList, "unauthorized")
            return
        }
        // isEnd goes only into the request and is not kept in the record, so callbacks cannot see
        // it.
        presenter.setWatchHistory(
            NLSPSetWatchHistoryRequest(
                dataType,
                token,
                isEnd,
                position
            ), personalListener, infoList
        )
    }

    /**
     * title stays null except for watch-history records, which pass their position.
     */
    private fun createChangeInfo(
        @PersonalOperationType operationType: String,
        @PersonalDataType dataType: String,
        isAdd: Boolean,
        id: String,
        title: String? = null
    ): PersonalChangeInfo {
        val info = PersonalChangeInfo()
        info.operationType = operationType
        info.dataType = dataType
        info.isAdded = isAdd
        info.contentId = id
        info.title = title
        return info
    }

    /**
     * Records are applied in list order, so a later record with the same key overwrites the field
     * an earlier one set.
     */
    private fun applyChanges(infoList: List<PersonalChangeInfo>) {
        infoList.forEach { applyChange(it) }
    }

    private fun applyChange(info: PersonalChangeInfo) {
        // Example: contentId "42" with dataType "program" gives the key "42program".
        var cacheKey: String = info.contentId + info.dataType
        var cache: UserPersonalization? = this.personalizationCache?.get(cacheKey)
        // contentId and dataType are set only on a cache miss; the state field for this change's
        // operation type is set on every call, and putting the entry back refreshes its LRU place.
        if (cache == null) {
            cache = UserPersonalization()
            cache.contentId = info.contentId
            cache.dataType = info.dataType
        }
        // An operation type other than these three leaves every state field unchanged, but the
        // entry is still stored below.
        when (info.operationType) {
            "WatchHistory" -> {
                cache.setPosition(info.title)
            }
            "Favorite" -> {
                cache.setFavorite(info.isAdded)
            }
            "PlayList" -> {
                cache.setPlaylist(info.isAdded)
            }
        }
        // An entry with an empty contentId is never stored.
        if (TextUtils.isEmpty(cache.contentId)) {
            return
        }
        this.personalizationCache?.put(cache.contentId + cache.dataType, cache)
    }


    /**
     * Shared by every request. The record list it receives is the one that was handed to the
     * matching presenter call.
     */
    private val personalListener: PersonalPresenter.PersonalWithIdsCallBack<NLSPersonalizeResponse?> =
        object : PersonalPresenter.PersonalWithIdsCallBack<NLSPersonalizeResponse?> {
            override fun onSuccess(
                response: NLSPersonalizeResponse?,
                infoList: List<PersonalChangeInfo>?
            ) {
                // A null response, or a null or empty record list, is dropped silently, and no
                // callback hears about it.
                if (infoList == null || response == null || infoList.isEmpty()) {
                    return
                }
                // Only accepted responses touch the cache, and the cache is updated before
                // callbacks are told.
                if (response.isSuccess()) {
                    applyChanges(infoList)
                    dispatchChanges(infoList)
                } else {
                    notifyFailed(infoList, response.resultMsg)
                }
            }

            // Network errors reach callbacks with a null message.
            override fun onError(error: VolleyError, infoList: List<PersonalChangeInfo>) {
                notifyFailed(infoList, null)
            }
        }
}
