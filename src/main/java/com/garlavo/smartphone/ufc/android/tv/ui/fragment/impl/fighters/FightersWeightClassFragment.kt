/*
 * Shows one ranked fighter per weight class on a TV page, with a drop-down to switch class and
 * buttons to list the class's fighters, follow the fighter or open the profile. onViewCreated
 * wires the views and asks FighterPresenter for ranks. showFighterRanks then stores them and binds
 * the first class's fighter. bindFighterView records selectedFighter and selectedWeightClass,
 * which every button handler and the drop-down read, then asks PersonalPresenter whether that
 * fighter is followed. That answer and later PersonalManager favorite changes both go through
 * setFollowButtonState, which keeps `following` and the follow button in step.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fighters

import android.os.Bundle
import androidx.leanback.widget.ShadowOverlayContainer
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.android.nlwidgetkit.imageview.NLImageView
import com.garlavo.android.nlwidgetkit.textview.AutoSizeTextView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse
import com.garlavo.smartphone.ufc.android.bean.FighterRanks
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.FighterProfileActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.FightersAZActivity
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFighter
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIWeightClassDropDown
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusFixedLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.FightersCommonDropDownAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.PopWindowUtil
import com.garlavo.smartphone.ufc.android.ui.passiveview.fighters.FightersRankView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.util.CorePageUtil
import com.garlavo.smartphone.ufc.android.util.setViewVisibility

@PageTracking
class FightersWeightClassFragment : UFCTVBaseFragment(), FightersRankView {

    private var spinnerWrapper: View? = null

    private var watchAllFightersWrapper: View? = null

    private var followFighterWrapper: View? = null

    private var viewProfileWrapper: View? = null

    private var weightClassContainer: ViewGroup? = null

    private var loadingViewHelper: LoadingViewHelper? = null

    /**
     * The presenter is built with this fragment as its FightersRankView, and it is destroyed in
     * onDestroy.
     */
    private val fighterPresenter: FighterPresenter = FighterPresenter(this)

    private val personalPresenter: PersonalPresenter = PersonalPresenter()

    private var dropDownWindow: PopupWindow? = null

    /**
     * Shared by the spinner wrapper; showDropDown also calls it by hand to drop the highlight
     * while the popup is open and to restore it on dismiss.
     */
    private val focusChangeListener = HighlightFocusChangeListener(1f)

    private var fighterRanks: FighterRanks? = null

    /**
     * Null until the first bind, so the three action buttons do nothing before ranks arrive.
     */
    private var selectedFighter: IFighter? = null

    /**
     * Compared against a drop-down choice so that picking the current class does not rebind, and
     * passed to the adapter when the list is built.
     */
    private var selectedWeightClass: String? = null

    /**
     * Last follow state given to setFollowButtonState; the follow click passes it to updateFollow
     * to choose between add and remove. It stays false until the favorites query answers.
     */
    private var following = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fighters_weight_class
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initSpinner()
        // Must run after initSpinner, which creates loadingViewHelper; otherwise the safe call
        // would skip showLoading without any error.
        loadFighterData()
        // Registered here and removed in onDestroyView.
        PersonalManager.getInstance().addCallback(personalChangedCallback)
    }

    private fun initSpinner() {
        // The helper swaps content_wrapper between the loading, content and error states driven by
        // the presenter callbacks.
        loadingViewHelper = LoadingViewHelper(this, R.id.content_wrapper)

        view!!.findViewById<NLTextView>(R.id.fighters_title_text).setLocalizationText("nltv.fighters.weightclass")
        view!!.findViewById<TextView>(R.id.label_champion)
                .setText(championText)

        view!!.findViewById<ShadowOverlayContainer>(R.id.spinner_wrapper).apply {
            onFocusChangeListener = focusChangeListener
            setOnClickListener { showDropDown() }
        }

        spinnerWrapper = view!!.findViewById(R.id.spinner_wrapper)
        weightClassContainer = view!!.findViewById<RelativeLayout>(R.id.fragment_fighter_weight_class_container)

        initFollowButtons()
    }

    private fun initFollowButtons() {
        view!!.findViewById<TextView>(R.id.follow_fighter)
                .setText(followFighterText)
        view!!.findViewById<TextView>(R.id.view_profile)
                .setText(viewProfileText)

        view!!.findViewById<ShadowOverlayContainer>(R.id.watch_all_fighters_wrapper)
                .apply {
                    onFocusChangeListener = HighlightFocusChangeListener(1.02f)
                    setOnClickListener {
                        // Each elvis return cancels the launch if the fragment has no context or
                        // no fighter has been bound yet.
                        FightersAZActivity.start(this@FightersWeightClassFragment.context
                                ?: return@setOnClickListener, selectedFighter?.weightClass
                                ?: return@setOnClickListener)
                    }
                }
        view!!.findViewById<ShadowOverlayContainer>(R.id.follow_fighter_wrapper)
                .apply {
                    onFocusChangeListener = HighlightFocusChangeListener(1.02f)
                    setOnClickListener {
                        // Passing the current `following` lets updateFollow send an add when not
                        // following and a remove when following.
                        updateFollow(selectedFighter ?: return@setOnClickListener, following)
                    }
                }
        view!!.findViewById<ShadowOverlayContainer>(R.id.view_profile_wrapper)
                .apply {
                    onFocusChangeListener = HighlightFocusChangeListener(1.02f)
                    setOnClickListener {
                        FighterProfileActivity.start(this@FightersWeightClassFragment.context
                                ?: return@setOnClickListener, selectedFighter
                                ?: return@setOnClickListener)
                    }
                }

        watchAllFightersWrapper = view!!.findViewById(R.id.watch_all_fighters_wrapper)
        followFighterWrapper = view!!.findViewById(R.id.follow_fighter_wrapper)
        viewProfileWrapper = view!!.findViewById(R.id.view_profile_wrapper)
    }

    private fun loadFighterData() {
        loadingViewHelper?.showLoading()
        fighterPresenter.loadRanks()
    }

    /**
     * Called for the default class from showFighterRanks and for each new class chosen in the
     * drop-down; it updates the selection fields before filling the card.
     */
    private fun bindFighterView(fighter: IFighter, weightClass: String) {
        selectedFighter = fighter
        selectedWeightClass = weightClass

        val uiFighter = UIFighter(fighter)

        view!!.findViewById<NLImageView>(R.id.image)
                .setImageUrl(uiFighter.imgUrl)

        view!!.findViewById<TextView>(R.id.label_champion)
                .setViewVisibility(uiFighter.isChampion)

        view!!.findViewById<TextView>(R.id.class_type)
                .setText(uiFighter.weightClass)

        view!!.findViewById<TextView>(R.id.pfp)
                .run {
                    setText(uiFighter.pfp)
                    setViewVisibility(uiFighter.hasPfp)
                }

        view!!.findViewById<AutoSizeTextView>(R.id.first_name)
                .setText(uiFighter.firstName)
        view!!.findViewById<AutoSizeTextView>(R.id.last_name)
                .setText(uiFighter.lastName)

        view!!.findViewById<TextView>(R.id.nick_name)
                .setText(uiFighter.nickname)
        view!!.findViewById<TextView>(R.id.record)
                .setText(uiFighter.record)

        view!!.findViewById<TextView>(R.id.spinner_label)
                .setText(fighter.weightClass)
        // allWeightClassFormat falls back to an empty string, so a missing localization gives an
        // empty label rather than a null format.
        view!!.findViewById<TextView>(R.id.watch_all_fighters)
                .setText(allWeightClassFormat.format(fighter.weightClass))

        // The follow state is fetched asynchronously, so the button keeps its previous state until
        // favoriteFighterListener answers.
        personalPresenter.listFighterContent(fighter, favoriteFighterListener)
    }

    private fun showDropDown() {

        val context = context ?: return

        // Inflated with no parent, because the popup window hosts the view rather than this
        // fragment's hierarchy.
        val dropDownView = layoutInflater.inflate(R.layout.comp_drop_down_list, null)
                as? ViewGroup
                ?: return

        val recyclerView: RecyclerView = dropDownView.findViewById(R.id.list)

        recyclerView.layoutManager = FocusFixedLinearLayoutManager(context)

        val adapter = FightersCommonDropDownAdapter(context,
                dropDownItemListener).apply {
            populateWeightClasses(fighterRanks, selectedWeightClass)
        }

        recyclerView.adapter = adapter

        // The popup is created from a runnable posted to the view's queue, after the current click
        // has been handled; the anchor is read only at that point and the popup is skipped if it
        // is gone.
        view?.post(object : Runnable {
            override fun run() {
                val anchor = spinnerWrapper ?: return
                dropDownWindow = PopWindowUtil.createDropDownWindow(dropDownView,
                        anchor)
                dropDownWindow?.setOnDismissListener(object : PopupWindow.OnDismissListener {
                    override fun onDismiss() {
                        focusChangeListener.onFocusChange(anchor, true)
                    }

                })
                // Drops the spinner highlight while the popup is showing; the dismiss listener
                // above puts it back.
                focusChangeListener.onFocusChange(anchor, false)
            }
        })
    }

    private fun setFollowButtonState(isFollowing: Boolean) {
        following = isFollowing
        // When the user is not signed in, the button always shows the plain follow text and is
        // unselected, even though `following` still stores the raw value.
        if (APIManager.getDefault().isAuthenticated() && isFollowing) {
            view!!.findViewById<TextView>(R.id.follow_fighter)
                    .run {
                        setText(followingFighterText)
                        isSelected = true
                    }
        } else {
            view!!.findViewById<TextView>(R.id.follow_fighter)
                    .run {
                        setText(followFighterText)
                        isSelected = false
                    }
        }
    }

    /**
     * Each call handles a weight class from the drop-down: a different class updates the selection
     * and rebinds the card to that class's fighter, while the current class only closes the popup.
     */
    private val dropDownItemListener = object : DataBindingListener<UIWeightClassDropDown> {
        override fun onBind(t: UIWeightClassDropDown, view: View) {
            if (!TextUtils.equals(t.weightClass, selectedWeightClass)) {
                selectedWeightClass = t.weightClass
                val currentWeightClassFighter = findFighter(t.weightClass) ?: return
                bindFighterView(currentWeightClassFighter, t.weightClass)
            }
            dropDownWindow?.dismiss()
            dropDownWindow = null
        }
    }

    private val personalChangedCallback = object : PersonalManager.SimplePersonalChangedCallback() {

        override fun onFavoritesChanged(infoList: List<PersonalChangeInfo>) {
            val context = activity
            if (context != null) {
                // Only entries of the fighter tag type whose content id matches the selected
                // fighter's follow id matter; changes to other content are ignored.
                val currentInfo = infoList.filter { it.dataType == "program-tag-fighter" }.find { it.contentId == IFighter.IFighterHelper.getFollowId(selectedFighter) }
                        ?: return
                setFollowButtonState(currentInfo.isAdded)
                // The button is updated even in the background, but the confirmation toast appears
                // only while the fragment is resumed.
                if (!isResumed) return
                CorePageUtil.showShortToast(context, if (currentInfo.isAdded) "nl.p.personalize.addtofollow" else "nl.p.personalize.removefromfollow")
            }
        }
    }

    private val favoriteFighterListener = object : VolleyListener<NLSPListFavoriteResponse> {
        override fun onResponse(response: NLSPListFavoriteResponse) {
            // The fighter counts as followed only if the returned favorites contain its follow id;
            // a null contents list means not followed.
            setFollowButtonState(response.contents?.find { it.id == IFighter.IFighterHelper.getFollowId(selectedFighter) } != null)
        }

        // On failure the follow button is reset to not following.
        override fun onErrorResponse(e: VolleyError?) {
            setFollowButtonState(false)
        }
    }

    override fun onDestroyView() {
        // Paired with the registration in onViewCreated so that a destroyed view is not updated by
        // favorite changes.
        PersonalManager.getInstance().removeCallback(personalChangedCallback)
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Removing the callback again here covers a fragment destroyed without onDestroyView
        // having removed it.
        PersonalManager.getInstance().removeCallback(personalChangedCallback)
        personalPresenter.destroy()
        fighterPresenter.destroy()
        super.onDestroy()
    }

    /**
     * Returns null when the ranks, their class list or a match is missing. Otherwise it returns
     * the first entry whose weightClass equals the argument, where TextUtils.equals treats two
     * nulls as equal.
     */
    private fun findFighter(weightClass: String?): IFighter? {
        if (fighterRanks?.weightClass == null) {
            return null
        }
        if (fighterRanks?.weightClass?.size == 0) {
            return null
        }
        return fighterRanks?.weightClass?.find { TextUtils.equals(it.weightClass, weightClass) }
    }

    override fun showFighterRanks(fighterRanks: FighterRanks?) {
        // Loading is hidden before the null check, so the spinner clears even when no ranks came
        // back.
        loadingViewHelper?.hideLoading()
        if (fighterRanks == null) {
            return
        }
        this.fighterRanks = fighterRanks
        // With classes [A, B], A becomes the default and its entry is bound; an empty list leaves
        // the card unbound.
        val defaultWeightClass = fighterRanks.weightClass.firstOrNull()?.weightClass ?: return
        val defaultFighter = findFighter(defaultWeightClass) ?: return
        bindFighterView(defaultFighter, defaultWeightClass)
    }

    override fun showContent() {
        loadingViewHelper?.showContent()
    }

    override fun showError(e: VolleyError?) {
        loadingViewHelper?.showError()
    }

    private fun updateFollow(fighter: IFighter, isFollowing: Boolean) {
        // Signed-in users get an add or remove request, and the result comes back through
        // personalChangedCallback. Signed-out users only get a sign-in toast.
        if (APIManager.getDefault().isAuthenticated()) {
            if (!isFollowing) {
                PersonalManager.getInstance().addFighterToFavorites(fighter)
            } else {
                PersonalManager.getInstance().removeFighterFromFavorites(fighter)
            }
            return
        } else {
            val context = activity ?: return
            CorePageUtil.showLongToast(context, "nl.p.personalize.authmsg")
        }
    }

    /**
     * Re-queries the favorites for the selected fighter, and the answer goes through
     * favoriteFighterListener; it does nothing when no fighter is bound.
     */
    fun refreshFollowing(followed: Boolean) {
        personalPresenter.listFighterContent(selectedFighter ?: return,
                favoriteFighterListener)
    }

    companion object {

        /**
         * These localized strings are read once, when the companion object is first initialized,
         * and are not refreshed afterwards.
         */
        private val championText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.champion")

        /**
         * Falls back to an empty string so that format in bindFighterView always has a non-null
         * receiver.
         */
        private val allWeightClassFormat = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.fighters.all_weightclass") ?: ""

        private val followFighterText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.fighters.followfighter")

        private val followingFighterText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.fighters.followingfighter")

        private val viewProfileText = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.fighters.viewprofile")

    }


}
