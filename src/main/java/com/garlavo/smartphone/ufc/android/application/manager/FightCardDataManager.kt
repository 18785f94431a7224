/*
 * Caches fight cards per program and pushes them to registered views, refreshing them on a timer
 * that runs on the handler's thread. Callers bind a tag to a view and to a request of programs;
 * the presenter loads pre-fight stats, then either EDL start times or live stats, and reports back
 * through the listener. The listener stores the first non-empty list per program id (or replaces
 * it when asked) and merges live results into that cached list in place. Each view receives its
 * own cloned, reversed copy. Views whose request holds the program are found through the shared
 * tag key.
 */
package com.garlavo.smartphone.ufc.android.application.manager

import android.app.Application
import android.os.Handler
import android.text.TextUtils
import com.android.volley.VolleyError
import com.garlavo.app.core.assist.BaseRequestListener
import com.garlavo.engine.application.BaseManager
import com.garlavo.engine.application.data.DynamicConfiguration
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.CardFighterInfo
import com.garlavo.smartphone.ufc.android.bean.EDL
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.presenter.BasePresenter
import com.garlavo.smartphone.ufc.android.request.FightCardEDLRequest
import com.garlavo.smartphone.ufc.android.request.LiveStatsRequest
import com.garlavo.smartphone.ufc.android.request.PreStatsRequest
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.toolkit.util.ParseUtil
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

/**
 * Tags key both the requests map and the passiveViews map, so a view is only updated while a
 * request exists under the same tag.
 */
class FightCardDataManager : BaseManager() {

    /**
     * Seconds between refresh runs, changed by the dynamic configuration; a new value takes effect
     * at the next posting.
     */
    private var refreshInterval: Int = 60

    /**
     * The no-argument Handler binds to the Looper of the thread that builds the manager, so
     * refreshRunner runs there.
     */
    private val handler = Handler()

    /**
     * Must be declared before presenter, because property initializers run in declaration order
     * and presenter captures this listener at construction.
     */
    private val passiveViewListener: FightCardPresenterListener =
        object : FightCardPresenterListener {

            override fun onFightCards(
                program: NLSProgram,
                cards: ArrayList<FightCard>?,
                replace: Boolean,
                live: Boolean
            ) {
                // An empty or null list is neither renumbered nor cached, so the refresh runner
                // keeps reloading pre-stats for that program.
                if (cards != null && cards.isNotEmpty()) {

                    // 这里转一下bout顺序
                    for (i in cards.indices) {
                        val cardFighterInfo = cards[i]
                        // Three cards get bouts "2", "1", "0"; views later receive the list
                        // reversed, so the lowest bout comes first.
                        cardFighterInfo.bout = (cards.size - 1 - i).toString()
                    }

                    // replace is true only after the EDL step, which overwrites a cached list with
                    // the version that carries start times.
                    if (!fightCardsByProgramId.containsKey(program.id) || replace) {
                        fightCardsByProgramId[program.id] = cards
                    }
                }

                // With live set, a live program is not shown here; the view is filled later by
                // onLiveFightCards with merged stats.
                if (live) {
                    if (CoreProgramUtil.isLive(program)) {
                        presenter.loadLiveStats(program, true)
                        return
                    }
                } else if (CoreProgramUtil.isLive(program) || 
                    CoreProgramUtil.isReplay(program) || 
                    CoreProgramUtil.isFinished(program)) {
                    
                    // A replayed or finished program also needs final stats, so it is shown only
                    // after the live-stats load.
                    presenter.loadLiveStats(program, false)
                    return
                }

                val passiveViews = findPassiveViews(program)
                for (passiveView in passiveViews) {
                    // Each view gets its own clones, so reversing or changing them never touches
                    // the cached list; null cards give an empty list.
                    val copyCards = copyCards(cards)
                    copyCards.reverse()
                    passiveView.showFightCards(program, copyCards, live)
                }
            }

            // The merge runs once per view and mutates the cached cards, so the cache also picks
            // up the latest live values.
            override fun onLiveFightCards(
                program: NLSProgram, cards: ArrayList<FightCard>?, live: Boolean
            ) {
                val passiveViews = findPassiveViews(program)
                for (passiveView in passiveViews) {
                    val refreshCards =
                        mergeCardLists(fightCardsByProgramId[program.id], cards)
                    val copyCards = copyCards(refreshCards)
                    copyCards.reverse()
                    passiveView.showFightCards(program, copyCards, live)
                }
            }

            // Failed and successful flag calls both forward the same three values unchanged.
            override fun onFlags(program: NLSProgram, live: Boolean, replay: Boolean) {
                val passiveViews = findPassiveViews(program)
                for (view in passiveViews) {
                    view.showProgramFlags(program, live, replay)
                }
            }

