/*
 * Shows one fighter's profile with a follow toggle and a list of that fighter's videos. The
 * fighter comes in through the arguments set by newInstance. onViewCreated sets up the views, then
 * bindFighter fills the labels and asks PersonalPresenter for the favorites list. favoriteListener
 * uses that list to set the follow button's selected state, and only then starts
 * FighterPresenter's video load; the results come back through fightersVideoView, which moves the
 * loading helper to content, no data or error. Later follow changes arrive through
 * favoriteFighterCallback, which is registered with PersonalManager after binding and removed in
 * onDestroyView.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.services.bean.NLSProgram
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.detail.DetailVideosFragment
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersVideoView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CorePageUtil
import com.garlavo.smartphone.ufc.android.util.setViewVisibility
import kotlinx.android.synthetic.main.fragment_fighter_profile.*

@PageTracking
class FighterProfileFragment : UFCTVBaseFragment() {

    companion object {

        /**
         * The key written here is the one onViewCreated reads back. If the two strings drift
         * apart, no fighter is found and nothing is bound or loaded.
         */
        fun newInstance(fighter: IFighter): FighterProfileFragment {
            val args = Bundle()
            args.putSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_FIGHTER", fighter)
            val fragment = FighterProfileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var presenter : FighterPresenter? = null
    private var loadingViewHelper: LoadingViewHelper? = null
    private var followButton: TextView? = null
    // Set only in bindFighter. Until then the follow click handler, the favorites listener and the
    // change callback do nothing or pass a null fighter.
    private var fighter: IFighter? = null
    private val personalPresenter: PersonalPresenter = PersonalPresenter()

    override fun getLayoutResId(): Int = R.layout.fragment_fighter_profile

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // If the argument is missing or is not an IFighter, the safe cast gives null. The views
        // are still set up, but nothing loads and the change callback is never added.
        val fighter = arguments?.getSerializable("com.garlavo.intent.extra.EXTRA_KEY_DETAIL_FIGHTER") as? IFighter
        fighter?.let {
            bindFighter(it)
            PersonalManager.getInstance().addCallback(favoriteFighterCallback)
        }
    }

    private fun setupViews() {
        // The presenter reports back through the fightersVideoView object declared below. Its
        // property initializer has already run at construction, so it is ready here.
        presenter = FighterPresenter(fightersVideoView)
        loadingViewHelper = LoadingViewHelper(this, null)
        fighter_detail_champion_label.text = NLLocalization.getString("nl.p.fighters.champion")

        // The view is non-null here because setupViews is only called from onViewCreated.
        val followBtn = view!!.findViewById<TextView>(R.id.fighter_detail_follow_btn)

        followBtn.setOnClickListener {
            fighter?.apply {
                if (APIManager.getDefault().isLoggedIn()) {
                    // The button's selected state stands for "following". The click does not flip
                    // it: it changes only when PersonalManager reports the change through
                    // favoriteFighterCallback.
                    if (followBtn.isSelected) {
                        PersonalManager.getInstance().removeFighterFromFavorites(this)
                    } else {
                        PersonalManager.getInstance().addFighterToFavorites(this)
                    }
                } else {
                    // If the fragment is detached, no toast is shown.
                    val activity = this@FighterProfileFragment.activity ?: return@apply
                    CorePageUtil.showLongToast(activity, "nl.p.personalize.authmsg")
                }
            }
        }
        followBtn.text = NLLocalization.getString("nltv.fighters.followingfighter")

        followButton = followBtn
    }

    private fun bindFighter(fighter: IFighter) {
        this.fighter = fighter
        // Loading stays on screen until favoriteListener's error branch or one of the
        // fightersVideoView methods replaces it.
        loadingViewHelper?.showLoading()

        val uiFighter = UIFighter(fighter)
        uiFighter.rank.let {
            // The rank label is hidden when the rank text is empty.
            view!!.findViewById<TextView>(R.id.fighter_detail_rank).setViewVisibility(it.isNotEmpty())
            view!!.findViewById<TextView>(R.id.fighter_detail_rank).text = it
        }

        fighter_detail_champion_label.setViewVisibility(uiFighter.isChampion)

        uiFighter.pfp.let {
            view!!.findViewById<TextView>(R.id.fighter_detail_pfp).text = it
            fighter_detail_pfp.setViewVisibility(it.isNotEmpty(), false)
        }
        fighter_detail_weight_class.text = uiFighter.weightClass

        fighter_detail_full_name.text = uiFighter.name
        fighter_detail_nick_name.text = uiFighter.nickname
        fighter_detail_record.text = uiFighter.record
        fighter_detail_image.loadImage(uiFighter.imgUrl)

        //初始进来时, 先判断是否已经favorite该fighter
        personalPresenter.listFighterContent(fighter, favoriteListener)
    }

    // The presenter is nulled here, so a favorites response that arrives later does not start the
    // video load.
    override fun onDestroyView() {
        presenter?.destroy()
        personalPresenter.destroy()
        presenter = null
        PersonalManager.getInstance().removeCallback(favoriteFighterCallback)
        super.onDestroyView()
    }

    private val favoriteFighterCallback: PersonalManager.PersonalChangedCallback = object : PersonalManager.SimplePersonalChangedCallback() {
        override fun onFavoritesChanged(infoList: List<PersonalChangeInfo>) {
            fighter?.let { fighter ->
                val changeInfo = infoList.filter { it.dataType == "program-tag-fighter" }
                    .firstOrNull { it.contentId == IFighter.IFighterHelper.getFollowId(fighter) } ?: return
                // The selected state is updated even when the fragment is not resumed; only the
                // toast is skipped.
                followButton?.isSelected =  changeInfo.isAdded
                if (!isResumed) {
                    return
                }
                val toastMsg = if (changeInfo.isAdded) {
                    "nl.p.personalize.addtofollow"
                } else {
                    "nl.p.personalize.removefromfollow"
                }
                activity?.apply { CorePageUtil.showShortToast(this, toastMsg) }
            }
        }
    }

    private val favoriteListener: VolleyListener<NLSPListFavoriteResponse> = object : VolleyListener<NLSPListFavoriteResponse> {
        override fun onResponse(response: NLSPListFavoriteResponse) {
            // For example, if one entry's id equals the follow id, the button is selected. If
            // contents is null or has no match, it is unselected.
            followButton?.isSelected =
                response.contents?.firstOrNull { it.id == IFighter.IFighterHelper.getFollowId(fighter) } != null
            // The video load starts only after the favorites call succeeds. On error it never
            // starts and the no-data view stays.
            presenter?.apply {
                loadCategoryPrograms(fighter?.seoName)
            }
        }

        override fun onErrorResponse(error: VolleyError?) {
            loadingViewHelper?.showNoData()
        }
    }

    private val fightersVideoView: FightersVideoView = object : FightersVideoView {
        override fun showFighterVideos(videos: MutableList<NLSProgram>?) {
            // The follow button becomes focusable only once the video load has ended, whichever
            // branch runs.
            followButton?.isFocusable = true

            // If there is no localized title, an empty page name is passed.
            val fPageName = NLLocalization.getString("nltv.fighters.videos") ?: ""
            val fragment = DetailVideosFragment.newInstance(videos ?: arrayListOf(), fPageName)
            // commitAllowingStateLoss lets the replace go through even after state was saved, at
            // the cost of it possibly being lost on restore.
            childFragmentManager.beginTransaction().replace(R.id.video_list, fragment).commitAllowingStateLoss()
            loadingViewHelper?.showContent()
        }

        override fun showContent() {
            followButton?.isFocusable = true
            loadingViewHelper?.showNoData()
        }

        override fun showError(error: VolleyError?) {
            followButton?.isFocusable = true
            loadingViewHelper?.showError()
        }
    }
}
