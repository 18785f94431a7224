/*
 * Shows live stats for a program's fight cards on the TV player, one card at a time. The program
 * comes from the arguments or from setProgram, and loadProgramCards hands it to
 * FightCardDataManager under this instance's tag. The manager answers through passiveView, which
 * copies the cards into fightCards and selects the first active one. Each selection sets
 * currentIndex and redraws the header, the names and the stats adapter; D-pad keys on the
 * navigation container and clicks on the arrows move it by one. Refresh is paused and resumed with
 * the lifecycle, and the passive view is unregistered in onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIPlayerLiveStats
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIStatsItem
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.DataBindingAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import kotlinx.android.synthetic.main.fragment_player_live_stats.*
import android.content.Context

class PlayerLiveStatsFragment : BaseTabFragment() {

    /**
     * Key for every FightCardDataManager call made by this instance: register, update, pause,
     * resume and unregister all pass the same value.
     */
    private val tag = hashCode().toString()
    /**
     * Last non-empty list delivered by the manager; currentIndex indexes into it, and an empty or
     * null delivery never clears it.
     */
    private val fightCards = ArrayList<FightCard>()

    private var loadingHelper: LoadingViewHelper? = null
    private var navigationContainer: View? = null
    private var arrowLeft: View? = null
    private var redVsBlue: TextView? = null
    private var arrowRight: View? = null
    private var redFirstName: TextView? = null
    private var blueFirstName: TextView? = null
    private var redLastName: TextView? = null
    private var blueLastName: TextView? = null
    private var adapter: LiveStatsAdapter? = null

    private var program: NLSProgram? = null
    /**
     * Changed only by selectFightCard, so it stays within the list bounds once cards exist; it
     * starts at 0 before any arrive.
     */
    private var currentIndex: Int = 0

    /**
     * Acts only on key down while the view has focus. A move is consumed only when it is possible,
     * so LEFT on the first card or RIGHT on the last is passed on to normal focus handling.
     * Example: with 3 cards at index 2, RIGHT returns false.
     */
    private val keyListener = View.OnKeyListener { v, keyCode, event ->
        if (v == null || !v.isFocused)
            return@OnKeyListener false

        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                KeyEvent.KEYCODE_DPAD_LEFT -> {
                    if (currentIndex > 0) {
                        selectFightCard(currentIndex - 1)
                        return@OnKeyListener true
                    }
                }

                KeyEvent.KEYCODE_DPAD_RIGHT -> {
                    if (currentIndex < fightCards.size - 1) {
                        selectFightCard(currentIndex + 1)
                        return@OnKeyListener true
                    }
                }
            }
        }
        false
    }

    private val passiveView = object : FightCardPassiveView {

        override fun showFightCards(program: NLSProgram, fightCards: ArrayList<FightCard>, silent: Boolean) {
            // An empty list is treated as a normal result with no cards, so a non-silent call
            // shows the empty state and the cards shown before stay in fightCards.
            if (fightCards.isEmpty()) {
                showProgramFlags(program, false, silent)
                return
            }
            loadingHelper?.showContent()
            this@PlayerLiveStatsFragment.setFightCardList(fightCards)
            // Data can arrive while the fragment is hidden; refresh is paused then and only
            // resumed again by onResume.
            if (!isVisible) FightCardDataManager.instance.pauseRefresh(this@PlayerLiveStatsFragment.tag)
        }

        override fun showProgramFlags(program: NLSProgram, failed: Boolean, silent: Boolean) {
            // Silent results leave the loading, error or empty state as it is.
            if (!silent) {
                if (failed) {
                    loadingHelper?.showError()
                } else {
                    loadingHelper?.showEmpty()
                }
            }
            if (!isVisible) {
                FightCardDataManager.instance.pauseRefresh(tag)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must use the same key as newInstance; a missing or non-NLSProgram value leaves program
        // null, and nothing loads until setProgram is called.
        program = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM") as? NLSProgram
    }

    override fun getLayoutResId() = R.layout.fragment_player_live_stats

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        this.loadProgramCards()
        FightCardDataManager.instance.registerPassiveView(tag, passiveView)
    }

    private fun initViews() {
        // Switches the view with this id between loading, content, empty and error states for the
        // passive view callbacks.
        loadingHelper = LoadingViewHelper(this, R.id.player_live_stats_content)

        arrowLeft = player_live_stats_arrow_left
        arrowLeft?.setOnClickListener { selectFightCard(currentIndex - 1) }

        redVsBlue = player_live_stats_red_vs_blue

        arrowRight = player_live_stats_arrow_right
        arrowRight?.setOnClickListener { selectFightCard(currentIndex + 1) }

        redFirstName = player_live_stats_red_first_name
        blueFirstName = player_live_stats_blue_first_name
        redLastName = player_live_stats_red_last_name
        blueLastName = player_live_stats_blue_last_name

        // Without a context, the adapter, key listener and focus highlight are never set, and
        // later bindFightCard calls are skipped.
        context?.let {
            adapter = LiveStatsAdapter(it)
            player_live_stats_recycler_view.adapter = adapter

            navigationContainer = player_live_stats_navigation_container
            navigationContainer?.setOnKeyListener(keyListener)
            navigationContainer?.onFocusChangeListener = HighlightFocusChangeListener()
        }
    }

    private fun loadProgramCards() {
        program?.let {
            // Loading is shown only when updateProgram returns true; otherwise the current state
            // stays.
            if (FightCardDataManager.instance.updateProgram(tag, it)) {
                loadingHelper?.showLoading()
            }
        }
    }

    /**
     * Lets the host switch programs on a live fragment; the new program is sent to the manager
     * under the same tag.
     */
    fun setProgram(program: NLSProgram) {
        this.program = program
        loadProgramCards()
    }

    override fun onResume() {
        super.onResume()
        FightCardDataManager.instance.resumeRefresh(tag)
    }

    override fun onPause() {
        // Paused before super so that no refresh runs while the fragment is paused.
        FightCardDataManager.instance.pauseRefresh(tag)
        super.onPause()
    }

    override fun onDestroyView() {
        // Unregistered here so the manager no longer calls passiveView, which writes to this
        // fragment's views.
        FightCardDataManager.instance.unregisterPassiveView(tag)
        super.onDestroyView()
    }

    private fun setFightCardList(list: List<FightCard>?) {
        // Null or empty input keeps the previous cards and selection unchanged.
        if (list.isNullOrEmpty()) {
            return
        }
        fightCards.clear()
        fightCards.addAll(list)
        // With one card there is nowhere to move, so the container cannot take focus or D-pad
        // keys.
        navigationContainer?.isFocusable = list.size > 1

        // Picks the first active card; the -1 guard keeps later matches from overwriting it.
        // Example: [inactive, active, active] gives 1, and no active card gives 0.
        var index = -1
        fightCards.forEachIndexed { i, fightCard ->
            if (index == -1 && CoreProgramUtil.isCardActive(fightCard)) {
                index = i
            }
        }
        selectFightCard(if (index < 0) 0 else index)
    }

    private fun selectFightCard(position: Int) {
        // Out-of-range positions, such as an arrow click at either end, do nothing.
        if (position < 0 || position > fightCards.size - 1) {
            return
        }
        this.currentIndex = position
        val fightCard = fightCards[position]
        updateHeader(fightCard, position)
        updateNames(fightCard)
        adapter?.bindFightCard(fightCard)
    }

    private fun updateHeader(fightCard: FightCard, position: Int) {
        redVsBlue?.text = UIPlayerLiveStats(fightCard).getMatchupTitle()
        // INVISIBLE keeps the arrows' space so the title does not shift. Example: with 3 cards,
        // position 0 hides only the left arrow and position 2 hides only the right.
        arrowLeft?.visibility = if (position <= 0) View.INVISIBLE else View.VISIBLE
        arrowRight?.visibility = if (position < fightCards.size - 1) View.VISIBLE else View.INVISIBLE
    }

    private fun updateNames(fightCard: FightCard) {
        // Null names set null text; toUpperCase() with no argument uses the default locale.
        redFirstName?.text = fightCard.redFirstName?.toUpperCase()
        blueFirstName?.text = fightCard.blueFirstName?.toUpperCase()
        redLastName?.text = fightCard.redLastName?.toUpperCase()
        blueLastName?.text = fightCard.blueLastName?.toUpperCase()
    }

    /**
     * Rebuilds the whole item list from one card on each selection, with one layout for every row.
     */
    class LiveStatsAdapter(context: Context) : DataBindingAdapter<UIStatsItem>(context) {

        override fun getLayoutResId(viewType: Int): Int {
            return R.layout.item_player_live_stats
        }

        fun bindFightCard(fightCard: FightCard) {
            setItems(UIStatsItem.fromFightCard(fightCard))
        }
    }

    companion object {

        /**
         * A null program is stored as it is, so the fragment waits for setProgram.
         */
        fun newInstance(program: NLSProgram?): PlayerLiveStatsFragment {
            val bundle = Bundle()
            bundle.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", program)
            val fragment = PlayerLiveStatsFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