            override fun onFlagsFailed(program: NLSProgram, live: Boolean, replay: Boolean) {
                val passiveViews = findPassiveViews(program)
                for (view in passiveViews) {
                    view.showProgramFlags(program, live, replay)
                }
            }

            // Scans every request, including paused ones, so paused tags still receive updates
            // triggered elsewhere.
            private fun findPassiveViews(program: NLSProgram): List<FightCardPassiveView> {
                val tagByRequest = LinkedHashMap<String, FightCardRequest>()
                for ((key, value) in requests) {
                    if (value.containsProgram(program)) {
                        tagByRequest[key] = value
                    }
                }
                val passiveViews = ArrayList<FightCardPassiveView>()
                // A tag with a request but no registered view is skipped.
                for ((tag, _) in tagByRequest) {
                    val passiveView = this@FightCardDataManager.passiveViews[tag]
                    if (passiveView != null) {
                        passiveViews.add(passiveView)
                    }
                }
                return passiveViews
            }

            // The cached list drives the result: a live card whose eventID matches no cached card
            // is dropped, and cached cards without a live match are kept as they are.
            private fun mergeCardLists(
                cards: ArrayList<FightCard>?, cards1: ArrayList<FightCard>?
            ): ArrayList<FightCard>? {
                if (cards == null) {
                    return cards1
                }
                if (cards1 == null) {
                    return cards
                }
                // finalCards is only used to size mergedCards.
                val finalCards: ArrayList<FightCard> =
                    copyCards(cards)
                val mergedCards =
                    ArrayList<FightCard>(finalCards.size)

                for (card1 in cards) {
                    val index = cards.indexOf(card1)
                    // Renumbers bouts as onFightCards does, so a list of 4 gives index 0 the bout
                    // "3".
                    card1.bout = (cards.size - 1 - index).toString()

                    // The first live card with an equal eventID wins; later duplicates are
                    // ignored.
                    val card2 = cards1.firstOrNull { TextUtils.equals(card1.eventID, it.eventID) }
                    if (card2 != null) {
                        mergedCards.add(mergeCard(card1, card2))
                    }
                    // mergeCard returns card1 itself, so this only adds cached cards that had no
                    // live counterpart, keeping each one once.
                    if (!mergedCards.contains(card1)) {
                        mergedCards.add(card1)
                    }
                }
                return mergedCards
            }

            // Live values overwrite result, score, state, round and cr on the cached card in
            // place.
            private fun mergeCard(
                card1: FightCard, card2: FightCard
            ): FightCard {
                // Map entries are only added, never overwritten; see mergeInfoMaps.
                mergeInfoMaps(card1.redInfo, card2.redInfo)
                mergeInfoMaps(card1.blueInfo, card2.blueInfo)
                mergeFighterInfo(card1.red, card2.red)
                mergeFighterInfo(card1.blue, card2.blue)
                card1.setScores(card2.score)
                card1.state = card2.state
                card1.round = card2.round
                card1.cr = card2.cr
                return card1
            }

            private fun mergeFighterInfo(
                info1: CardFighterInfo, info2: CardFighterInfo
            ): CardFighterInfo {
                info1.result = info2.result
                info1.knockDowns = info2.knockDowns
                info1.totalStrikes = info2.totalStrikes
                info1.totalStrikesTotal = info2.totalStrikesTotal
                info1.significantStrikes = info2.significantStrikes
                info1.significantStrikesTotal = info2.significantStrikesTotal
                info1.takeDowns = info2.takeDowns
                info1.takeDownsTotal = info2.takeDownsTotal
                info1.submissionAttempts = info2.submissionAttempts
                return info1
            }

            // Adds only keys missing from info1Map, so cached {a=1} merged with live {a=2, b=3}
            // becomes {a=1, b=3}; a null map on either side leaves things unchanged.
            private fun mergeInfoMaps(
                info1Map: MutableMap<String, String>?, info2Map: MutableMap<String, String>?
            ) {
                if (info1Map != null && info2Map != null) {
                    // New keys are gathered first and written afterwards, so info1Map is not
                    // changed while info2Map is being iterated.
                    val tmpMap = LinkedHashMap<String, String>()
                    for ((key, value) in info2Map) {
                        if (!info1Map.containsKey(key)) {
                            tmpMap[key] = value
                        }
                    }
                    for ((key, value) in tmpMap) {
                        info1Map[key] = value
                    }
                }
            }
        }

    private val presenter = FightCardPresenter(passiveViewListener)

