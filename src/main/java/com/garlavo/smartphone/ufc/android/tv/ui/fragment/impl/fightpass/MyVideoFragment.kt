/*
 * Builds the Fight Pass "my videos" page as three stacked rows (queue, favorites and watch
 * history), each a MyVideoListItemHolder added to one container. FightPassMyVideoPresenter loads
 * the data and calls back through the FightPassMyVideoPassView methods to fill a row or switch its
 * loading and content states. After the first full load, a PersonalManager callback reloads only
 * the list that changed, and onDestroyView unregisters it. A tap on an item in any row plays that
 * item.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass

import android.os.Bundle
import android.view.View
import android.view.ViewGroup

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.application.manager.TVPlayListManager
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.presenter.FightPassMyVideoPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.bean.FightPassPersonalizationItem
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.passview.FightPassMyVideoPassView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.MyVideoListItemHolder
import kotlinx.android.synthetic.main.fragment_fight_pass_common.*

@PageTracking
class MyVideoFragment : UFCTVBaseFragment(), FightPassMyVideoPassView {
    // Assigned only in initViews; the show* callbacks depend on it having run, because reading a
    // lateinit property before assignment throws.
    private lateinit var mLatestContent: ViewGroup
    private lateinit var mMyQueueHolder: MyVideoListItemHolder
    private lateinit var mFavoriteHolder: MyVideoListItemHolder
    private lateinit var mWatchHistoryHolder: MyVideoListItemHolder

    // Built with this fragment as its view, so presenter results come back through the overrides
    // at the bottom.
    private val mPresenter: FightPassMyVideoPresenter = FightPassMyVideoPresenter(this)

    // Shared by all three rows, so an item tapped in favorites or watch history is also played
    // with the FAVORITE_QUEUE playlist type. Items whose originalItem is not an NLSProgram, or
    // taps while getFragmentCallback() returns null, do nothing.
    private val mDataBindingHandler = object : DataBindingListener<BaseFightPassItem> {
        override fun onBind(t: BaseFightPassItem, view: View) {
            val originalItem: NLSProgram? = t.originalItem as? NLSProgram
            originalItem?.run {
                getFragmentCallback()?.playProgram(this, TVPlayListManager.PlayListType.FAVORITE_QUEUE)
            }
        }

    }

    // Each change type reloads only its own row; the change details in infoList are not read.
    private val mPersonalChangedCallback: PersonalManager.SimplePersonalChangedCallback
            = object : PersonalManager.SimplePersonalChangedCallback() {
        override fun onPlaylistChanged(infoList: List<PersonalChangeInfo>) {
            mPresenter.loadPlaylist()
        }

        override fun onFavoritesChanged(infoList: List<PersonalChangeInfo>) {
            mPresenter.loadFavorites()
        }

        override fun onWatchHistoryChanged(infoList: List<PersonalChangeInfo>) {
            mPresenter.loadWatchHistory()
        }
    }


    override fun getLayoutResId(): Int {
        return R.layout.fragment_fight_pass_common
    }

    // initViews must run before loadData so the holders exist when the presenter answers. The
    // callback is registered last, after the initial load has been requested.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        loadData()
        PersonalManager.getInstance().addCallback(mPersonalChangedCallback)
    }

    private fun initViews() {
        // Without a context the holders stay unassigned, so later presenter callbacks would fail.
        val context = context ?: return
        // Throws if the layout has no fight_pass_container view.
        mLatestContent = findView(R.id.fight_pass_container)!!
        val myQueueTitle = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.fightpass.myqueue")
        mMyQueueHolder = MyVideoListItemHolder(context, mLatestContent, mDataBindingHandler
                , myQueueTitle)

        val favoriteTitle = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.video.favroite")
        mFavoriteHolder = MyVideoListItemHolder(context, mLatestContent, mDataBindingHandler
                , favoriteTitle)

        val watchHistoryTitle = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.p.fightpass.viewhistory")
        mWatchHistoryHolder = MyVideoListItemHolder(context, mLatestContent, mDataBindingHandler
                , watchHistoryTitle)

        // The order of addView sets the on-screen order of the rows, from top to bottom.
        mLatestContent.addView(mMyQueueHolder.itemView)
        mLatestContent.addView(mFavoriteHolder.itemView)
        mLatestContent.addView(mWatchHistoryHolder.itemView)

        fight_pass_title_text.setLocalizationText("nltv.p.menu.fightpass.myvideos")


    }


    private fun loadData() {
        mPresenter.loadAll()
    }

    // Unregisters before the parent tears down the view, so a later personal change cannot reload
    // rows that no longer exist.
    override fun onDestroyView() {
        PersonalManager.getInstance().removeCallback(mPersonalChangedCallback)
        super.onDestroyView()
    }

    override fun showVideos(itemList: MutableList<FightPassPersonalizationItem>) {
        mMyQueueHolder.setItems(itemList)
    }

    override fun showFavoriteVideos(itemList: MutableList<FightPassPersonalizationItem>) {
        mFavoriteHolder.setItems(itemList)
    }

    override fun showWatchedVideos(itemList: MutableList<FightPassPersonalizationItem>) {
        mWatchHistoryHolder.setItems(itemList)
    }

    // Despite the name, this only shows a loading state. The mask selects one row: 1 is the queue,
    // 2 is favorites and 3 is watch history; any other value is ignored. For example, a mask of 2
    // shows loading on the favorites row.
    override fun showVideoCount(loadingMask: Int) {
        when (loadingMask) {
            1 -> {
                mMyQueueHolder.showLoading()
            }
            2 -> {
                mFavoriteHolder.showLoading()
            }
            3 -> {
                mWatchHistoryHolder.showLoading()
            }
        }
    }

    // Uses the same mask mapping, but returns the chosen row to its content view; no error message
    // is shown here.
    override fun showErrorCode(loadingMask: Int) {
        when (loadingMask) {
            1 -> {
                mMyQueueHolder.showContent()
            }
            2 -> {
                mFavoriteHolder.showContent()
            }
            3 -> {
                mWatchHistoryHolder.showContent()
            }
        }
    }


}
