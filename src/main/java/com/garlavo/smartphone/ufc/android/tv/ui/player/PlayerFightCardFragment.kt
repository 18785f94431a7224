/*
 * Shows the fight cards of a program's events in a focusable list and keeps the highlighted card
 * in step with playback. The program arrives through the arguments. onViewCreated builds the list,
 * fills the adapter with the program's valid event programs, and registers fightCardView with
 * FightCardDataManager under instanceId. The same key is used for the resume, pause and unregister
 * calls tied to the lifecycle. Loaded fight cards reach the adapter through fightCardView, while
 * selectFightCard and selectCardAtTime set the adapter's selected program and card IDs. Item
 * callbacks go to OnFightCardClickListener.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.R
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFightCard
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.PlayerFightCardAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.toolkit.util.ParseUtil

class PlayerFightCardFragment : BaseTabFragment() {

    private var program: NLSProgram? = null
    private var recyclerView: RecyclerView? = null
    private var loadingHelper: LoadingViewHelper? = null
    private var adapter: PlayerFightCardAdapter? = null
    /**
     * The key that ties this fragment to its registration and refresh state in
     * FightCardDataManager; every manager call here passes it.
     */
    private val instanceId = hashCode().toString()
    private var clickListener: OnFightCardClickListener? = null

    override fun getLayoutResId(): Int = com.garlavo.smartphone.ufc.android.tv.R.layout.fragment_player_fight_card

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Get the passed program.
        program = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM") as? NLSProgram
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // setupRecyclerView must run first because populateAdapter reaches the adapter and
        // loadingHelper through safe calls and would otherwise do nothing with them.
        setupRecyclerView()
        populateAdapter()
        FightCardDataManager.instance.registerPassiveView(instanceId, fightCardView)
    }

    private fun setupRecyclerView() {
        context?.let {
            loadingHelper = LoadingViewHelper(this, R.id.player_fight_card_recycler_view)
            val adapter = PlayerFightCardAdapter(it, cardListener)
            this.adapter = adapter
            adapter.setHasStableIds(true)

            val recyclerView = view?.findViewById<RecyclerView>(com.garlavo.smartphone.ufc.android.tv.R.id.player_fight_card_recycler_view)
            this.recyclerView = recyclerView
            recyclerView?.layoutManager = FocusOffsetLinearLayoutManager(it)
            recyclerView?.adapter = adapter
        }
    }

    private fun populateAdapter() {
        program?.let { program ->
            val eventPrograms = CoreProgramUtil.getValidEventPrograms(program) ?: arrayListOf()
            adapter?.setPrograms(program, eventPrograms)
            // The adapter gets the listener held at this moment; a later setClickListener updates
            // only the field that cardListener reads.
            adapter?.setOnFightCardClickListener(clickListener)

            // Load the fight cards of the events with a valid event ID.
            if (eventPrograms.isNotEmpty()) {
                val hasValidEvents = ArrayList<NLSProgram>()
                eventPrograms.forEach { if (CoreProgramUtil.hasValidEventId(it)) hasValidEvents.add(it) }

                if (hasValidEvents.isNotEmpty()) {
                    // When updatePrograms returns true, loading stays visible until fightCardView
                    // receives cards or flags; otherwise content is shown at once.
                    if (FightCardDataManager.instance.updatePrograms(instanceId, hasValidEvents, true)) {
                        loadingHelper?.showLoading()
                    } else {
                        loadingHelper?.showContent()
                    }
                } else {
                    loadingHelper?.showContent()
                }
            } else {
                // A program without valid event programs shows the error state.
                loadingHelper?.showError()
            }
        }
    }

    override fun onResume() {
        super.onResume()

        FightCardDataManager.instance.resumeRefresh(instanceId)
    }

    override fun onPause() {
        FightCardDataManager.instance.pauseRefresh(instanceId)

        super.onPause()
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so each created view registers exactly
        // once under instanceId.
        FightCardDataManager.instance.unregisterPassiveView(instanceId)

        super.onDestroyView()
    }

    fun selectFightCard(program: NLSProgram, fightCard: FightCard?) {
        this.program = program

        val selectedProgramId = program.id
        adapter?.selectedProgramId = selectedProgramId

        // sid is preferred and eventID is the fallback; a null card leaves no card selected.
        val selectedFightCardId = fightCard?.sid ?: fightCard?.eventID
        adapter?.selectedFightCardId = selectedFightCardId

        adapter?.notifyDataSetChanged()
    }

    fun setClickListener(l: OnFightCardClickListener) {
        this.clickListener = l
    }

    fun selectCardAtTime(timeMillis: Long) {
        program?.let {
            // The configured streamOffset is added to the playback time, e.g. 60000 ms with an
            // offset of 5000 gives 65000.
            val targetTime = timeMillis + ParseUtil.parseLong(ConfigurationManager.NLConfigurations.getConfig("streamOffset"))
            val uiFightCards = adapter?.fightCardsForSelectedProgram ?: return
            if (uiFightCards.isEmpty()) return

            // A live program picks its first active card regardless of time; a recorded one picks
            // by start position.
            val targetFightCard = when {
                it.isLive -> findLiveCard(uiFightCards)
                else -> findCardAtTime(uiFightCards, targetTime)
            }
            val targetFightCardId = targetFightCard?.sid ?: targetFightCard?.eventID
            selectCard(targetFightCardId)
        }
    }

    private fun findLiveCard(uiFightCards: List<FightCard>): FightCard? {
        return uiFightCards.find { CoreProgramUtil.isCardActive(it) }
    }

    /**
     * Expects cards in start order and returns the card whose start is at or before the target and
     * whose successor starts after it; the last card has no upper bound. With starts 0, 600000 and
     * 1200000, a target of 700000 gives the second card and 1500000 the last card. A target before
     * the first start, or a card with no start position, yields no match there.
     */
    private fun findCardAtTime(uiFightCards: List<FightCard>, targetTime: Long): FightCard? {
        val program = program ?: return null
        for (i in uiFightCards.indices) {
            val card = uiFightCards[i]

            if (i < uiFightCards.size - 1) {
                // Check if the current card matches the time.
                val now = card.getStartPosition(program.beginDateTimeGMT)
                val next = uiFightCards[i + 1].getStartPosition(program.beginDateTimeGMT)
                if (now != null && next != null && targetTime >= now && targetTime < next) {
                    return card
                }
            } else {
                // Check if it is in the last card.
                val now = card.getStartPosition(program.beginDateTimeGMT)
                if (now != null && targetTime >= now) {
                    return card
                }
            }
        }
        return null
    }

    private fun selectCard(targetFightCardId: String?) {
        // The list is only refreshed when the selection actually changes; a null id clears it.
        if (adapter?.selectedFightCardId != targetFightCardId) {
            adapter?.selectedFightCardId = targetFightCardId
            adapter?.notifyDataSetChanged()
        }
    }

    private val cardListener = object : DataBindingListener<UIFightCard> {
        override fun onBind(item: UIFightCard, view: View) {
            // Upcoming programs ignore the callback, live ones report no specific card, and
            // finished ones report the bound card.
            if (CoreProgramUtil.isUpcoming(item.program)) {
                // NO-OP
            } else if (CoreProgramUtil.isLive(item.program)) {
                clickListener?.onFightCardClick(item.program, null)
            } else {
                clickListener?.onFightCardClick(item.program, item.fightCard)
            }
        }
    }

    private val fightCardView = object : FightCardPassiveView {

        override fun showProgramFlags(program: NLSProgram?, isNoConnection: Boolean, isSilent: Boolean) {
            // Silent updates leave the loading state untouched.
            if (!isSilent) {
                if (isNoConnection) {
                    loadingHelper?.showNoConnection()
                } else {
                    loadingHelper?.showError()
                }
            }
            // Refresh is paused whenever a result arrives while the fragment is hidden, even when
            // no state was shown.
            if (!isVisible) {
                FightCardDataManager.instance.pauseRefresh(instanceId)
            }
        }

        override fun showFightCards(program: NLSProgram, fightCards: ArrayList<FightCard>, hasMore: Boolean) {
            loadingHelper?.showContent()
            // Cards are stored under the program id, so a program without an id drops them.
            program.id?.let { adapter?.putFightCards(it, fightCards) }
            if (!isVisible) {
                FightCardDataManager.instance.pauseRefresh(instanceId)
            }
        }

    }

    interface OnFightCardClickListener {
        fun onFightCardClick(program: NLSProgram, fightCard: FightCard?)
    }

    companion object {

        /**
         * A null program is stored as is; populateAdapter then does nothing and the loading state
         * is never set.
         */
        fun newInstance(program: NLSProgram?): PlayerFightCardFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", program)
            }
            return PlayerFightCardFragment().apply {
                arguments = args
            }
        }

    }

}