    /**
     * Tag to the set of programs a view follows, plus its EDL flag and pause state.
     */
    private val requests = HashMap<String, FightCardRequest>()
    private val passiveViews = HashMap<String, FightCardPassiveView>()

    /**
     * Program id to the cached card list in stored order; a missing key or null value makes the
     * refresh runner reload pre-stats.
     */
    private val fightCardsByProgramId = HashMap<String, ArrayList<FightCard>?>()

    /**
     * Only configuration changes after this point update refreshInterval; until then it stays 60.
     */
    override fun onInit(application: Application) {
        super.onInit(application)
        ConfigurationManager.getDefault().addOnDynamicConfigurationChangedListener(object : ConfigurationManager.OnDynamicConfigurationChangedListener {
            override fun onDynamicConfigurationChanged(
                configurationManager: ConfigurationManager, dynamicConfiguration: DynamicConfiguration, apiDirty: Boolean
            ) {
                // The fallback of 60 also applies when the parameter is absent or unparsable.
                refreshInterval = ParseUtil.parseInt(
                    configurationManager.getParam("nl.service.interval", "fightCard"), 60
                )
            }
        })
    }

    /**
     * A second view under the same tag replaces the first.
     */
    fun registerPassiveView(tag: String, passiveView: FightCardPassiveView) {
        passiveViews[tag] = passiveView
    }

    /**
     * Removing the request also stops refreshes for this tag; cached cards stay in
     * fightCardsByProgramId.
     */
    fun unregisterPassiveView(tag: String) {
        passiveViews.remove(tag)
        requests.remove(tag)
    }

    /**
     * The loaded card of the program's fight card that is the same bout as [card] (same event id),
     * or null when the program's cards are not loaded or hold no such bout.
     */
    fun findFightCard(programId: String?, card: FightCard?): FightCard? {
        val cards = fightCardsByProgramId[programId ?: return null] ?: return null
        // A null card always yields null.
        return cards.firstOrNull { card != null && TextUtils.equals(it.eventID, card.eventID) }
    }

    /**
     * Unknown tags are ignored; a paused request is skipped by refreshRunner but still shows
     * results that other tags' loads trigger.
     */
    fun pauseRefresh(tag: String) {
        requests[tag]?.status = RefreshStats.PAUSED
    }

    fun resumeRefresh(tag: String) {
        requests[tag]?.status = RefreshStats.NORMAL
    }


    @JvmOverloads
    fun updateProgram(
        tag: String,
        program: NLSProgram,
        edl: Boolean = false, // 是否添加截取时间
    ): Boolean {
        // A program not yet in the request gives null here, which counts as a change whenever
        // program.liveState is non-null.
        val request = requests[tag]
        if (request == null
            || request[program.id]?.liveState != program.liveState
            || request.edl != edl
        ) {
            // Replacing the request drops any other programs this tag followed.
            requests[tag] = FightCardRequest(program, edl)
            presenter.loadPreStats(program, edl, false)
            scheduleRefresh()
            return true
        } else {
            // No load and no view update: the stored program is just swapped for the newer object.
            request.putProgram(program)
            return false
        }
    }

    /**
     * Returns true when anything was scheduled to load, either for a new request or for programs
     * that are new or changed liveState.
     */
    @JvmOverloads
    fun updatePrograms(
        tag: String,
        programs: List<NLSProgram>,
        edl: Boolean
    ): Boolean {
        var hasNewProgram = false
        val request = requests[tag]
        // A changed EDL flag rebuilds the request and reloads every program instead of diffing.
        if (request == null || request.edl != edl) {
            requests[tag] = FightCardRequest(programs, edl)
            programs.forEach {
                presenter.loadPreStats(it, edl, false)
            }
            scheduleRefresh()
            return true
        } else {
            // The snapshot is taken before putPrograms overwrites entries, so liveState changes
            // can still be detected; programs missing from the new list stay in the request.
            val oldPrograms = HashMap(request.programs)
            request.putPrograms(programs)
            val filteredPrograms = ArrayList<NLSProgram>()
            programs.forEach {
                val oldProgram = oldPrograms[it.id]
                // Example: old {p1 pre, p2 live} and new [p1 live, p3] reload p1 and p3 but not
                // p2.
                if (oldProgram == null || oldProgram.liveState != it.liveState) {
                    filteredPrograms.add(it)
                }
            }
            hasNewProgram = filteredPrograms.size > 0
            filteredPrograms.forEach {
                presenter.loadPreStats(it, edl, false)
            }
            if (hasNewProgram) {
                scheduleRefresh()
            }
            // Replays cached cards to the views right away; with nothing cached, a live, replay or
            // finished program triggers a live-stats load, while any other shows an empty list.
            programs.forEach {
                passiveViewListener.onFightCards(it, fightCardsByProgramId[it.id], edl, false)
            }
            return hasNewProgram
        }
    }

