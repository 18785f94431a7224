/*
 * Shows live scoring for the fights of one program on a TV player screen, letting the user step
 * through its fight cards. The program arrives through the arguments Bundle, and the fragment uses
 * its own hash-code key to register a FightCardPassiveView with the shared FightCardDataManager
 * and to ask it to load that program. Card lists come back through showFightCards. They are stored
 * and one index is selected, and that index drives the arrows, the matchup title, the fighter
 * names and the LiveScoreComposite. Lifecycle callbacks pause, resume and finally unregister the
 * manager's refresh under the same key.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIPlayerLiveStats
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LiveScoreComposite
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

class PlayerLiveScoringFragment : BaseTabFragment() {

    interface PlayerLiveScoreListener {

    }

    companion object {

        /**
         * The Bundle key must match the one read in onCreate. A null program is stored as is and
         * later makes loadFightCards do nothing.
         */
        fun newInstance(program: NLSProgram?): PlayerLiveScoringFragment {
            val args = Bundle().apply {
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", program)
            }

            return PlayerLiveScoringFragment().apply {
                arguments = args
            }
        }
    }

    private var loadingHelper: LoadingViewHelper? = null

    private var navigationContainer: View? = null
    private var arrowLeft: View? = null
    private var redVsBlue: TextView? = null
    private var arrowRight: View? = null

    private var redFirstName: TextView? = null
    private var blueFirstName: TextView? = null
    private var redLastName: TextView? = null
    private var blueLastName: TextView? = null
    private var scoreComposite: LiveScoreComposite? = null


    private var program: NLSProgram? = null
    /**
     * Computed once at construction, so every register, update, pause, resume and unregister call
     * refers to the same manager entry for this fragment's lifetime.
     */
    private val instanceKey: String = this.hashCode().toString()

    private val fightCards = ArrayList<FightCard>()
    /**
     * The value -1 means no card has been chosen yet. setFightCardList reads any negative value as
     * a request to pick a starting card.
     */
    private var position = -1

    // D-pad left/right on the focused navigation bar switches between fight cards
    private val keyListener = View.OnKeyListener { v, keyCode, event ->
        if (v?.isFocused == true && event.action == KeyEvent.ACTION_DOWN) {
            // The bounds checks leave edge presses unconsumed, so at the first or last card the
            // event returns false and falls through to normal key handling.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                && position > 0
            ) {
                selectFightCard(position - 1)
                return@OnKeyListener true
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                && position < fightCards.size - 1
            ) {
                selectFightCard(position + 1)
                return@OnKeyListener true
            }
        }
        return@OnKeyListener false
    }


    /**
     * Both callbacks clear the loading indicator. If data lands while the fragment is not visible,
     * they stop the manager's refresh and the composite's refresh, and onResume restarts the
     * manager's.
     */
    private val passiveView = object : FightCardPassiveView {
        override fun showFightCards(program: NLSProgram, fightCards: ArrayList<FightCard>, fromRefresh: Boolean) {
            loadingHelper?.hideLoading()
            setFightCardList(fightCards)
            if (!isVisible) {
                FightCardDataManager.instance.pauseRefresh(instanceKey)
                scoreComposite?.cancelRefresh()
            }
        }

        // Only flags arrive here, so no card list is set and the current selection is left
        // unchanged.
        override fun showProgramFlags(program: NLSProgram, vod: Boolean, license: Boolean) {
            loadingHelper?.hideLoading()
            if (!isVisible) {
                FightCardDataManager.instance.pauseRefresh(instanceKey)
                scoreComposite?.cancelRefresh()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The safe cast yields null when the argument is missing or of another type.
        program = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM") as? NLSProgram
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)


        initViews(view)
        loadFightCards()
        // Registration runs after loadFightCards, so the passive view is attached only once
        // updateProgram has been called.
        FightCardDataManager.instance.registerPassiveView(instanceKey, passiveView)
    }


    private fun initViews(view: View) {
        // Without a context every view field stays null. All later uses go through safe calls, so
        // the screen simply stays empty.
        val context = context ?: return
        loadingHelper = LoadingViewHelper(this@PlayerLiveScoringFragment, R.id.player_live_scoring_content)
        scoreComposite = LiveScoreComposite(view, context)
        arrowLeft = requireView().findViewById<ImageView>(R.id.player_live_scoring_arrow_left)
            ?.apply {
                // The arrows pass indices unchecked, because selectFightCard ignores anything out
                // of range.
                setOnClickListener { selectFightCard(position - 1) }
            }

        redVsBlue = requireView().findViewById<TextView>(R.id.player_live_scoring_red_vs_blue)

        arrowRight = requireView().findViewById<ImageView>(R.id.player_live_scoring_arrow_right)
            ?.apply {
                setOnClickListener { selectFightCard(position + 1) }
            }

        redFirstName = requireView().findViewById(R.id.player_live_scoring_red_first_name)
        blueFirstName = requireView().findViewById(R.id.player_live_scoring_blue_first_name)
        redLastName = requireView().findViewById(R.id.player_live_scoring_red_last_name)
        blueLastName = requireView().findViewById(R.id.player_live_scoring_blue_last_name)
        requireView().findViewById<NLTextView>(R.id.player_live_scoring_red_aud)
            .setLocalizationText("nl.p.event.aud")
        requireView().findViewById<NLTextView>(R.id.player_live_scoring_red_you)
            .setLocalizationText("nl.p.event.you")
        requireView().findViewById<NLTextView>(R.id.player_live_scoring_rd)
            .setLocalizationText("nl.p.event.round.aka")
        requireView().findViewById<NLTextView>(R.id.player_live_scoring_blue_you)
            .setLocalizationText("nl.p.event.you")
        requireView().findViewById<NLTextView>(R.id.player_live_scoring_blue_aud)
            .setLocalizationText("nl.p.event.aud")

        navigationContainer =
            requireView().findViewById<LinearLayout>(R.id.player_live_scoring_navigation_container)
                ?.apply {
                    // Only this container reacts to D-pad keys. setFightCardList makes it
                    // focusable only when there is something to navigate.
                    setOnKeyListener(keyListener)
                    onFocusChangeListener = HighlightFocusChangeListener()
                }
    }

    private fun loadFightCards() {
        // The loading indicator appears only when updateProgram returns true. With a null program
        // nothing is requested at all.
        program?.also {
            scoreComposite?.setProgram(it)
            val success = FightCardDataManager.instance.updateProgram(instanceKey, it)
            if (success) {
                loadingHelper?.showLoading()
            }
        }
    }


    override fun onResume() {
        super.onResume()
        FightCardDataManager.instance.resumeRefresh(instanceKey)
    }

    override fun onPause() {
        // Refresh is paused before super.onPause, so no refresh is left running once the fragment
        // leaves the foreground.
        FightCardDataManager.instance.pauseRefresh(instanceKey)
        super.onPause()
    }

    override fun onDestroyView() {
        // Unregistering the key stops callbacks from reaching passiveView, and the composite is
        // stopped before the views are released.
        FightCardDataManager.instance.unregisterPassiveView(instanceKey)
        scoreComposite?.stop()
        super.onDestroyView()
    }

    private fun setFightCardList(cards: List<FightCard>?) {
        cards ?: return
        if (cards.isEmpty()) return
        // The local copy only works out the index. The field itself changes only inside
        // selectFightCard.
        var position = position

        this.fightCards.clear()
        this.fightCards.addAll(cards)

        // With a single card there is nothing to switch to, so the container cannot take focus.
        navigationContainer?.isFocusable = cards.size > 1

        // Nothing selected yet: start at the first active card, or the first card if none is active
        if (position < 0) {
            position = cards.indexOfFirst { CoreProgramUtil.isCardActive(it) }
            if (position < 0) {
                position = 0
            }
        }
        // A shorter list moves the selection to its last card.
        if (position > cards.size - 1) {
            position = cards.size - 1
        }

        // On a refresh, a valid earlier index is kept. Index 1 stays 1 when the new list has 5
        // cards.
        selectFightCard(position)
    }


    private fun selectFightCard(position: Int) {
        // Rejects indices from the arrows or keys that point past either end of the list, leaving
        // the current selection as it is.
        if (position < 0 || position > fightCards.size - 1) return
        this.position = position
        val card = fightCards[position]
        updateNavigation(card, position)
        showNames(card)
        // The composite receives the full list along with the chosen card.
        scoreComposite?.bindFightCard(card, fightCards)
    }

    private fun updateNavigation(card: FightCard, position: Int) {
        redVsBlue?.let {
            val stats = UIPlayerLiveStats(card)
            it.text = stats.getMatchupTitle()
        }
        // With 3 cards, index 0 hides the left arrow and index 2 hides the right one. INVISIBLE
        // keeps the arrow's layout space, so the title does not shift.
        arrowLeft?.also { it.visibility = if (position <= 0) View.INVISIBLE else View.VISIBLE }
        arrowRight?.also { it.visibility = if (position < fightCards.size - 1) View.VISIBLE else View.INVISIBLE }
    }

    private fun showNames(card: FightCard) {
        // Names are upper-cased with the default locale. A null name sets null text, which clears
        // the field.
        redFirstName?.text = card.redFirstName?.toUpperCase()
        blueFirstName?.text = card.blueFirstName?.toUpperCase()
        redLastName?.text = card.redLastName?.toUpperCase()
        blueLastName?.text = card.blueLastName?.toUpperCase()

    }

    override fun getLayoutResId() = R.layout.fragment_player_live_scoring
}
