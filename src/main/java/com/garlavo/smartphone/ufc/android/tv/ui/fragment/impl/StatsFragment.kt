/*
 * Shows the stats screen for one fight card and lets D-pad left and right step through a list of
 * cards. newInstance puts the program, the selected card and the list into the arguments. onCreate
 * reads them back, finds the position and registers a passive view with FightCardDataManager.
 * Every redraw goes through updateFightCard, which redoes the arrows, images, data binding and
 * tabs. The state shared by navigation and data refreshes is `position`, `selectedCard` and
 * `fightCards`, and these three must stay in step.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl

import androidx.databinding.DataBindingUtil
import android.graphics.PointF
import android.os.Bundle
import com.google.android.material.tabs.TabLayout
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.FightCardDataManager
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.databinding.FragmentStatsBinding
import com.garlavo.smartphone.ufc.android.tv.databinding.LayoutStatsTableBinding
import com.garlavo.smartphone.ufc.android.tv.ui.bean.FightCardStatsColumn
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.TVTabLayout
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.ui.passiveview.FightCardPassiveView
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import com.garlavo.smartphone.ufc.android.util.setLocalizedText
import com.garlavo.smartphone.ufc.android.util.setTextOrEmpty
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

@PageTracking
class StatsFragment : UFCTVBaseFragment() {

    /**
     * Stays null when the arguments lack a program, and then onViewCreated draws nothing and
     * onNavigationKey returns false.
     */
    private var program: NLSProgram? = null
    private var selectedCard: FightCard? = null
    /**
     * The list that navigation walks; the passive-view callback replaces its contents whole when a
     * refresh still contains the selected card.
     */
    private val fightCards = mutableListOf<FightCard>()

    /**
     * Index of `selectedCard` within `fightCards`; after onCreate it is -1 when no card in the
     * list shares the selected card's eventID.
     */
    private var position: Int = 0

    /**
     * Bound on each updateFightCard call before the tabs are built; the bind methods use safe
     * calls, so they do nothing while it is null.
     */
    private var statsTableBinding: LayoutStatsTableBinding? = null

    /**
     * Receives refreshed card lists and matches by eventID, not by object identity. Example: if
     * the selected eventID sits at index 2 of the new list, position becomes 2 and selectedCard
     * becomes the fresh object at that index. If no card matches, or the program is null, the
     * current state and view are left as they are.
     */
    private val fightCardPassiveView: FightCardPassiveView = object : FightCardPassiveView {
        override fun showFightCards(program: NLSProgram?, fightCards: ArrayList<FightCard>, flag: Boolean) {
            program ?: return
            fightCards.indexOfFirst { it.eventID == selectedCard?.eventID }.apply {
                if (this >= 0) {
                    this@StatsFragment.fightCards.clear()
                    this@StatsFragment.fightCards.addAll(fightCards)
                    position = this
                    selectedCard = fightCards[this]
                    updateFightCard(program, fightCards[this], fightCards)
                }
            }
        }

        // Program flag updates do not change this screen.
        override fun showProgramFlags(program: NLSProgram, flag: Boolean, flag2: Boolean) {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // These keys must match the ones written in newInstance, or the fields stay null.
        program = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM") as NLSProgram?
        selectedCard = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED") as FightCard?

        arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_LIST")
                ?.let { it as ArrayList<FightCard> }
                ?.let { fightCards.addAll(it) }

        // Matching by eventID lets the selected card be found even when it is a different object
        // from the list entry; a null selection gives -1.
        fightCards.indexOfFirst {
            selectedCard?.eventID == it.eventID
        }.also {
            position = it
        }

        // The same tag is used for resume, pause and unregister, so all four calls address this
        // one registration.
        FightCardDataManager.instance.registerPassiveView("S_FIGHT_CARD_DATA_TAG_STATS_FRAGMENT", fightCardPassiveView)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a program or a selected card the view keeps only its layout defaults.
        val program = program ?: return
        val fightCard = selectedCard ?: return

        view.findViewById<TextView>(R.id.record_name).setLocalizedText("nl.p.event.info.record")
        view.findViewById<TextView>(R.id.height_name).setLocalizedText("nl.p.event.info.height")
        view.findViewById<TextView>(R.id.weight_name).setLocalizedText("nl.p.event.info.weight")
        view.findViewById<TextView>(R.id.country_name).setLocalizedText("nl.p.event.info.country")

        val win = NLLocalization.get("nl.p.event.win")
        view.findViewById<TextView>(R.id.blue_win).setTextOrEmpty(win)
        view.findViewById<TextView>(R.id.red_win).setTextOrEmpty(win)

        // Attached to the navigation container, which becomes focusable only when there is more
        // than one card.
        val focusChangeListener = HighlightFocusChangeListener(
            0f,
            resources.getDimension(R.dimen.common_item_focused_elevation)
        )

        view.findViewById<LinearLayout>(R.id.navigation_container).apply {
            focusChangeListener.attach(this)
        }

        // First full draw; later redraws come from navigation or from the data-manager callback.
        updateFightCard(program, fightCard, fightCards)
    }

    override fun onResume() {
        super.onResume()
        // Refresh runs only between onResume and onPause, so the callback does not redraw a screen
        // that is not in front.
        FightCardDataManager.instance.resumeRefresh("S_FIGHT_CARD_DATA_TAG_STATS_FRAGMENT")
    }

    override fun onPause() {
        FightCardDataManager.instance.pauseRefresh("S_FIGHT_CARD_DATA_TAG_STATS_FRAGMENT")
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the registration in onCreate, so the data manager drops its callback when the
        // fragment is destroyed.
        FightCardDataManager.instance.unregisterPassiveView("S_FIGHT_CARD_DATA_TAG_STATS_FRAGMENT")
    }

    // region update Fight Card
    fun updateFightCard(program: NLSProgram, fightCard: FightCard, fightCardList: List<FightCard>) {
        // Rebuilds the whole card display; the container is focusable only with more than one
        // card, because otherwise there is nothing to navigate to.
        val container = requireView().findViewById<LinearLayout>(R.id.navigation_container)
        container.isFocusable = fightCards.size > 1

        updateArrows(fightCardList)
        bindFighterImages(fightCard)
        bindFightCardData(program, fightCard)
        // Must run before setupTabs and selectTab, since selecting a tab writes its columns into
        // this binding.
        statsTableBinding = DataBindingUtil.bind<LayoutStatsTableBinding>(requireView().findViewById<View>(R.id.stats_table))
        setupTabs(program)
        // Tab 0 is live stats when the program is live, replay or finished; otherwise it is
        // fighter info.
        selectTab(requireView().findViewById<TVTabLayout>(R.id.stats_table_tabs).getTabAt(0))
    }

    private fun setupTabs(program: NLSProgram) {
        val tabLayout = requireView().findViewById<TVTabLayout>(R.id.stats_table_tabs)
        with(tabLayout) {
            // Tabs are cleared first because updateFightCard runs again on every card change or
            // refresh.
            removeAllTabs()
            // Live stats appear only for these program states; the fighter-info tab is always
            // added.
            if (CoreProgramUtil.isLive(program) || CoreProgramUtil.isReplay(program) || CoreProgramUtil.isFinished(program)) {
                val tab = newTab().apply {
                    tag = 0
                    text = NLLocalization.get("nl.p.event.livestats")
                }
                addTab(tab)
            }

            val tab = newTab().apply {
                tag = 1
                text = NLLocalization.get("nl.p.event.fighterinfo")
            }
            addTab(tab)

            // With two tabs the strip is shown and focusable; with only fighter info it is not
            // visible and cannot take focus.
            this@StatsFragment.context?.let {
                setFocusedElevation(it.resources.getDimensionPixelOffset(R.dimen.common_tab_focused_elevation).toFloat())
                addTabSelectedFunction(this@StatsFragment::selectTab)
                setTabsOnFocusable(tabLayout.tabCount > 1)
                setViewVisibility(tabLayout.tabCount > 1, false)
            }
        }
    }
    // endregion

    // region Tab Selection Handlers
    private fun selectTab(tab: TabLayout.Tab?) {
        // Stats come from selectedCard, not from the tab; a null tab or an unknown tag changes
        // nothing.
        val fightCard = selectedCard ?: return

        when (tab?.tag) {
            0 -> bindLiveStats(fightCard)
            1 -> bindFighterStats(fightCard)
        }
    }
    // endregion

    // region Update Individual Components
    private fun updateArrows(fightCardList: List<FightCard>) {
        // Example: with 3 cards and position 0, the right arrow shows (2 > 0) and the left is
        // hidden; at position 2 only the left arrow shows.
        val count = fightCardList.size

        requireView().findViewById<ImageView>(R.id.arrow_right)
            .setViewVisibility(count - 1 > position, false)

        requireView().findViewById<ImageView>(R.id.arrow_left)
            .setViewVisibility(position > 0, false)
    }

    private fun bindFighterImages(card: FightCard) {
        // The same focus point is set on both the actual image and the placeholder so that they
        // are cropped alike; red uses 0.55 and blue uses 0.45 horizontally.
        val redFightImageFocusPoint = PointF(0.55f, 0f)
        with(requireView().findViewById<NLImageView>(R.id.red_fighter_image)) {
            hierarchy.setActualImageFocusPoint(redFightImageFocusPoint)
        }
        with(requireView().findViewById<NLImageView>(R.id.red_fighter_image)) {
            hierarchy.setPlaceholderImageFocusPoint(redFightImageFocusPoint)
        }
        with(requireView().findViewById<NLImageView>(R.id.red_fighter_image)) {
            setImageUrl(card.red.fighterImage)
        }

        val blueFightImageFocusPoint = PointF(0.45f, 0f)
        with(requireView().findViewById<NLImageView>(R.id.blue_fighter_image)) {
            hierarchy.setActualImageFocusPoint(blueFightImageFocusPoint)
        }
        with(requireView().findViewById<NLImageView>(R.id.blue_fighter_image)) {
            hierarchy.setPlaceholderImageFocusPoint(blueFightImageFocusPoint)
        }
        with(requireView().findViewById<NLImageView>(R.id.blue_fighter_image)) {
            setImageUrl(card.blue.fighterImage)
        }
    }

    private fun bindFightCardData(program: NLSProgram, card: FightCard) {
        // executePendingBindings applies the values at once instead of on the next frame, so the
        // card shows its new data in the same pass.
        view?.let { v ->
            DataBindingUtil.bind<FragmentStatsBinding>(v)?.apply {
                setVariable(6, program)
                setVariable(7, card)
                // The show-result preference is read again on each update, so a changed setting
                // appears at the next redraw.
                setVariable(3, SharedPreferenceUtil.isShowResult(context))
                executePendingBindings()
            }
        }
    }

    private fun bindLiveStats(card: FightCard) {
        // Live stats are per-fight figures for this card; bindFighterStats uses average columns
        // instead.
        statsTableBinding?.setVariable(2, FightCardStatsColumn.createStatsColumns(card))
        statsTableBinding?.executePendingBindings()
    }

    private fun bindFighterStats(card: FightCard) {
        statsTableBinding?.setVariable(2, FightCardStatsColumn.createAverageStatsColumns(card))
        statsTableBinding?.executePendingBindings()
    }
    // endregion

    // region User Input
    fun onNavigationKey(keyCode: Int): Boolean {
        // Keys are handled only while the container itself has focus, and a false return leaves
        // the key for the caller to handle.
        val container = requireView().findViewById<LinearLayout>(R.id.navigation_container)
        if (!container.isFocused) {
            return false
        }

        val program = program ?: return false

        return when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> moveToPrevious(program)
            KeyEvent.KEYCODE_DPAD_RIGHT -> moveToNext(program)
            else -> false
        }
    }

    private fun moveToPrevious(program: NLSProgram): Boolean {
        // At the first card there is nothing earlier, and false lets the key pass on.
        if (position <= 0) {
            return false
        }
        position--
        selectedCard = fightCards[position]
        updateFightCard(program, fightCards[position], fightCards)
        return true
    }

    private fun moveToNext(program: NLSProgram): Boolean {
        // Example: with 4 cards, position 3 is the last one and returns false; position 2 moves to
        // 3.
        if (position >= fightCards.size - 1) {
            return false
        }
        position++
        selectedCard = fightCards[position]
        updateFightCard(program, fightCards[position], fightCards)
        return true
    }
    // endregion

    override fun getLayoutResId(): Int = R.layout.fragment_stats

    companion object {

        /**
         * Puts all three values into the arguments that onCreate reads back under the same keys.
         */
        fun newInstance(program: NLSProgram, selected: FightCard, fightCardList: ArrayList<FightCard>): StatsFragment {
            val bundle = Bundle().apply {
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_PROGRAM", program)
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_SELECTED", selected)
                putSerializable("com.garlavo.intent.extra.EXTRA_KEY_FIGHT_CARD_LIST", fightCardList)
            }

            return StatsFragment().apply {
                arguments = bundle
            }
        }
    }
}