    /**
     * Reposts itself after each run, so one scheduleRefresh starts an endless cycle until
     * callbacks are removed.
     */
    private val refreshRunner = object : Runnable {
        override fun run() {
            // Paused requests contribute no programs.
            val requests = requests.values.toList().filter {
                it.status != RefreshStats.PAUSED
            }
            // Each program paired with the EDL flag of the request that holds it.
            val processProgramWrappers = requests.flatMap {
                it.programs.values.map { program -> program to it.edl }
            }

            val wrapperByProgramId = HashMap<String, Pair<NLSProgram, Boolean>>()
            val processProgramList = ArrayList<Pair<NLSProgram, Boolean>>()
            
            // 同一节目只保留一次，优先带EDL的请求
            for (programWrapper in processProgramWrappers) {
                val program = programWrapper.first
                val wrapper = wrapperByProgramId[program.id]
                if (wrapper == null) {
                    wrapperByProgramId[program.id] = programWrapper
                    processProgramList.add(programWrapper)
                } else {
                    // Boolean ordering has false below true, so a later EDL pairing replaces an
                    // earlier non-EDL one and moves to the end of the list; a later non-EDL one is
                    // ignored.
                    if (wrapper.second < programWrapper.second) {
                        wrapperByProgramId[program.id] = programWrapper
                        processProgramList.remove(wrapper)
                        processProgramList.add(programWrapper)
                    }
                }
            }
            for (programWrapper in processProgramList) {
                val (program, edl) = programWrapper

                val cards = fightCardsByProgramId[program.id]
                // No cache yet means pre-stats are loaded again with live=true; cached non-live
                // programs are not refreshed.
                if (cards == null) {
                    presenter.loadPreStats(program, edl, true)
                } else {
                    if (CoreProgramUtil.isLive(program)) {
                        presenter.loadLiveStats(program, true)
                    }
                }
            }
            // Uses the interval current at this moment, so configuration changes apply from the
            // next cycle.
            handler.postDelayed(this, refreshInterval * 1000L)
        }
    }

    /**
     * Removing first keeps a single pending runner; each call also resets the wait to a full
     * interval.
     */
    private fun scheduleRefresh() {
        handler.removeCallbacks(refreshRunner)
        handler.postDelayed(refreshRunner, refreshInterval * 1000L)
    }

    /**
     * Callbacks from FightCardPresenter to the manager; only passiveViewListener implements it
     * here.
     */
    interface FightCardPresenterListener {

        fun onLiveFightCards(program: NLSProgram, cards: ArrayList<FightCard>?, live: Boolean)

        fun onFightCards(program: NLSProgram, cards: ArrayList<FightCard>?, replace: Boolean, live: Boolean)

        fun onFlags(program: NLSProgram, live: Boolean, replay: Boolean)

        fun onFlagsFailed(program: NLSProgram, live: Boolean, replay: Boolean)
    }

    private class FightCardPresenter(private val listener: FightCardPresenterListener) : BasePresenter() {

        /**
         * Program ids with a live-stats request in flight; an id is released on any outcome, so
         * the next refresh may ask again.
         */
        private val requestedProgramIds = HashSet<String>()

        /**
         * live is passed through every callback and decides in onFightCards whether live stats
         * follow.
         */
        fun loadPreStats(program: NLSProgram, loadEDL: Boolean, live: Boolean) {
            val preStatsListener = object : BaseRequestListener<ArrayList<FightCard>?>() {
                // Both failure paths report flags, with false on a network error and true on a
                // message response.
                override fun onError(error: VolleyError?) {
                    listener.onFlags(program, false, live)
                }

                override fun onMessage(response: String?) {
                    listener.onFlags(program, true, live)
                }

                // With loadEDL, cards reach the listener only after the EDL call, which also sets
                // replace to true.
                override fun onSuccess(response: ArrayList<FightCard>?) {
                    if (loadEDL) {
                        loadEdl(program, response, live)
                    } else {
                        listener.onFightCards(program, response, false, live)
                    }
                }
            }
            executeRequest(PreStatsRequest(program, preStatsListener, preStatsListener))
        }

