/*
 * Builds a fight library screen of five titled rows (leagues, event replays, bouts, recommended,
 * top fighters), each a FightPassListItemHolder whose view is appended to one shared container.
 * Once the view is created, the holders are built and added first, and then the presenter is asked
 * to load everything. Each presenter callback writes to one of the lateinit holders, so setup must
 * run before loading. Every row shares a single handler that navigates by the runtime type of an
 * item's original object. Items with no original object go to openItem instead.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.bean.SolrCategoryDoc
import com.garlavo.app.core.bean.SolrProgramDoc
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSCategory
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLibraryItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassLibraryPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.FightPassViewAllActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassLibraryView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FightPassListItemHolder

@PageTracking
class LibraryFragment : UFCTVBaseFragment(), FightPassLibraryView {

    /**
     * Parent for all five row views; they are appended in a fixed order, so their order as
     * children follows the addView calls below.
     */
    private lateinit var mLatestContent: ViewGroup

    private lateinit var mLeaguesHolder: FightPassListItemHolder
    private lateinit var mEventReplayHolder: FightPassListItemHolder
    private lateinit var mBoutsHolder: FightPassListItemHolder
    private lateinit var mRecommendHolder: FightPassListItemHolder
    private lateinit var mFighterHolder: FightPassListItemHolder


    /**
     * Created with the fragment itself as its view, so callbacks land on the show* methods below;
     * it is released in onDestroyView.
     */
    private val presenter = FightPassLibraryPresenter(this)

    /**
     * One handler instance is passed to every holder, so all rows share the same navigation rules.
     */
    private val mDataBindingHandler: DataBindingListener<BaseFightPassItem> = object : DataBindingListener<BaseFightPassItem> {

        override fun onBind(t: BaseFightPassItem, view: View) {
            val originalItem = t.originalItem
            // The branches are tested in order against the runtime type; a non-null originalItem
            // of any other type matches no branch and nothing happens. Every fragment-callback
            // call is skipped when getFragmentCallback() returns null.
            when (originalItem) {
                is NLSProgram -> getFragmentCallback()?.openProgram(originalItem)
                is NLSCategory -> getFragmentCallback()?.openCategory(originalItem)
                is IFighter -> getFragmentCallback()?.openFighter(originalItem)
                is SolrProgramDoc -> getFragmentCallback()?.openProgram(originalItem)
                is SolrCategoryDoc -> getFragmentCallback()?.openCategory(originalItem)
                // Items without an original item are "view all" entries
                null -> openItem(t)
            }
        }
    }


    /**
     * The same common fight-pass layout supplies the fight_pass_container and
     * fight_pass_title_text views looked up in setupHolders.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_fight_pass_common

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Holders must exist before loadData, because presenter callbacks call setItems,
        // showLoading and showContent on them.
        setupHolders()
        loadData()
    }

    private fun setupHolders() {
        // When the fragment has no context, the method returns before any holder or the title is
        // set up.
        val ctx = context ?: return
        mLatestContent = requireView().findViewById(R.id.fight_pass_container)
        mLeaguesHolder = FightPassListItemHolder(
                ctx,
                mLatestContent,
                mDataBindingHandler,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.leagues"))
        // Only this row and the fighter row pass an explicit listHeight taken from a dimension
        // resource; the other rows keep the holder's defaults.
        mEventReplayHolder = FightPassListItemHolder(
                ctx,
                mLatestContent,
                mDataBindingHandler,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.eventrelays"),
                listHeight = ctx.resources.getDimension(R.dimen.fight_pass_event_replay_list_height))
        mBoutsHolder = FightPassListItemHolder(
                ctx,
                mLatestContent,
                mDataBindingHandler,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.bouts"))
        mRecommendHolder = FightPassListItemHolder(
                ctx,
                mLatestContent,
                mDataBindingHandler,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.recommended"))
        // The fighter row also sets dividerSize, the one row with a custom item divider.
        mFighterHolder = FightPassListItemHolder(
                ctx,
                mLatestContent,
                mDataBindingHandler,
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassfightlibrary.topfighters"),
                dividerSize = ctx.resources.getDimension(R.dimen.common_item_divider),
                listHeight = ctx.resources.getDimension(R.dimen.fight_pass_fighter_list_height))

        // These calls set the order of the rows in the container: leagues, event replays, bouts,
        // recommended, fighters.
        mLatestContent.addView(mLeaguesHolder.itemView)
        mLatestContent.addView(mEventReplayHolder.itemView)
        mLatestContent.addView(mBoutsHolder.itemView)
        mLatestContent.addView(mRecommendHolder.itemView)
        mLatestContent.addView(mFighterHolder.itemView)
        val pageTitle: NLTextView = requireView().findViewById(R.id.fight_pass_title_text)
        // The title's text is set through a localization key, not a literal string.
        pageTitle.setLocalizationText("nltv.p.menu.fightpass.fightlibrary")
    }

    private fun loadData() = presenter.loadAll()

    override fun onDestroyView() {
        // The presenter is destroyed before the base class tears the view down.
        presenter.destroy()
        super.onDestroyView()
    }

    /**
     * Each presenter callback fills exactly one fixed row.
     */
    override fun showLeagueItems(itemList: MutableList<FightPassLibraryItem>) = mLeaguesHolder.setItems(itemList)

    override fun showEventReplayItems(itemList: MutableList<FightPassLibraryItem>) = mEventReplayHolder.setItems(itemList)

    override fun showBoutItems(itemList: MutableList<FightPassLibraryItem>) = mBoutsHolder.setItems(itemList)

    override fun showRecommendedItems(itemList: MutableList<FightPassLibraryItem>) = mRecommendHolder.setItems(itemList)

    override fun showTopFighterItems(itemList: MutableList<FightPassLibraryItem>) = mFighterHolder.setItems(itemList)

    /**
     * Maps a presenter data type to the row that should show loading; for example,
     * DATA_TYPE_TOP_FIGHTERS triggers showLoading on the fighter row. No constant maps to the
     * recommended row, so it never enters loading here, and unknown values do nothing.
     */
    override fun showItemCount(i: Int) = when (i) {
        FightPassLibraryPresenter.DATA_TYPE_LEAGUES -> mLeaguesHolder.showLoading()
        FightPassLibraryPresenter.DATA_TYPE_LATEST_EVENTS -> mEventReplayHolder.showLoading()
        FightPassLibraryPresenter.DATA_TYPE_TOP_BOUTS -> mBoutsHolder.showLoading()
        FightPassLibraryPresenter.DATA_TYPE_TOP_FIGHTERS -> mFighterHolder.showLoading()
        else -> Unit
    }

    /**
     * On an error code for a data type, the matching row gets showContent; the recommended row and
     * unknown codes are ignored, as in showItemCount.
     */
    override fun showErrorCode(i: Int) = when (i) {
        FightPassLibraryPresenter.DATA_TYPE_LEAGUES -> mLeaguesHolder.showContent()
        FightPassLibraryPresenter.DATA_TYPE_LATEST_EVENTS -> mEventReplayHolder.showContent()
        FightPassLibraryPresenter.DATA_TYPE_TOP_BOUTS -> mBoutsHolder.showContent()
        FightPassLibraryPresenter.DATA_TYPE_TOP_FIGHTERS -> mFighterHolder.showContent()
        else -> Unit
    }

    /**
     * Handles entries without an original object by their dataType: 1 starts
     * FightPassViewAllActivity with (3, true), 10 with 2, and 11 with 3. Any other dataType opens
     * nothing.
     */
    fun openItem(data: BaseFightPassItem) {
        when (data.dataType) {
            1 -> FightPassViewAllActivity.start(activity, 3, true)
            10 -> FightPassViewAllActivity.start(activity, 2)
            11 -> FightPassViewAllActivity.start(activity, 3)
        }
    }
}