        /**
         * Whatever the EDL outcome, cards are always forwarded with replace=true; when the
         * response is null, existing st values are left as they are.
         */
        private fun loadEdl(program: NLSProgram, cards: ArrayList<FightCard>?, liveState: Boolean) {
            val edlListener = object : BaseRequestListener<EDL?>() {
                override fun onSuccess(response: EDL?) {

                    if (cards != null && response != null) {
                        val bouts = response.bouts
                        if (bouts != null) {
                            // Bouts pair with cards from the end: with bouts b0, b1, b2 and four
                            // cards, card 0 gets b2, card 1 b1, card 2 b0, and card 3 null.
                            val boutSize = bouts.size
                            cards.forEachIndexed { index, fightCard ->
                                if (index < boutSize) {
                                    fightCard.st = bouts[boutSize - 1 - index].st
                                } else {
                                    fightCard.st = null
                                }
                            }
                        } else {
                            // Without bouts, every start time is cleared.
                            for (item in cards) {
                                item.st = null
                            }
                        }
                    }
                    listener.onFightCards(program, cards, true, liveState)
                }

                // A failed EDL load still delivers the cards, only with all start times cleared.
                override fun onError(error: VolleyError?) {
                    cards?.forEach {
                        it.st = null
                    }
                    listener.onFightCards(program, cards, true, liveState)
                }

                override fun onMessage(response: String?) {
                    cards?.forEach {
                        it.st = null
                    }
                    listener.onFightCards(program, cards, true, liveState)
                }
            }
            val edlUrl = CoreAssistUtil.getEdlUrl(program)
            val request = FightCardEDLRequest(edlUrl, edlListener, edlListener)
            executeRequest(request)
        }

        /**
         * A null program or one already in flight is ignored, so concurrent refreshes start at
         * most one request per program.
         */
        fun loadLiveStats(program: NLSProgram?, live: Boolean) {
            program ?: return

            val id = program.id
            if (requestedProgramIds.contains(program.id)) {
                return
            }
            requestedProgramIds.add(id)
            val liveStatsListener = object : BaseRequestListener<ArrayList<FightCard>?>() {
                override fun onError(error: VolleyError?) {
                    requestedProgramIds.remove(id)
                    listener.onFlagsFailed(program, false, live)
                }

                override fun onMessage(response: String?) {
                    requestedProgramIds.remove(id)
                    listener.onFlagsFailed(program, true, live)
                }

                override fun onSuccess(response: ArrayList<FightCard>?) {
                    requestedProgramIds.remove(id)
                    listener.onLiveFightCards(program, response, live)
                }
            }
            executeRequest(LiveStatsRequest(program, liveStatsListener, liveStatsListener))
        }
    }

    /**
     * Holds programs by id, so adding a program with an existing id replaces the stored one.
     */
    private class FightCardRequest {
        var status: RefreshStats = RefreshStats.NORMAL
        val programs = HashMap<String, NLSProgram>()
        val edl: Boolean

        /**
         * A null program gives an empty request that only carries the EDL flag.
         */
        constructor(program: NLSProgram?, edl: Boolean) {
            this.edl = edl
            program?.let { programs[it.id] = it }
        }

        constructor(programs: List<NLSProgram>, edl: Boolean) {
            this.edl = edl
            programs.forEach {
                this.programs[it.id] = it
            }
        }

        /**
         * Lets callers write request[id]; a null id returns null.
         */
        operator fun get(id: String?): NLSProgram? {
            id ?: return null
            return programs[id]
        }

        fun putProgram(program: NLSProgram) {
            programs[program.id] = program
        }

        fun putPrograms(programs: List<NLSProgram>) {
            programs.forEach {
                this.programs[it.id] = it
            }
        }

        fun containsProgram(program: NLSProgram): Boolean {
            return programs.containsKey(program.id)
        }
    }

    private class ProgramWrapper

    /**
     * NORMAL requests are refreshed by refreshRunner; PAUSED ones are skipped.
     */
    private enum class RefreshStats {
        NORMAL,
        PAUSED,
    }

    companion object {
        /**
         * Looked up in the manager registry on every access; the cast throws if another type is
         * registered under that key.
         */
        @JvmStatic
        val instance: FightCardDataManager
            get() = BaseManager.NLManagers.getManager("lib.manager.fightcard") as FightCardDataManager

        /**
         * A null source gives an empty list; a card whose clone throws CloneNotSupportedException
         * is left out, so the copy can be shorter than the source.
         */
        private fun copyCards(src: ArrayList<FightCard>?): ArrayList<FightCard> {
            val tmpCards = ArrayList<FightCard>()
            src?.run {
                for (i in src) {
                    var tmpCard: FightCard? = null
                    try {
                        tmpCard = i.clone()
                    } catch (error: CloneNotSupportedException) {
                    }
                    if (tmpCard != null) {
                        tmpCards.add(tmpCard)
                    }
                }
            }

            return tmpCards
        }
    }
}
