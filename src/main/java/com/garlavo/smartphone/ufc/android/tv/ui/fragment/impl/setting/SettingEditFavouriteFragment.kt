/*
 * Shows a TV settings screen where the user edits three favorite lists: followed fighters, things
 * they like to watch, and types of fights. On view creation the fragment registers with
 * PersonalManager and builds the views, then requests the saved favorites. When that request
 * succeeds it requests the favorite types, which fill the other two grids, with each item's saved
 * state looked up in the stored favorites response. Item clicks come back through onBind, which
 * records for each item whether it is to be added (1), removed (-1) or left unchanged (0). Apply
 * sends those changes through PersonalManager and shows a spinner, and PersonalManager's onChanged
 * or onFailed callback then closes the screen or shows an error.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import androidx.databinding.DataBindingUtil
import android.os.Bundle
import androidx.leanback.widget.ShadowOverlayContainer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast

import com.android.volley.VolleyError
import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.assist.VolleyListener
import com.garlavo.app.core.ui.widget.NLTextView
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.personalize.bean.NLSPUserRecord
import com.garlavo.services.personalize.request.NLSPListFavoriteRequest
import com.garlavo.services.personalize.response.NLSPListFavoriteResponse
import com.garlavo.smartphone.ufc.android.bean.FavoriteTypes
import com.garlavo.smartphone.ufc.android.presenter.FighterPresenter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.PersonalManager
import com.garlavo.smartphone.ufc.android.tv.databinding.ItemSettingsPrefenceBinding
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalChangeInfo
import com.garlavo.smartphone.ufc.android.tv.personal.PersonalPresenter
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingPreferenceItem
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.SettingPreferenceAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.FocusHighlightHelper
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.util.calculateDiff
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingViewHelper
import com.garlavo.smartphone.ufc.android.ui.widget.MaterialCircularProgressBar
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil

@PageTracking
class SettingEditFavouriteFragment : UFCTVBaseFragment(), PersonalManager.PersonalChangedCallback,
    DataBindingListener<UISettingPreferenceItem> {

    /**
     * One loading helper per grid, created in initComponents; every use goes through ?. so calls
     * before that do nothing.
     */
    private var followFightersLoading: LoadingViewHelper? = null
    private var thingsLikeLoading: LoadingViewHelper? = null
    private var fightTypesLoading: LoadingViewHelper? = null

    /**
     * The adapters hold the items whose state savePreferences reads; isItemSaved also searches
     * them by identity to tell which grid an item came from.
     */
    private var followFightersAdapter: SettingPreferenceAdapter? = null
    private var thingsLikeAdapter: SettingPreferenceAdapter? = null
    private var fightTypesAdapter: SettingPreferenceAdapter? = null

    private var personalPresenter: PersonalPresenter? = null
    private var fighterPresenter: FighterPresenter? = null

    /**
     * Null until the first favorites response arrives; while it is null, isRecordSaved treats
     * every record as not saved.
     */
    private var favoriteResponse: NLSPListFavoriteResponse? = null
    private var favoriteTypes: FavoriteTypes? = null

    /**
     * Set to 1 by savePreferences when it sends at least one request, and to -1 by either
     * PersonalManager callback; the save spinner is shown only while it is above 0.
     */
    private var pendingChanges = 0

    override fun getLayoutResId(): Int =
        R.layout.fragment_setting_edit_favourite

    /**
     * Receives the saved favorites list, which fills the fighter grid and is kept for the
     * saved-state checks of all three grids.
     */
    private val playerFavoriteListener = object : VolleyListener<NLSPListFavoriteResponse> {
        override fun onErrorResponse(error: VolleyError) {
            followFightersLoading?.hideLoading()
            followFightersLoading?.showMessage(CoreAssistUtil.getErrorMessage(error))
        }

        override fun onResponse(response: NLSPListFavoriteResponse) {
            followFightersLoading?.hideLoading()
            followFightersLoading?.showContent()

            // Fighter items are marked as saved by looking them up in favoriteResponse, so the
            // other two grids are loaded only once the favorites list has arrived. If that request
            // fails, loadFavoriteTypes is never called and both of those grids stay empty.
            loadFavoriteTypes()
            favoriteResponse = response
            // Only records tagged program-tag-fighter become fighter rows, so every row in this
            // grid comes from an already saved favorite.
            val items = toPreferenceItems(response.contents, "program-tag-fighter")
            val oldData = followFightersAdapter?.getItems() ?: ArrayList()
            // The first load fills the adapter directly; later responses are diffed against the
            // current rows and dispatched, so only changed rows update.
            if (oldData.isEmpty()) {
                followFightersAdapter?.setItems(items)
            } else {
                calculateDiff(oldData, items)
                    .dispatchUpdatesTo(followFightersAdapter!!)
            }
        }
    }
    /**
     * One favorite-types request feeds both the things-you-like and types-of-fights grids, so an
     * error shows the same message in both.
     */
    private val favoriteTypesListener = object : VolleyListener<FavoriteTypes> {
        override fun onErrorResponse(error: VolleyError) {
            thingsLikeLoading?.hideLoading()
            fightTypesLoading?.hideLoading()
            fightTypesLoading?.showMessage(CoreAssistUtil.getErrorMessage(error))
            thingsLikeLoading?.showMessage(CoreAssistUtil.getErrorMessage(error))
        }

        override fun onResponse(response: FavoriteTypes) {
            favoriteTypes = response
            thingsLikeLoading?.hideLoading()
            thingsLikeLoading?.showContent()
            fightTypesLoading?.hideLoading()
            fightTypesLoading?.showContent()
            // Each grid is rebuilt only when its list is present; a null list leaves that grid as
            // it was, although its content view is still shown.
            if (response.favoriteContent != null) {
                val newList =
                    toFavoritePreferenceItems(response.favoriteContent.toMutableList(), "program-tag-content")
                val oldData = thingsLikeAdapter?.getItems() ?: ArrayList()
                if (oldData.isEmpty()) {
                    thingsLikeAdapter?.setItems(newList)
                } else {
                    calculateDiff(oldData, newList)
                        .dispatchUpdatesTo(thingsLikeAdapter!!)
                }
            }
            if (response.favoriteFight != null) {
                val newList = toFavoritePreferenceItems(response.favoriteFight.toMutableList(), "program-tag-fight")
                val oldData = fightTypesAdapter?.getItems() ?: ArrayList()
                if (oldData.isEmpty()) {
                    fightTypesAdapter?.setItems(newList)
                } else {
                    calculateDiff(oldData, newList)
                        .dispatchUpdatesTo(fightTypesAdapter!!)
                }
            }
        }
    }

    /**
     * The callback is registered before any save can start, so onChanged and onFailed reach this
     * fragment; onDestroyView removes it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val personal = PersonalManager.getInstance()
        personal.addCallback(this)
        initComponents()
    }

    /**
     * Uses view!! and context!!, so it must run only after the view exists, as it does from
     * onViewCreated.
     */
    fun initComponents() {
        view!!.findViewById<NLTextView>(R.id.preferences_apply_card_text).setLocalizationText(
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.settings.preferences.apply")
        )
        view!!.findViewById<NLTextView>(R.id.preferences_cancel_card_text).setLocalizationText(
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpass.cancel")
        )
        view!!.findViewById<NLTextView>(R.id.preferences_title).setLocalizationText(
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.settings.preferences")
        )
        // Grid titles are uppercased; if the localization lookup returns null, the ?. passes null
        // on to setLocalizationText.
        view!!.findViewById<NLTextView>(R.id.preferences_follow_fighters_grid_title).setLocalizationText(
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpasslatest.fighters")?.toUpperCase()
        )
        view!!.findViewById<NLTextView>(R.id.preferences_types_of_fights_grid_title).setLocalizationText(
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.favoritetypesfights")?.toUpperCase()
        )
        view!!.findViewById<NLTextView>(R.id.preferences_things_you_like_grid_title).setLocalizationText(
            ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.account.thingsliketowatch")?.toUpperCase()
        )

        // The container comes from this module's R class, while the id passed with it comes from
        // the shared com.garlavo.smartphone.ufc.android.R class.
        followFightersLoading = LoadingViewHelper(
            view!!.findViewById<FrameLayout>(R.id.preferences_follow_fighters_grid_view),
            com.garlavo.smartphone.ufc.android.R.id.preferences_follow_fighters_grid
        )
        thingsLikeLoading = LoadingViewHelper(
            view!!.findViewById<FrameLayout>(R.id.preferences_things_you_like_grid_view),
            com.garlavo.smartphone.ufc.android.R.id.preferences_things_you_like_grid
        )
        fightTypesLoading = LoadingViewHelper(
            view!!.findViewById<FrameLayout>(R.id.preferences_types_of_fights_grid_view),
            com.garlavo.smartphone.ufc.android.R.id.preferences_types_of_fights_grid
        )

        view!!.findViewById<ShadowOverlayContainer>(R.id.preferences_apply_card)
            .setOnClickListener(
                { savePreferences() }
            )
        view!!.findViewById<ShadowOverlayContainer>(R.id.preferences_cancel_card)
            .setOnClickListener(
                { closeScreen() }
            )
        // One highlight helper serves both buttons; both are put into the unfocused look before
        // any focus event arrives, and the focus listeners then drive it.
        val buttonCardFocusHighlight = FocusHighlightHelper.BrowseItemFocusHighlight(
            1,
            true
        )
        buttonCardFocusHighlight.onItemUnfocused(view!!.findViewById<ShadowOverlayContainer>(R.id.preferences_apply_card))
        buttonCardFocusHighlight.onItemUnfocused(view!!.findViewById<ShadowOverlayContainer>(R.id.preferences_cancel_card))
        view!!.findViewById<ShadowOverlayContainer>(R.id.preferences_apply_card)
            .onFocusChangeListener = ApplyCardFocusListener(buttonCardFocusHighlight)
        view!!.findViewById<ShadowOverlayContainer>(R.id.preferences_cancel_card)
            .onFocusChangeListener = CancelCardFocusListener(buttonCardFocusHighlight)

        // Passing the fragment as the DataBindingListener routes item events from all three grids
        // into onBind.
        followFightersAdapter = SettingPreferenceAdapter(context!!, this)
        thingsLikeAdapter = SettingPreferenceAdapter(context!!, this)
        fightTypesAdapter = SettingPreferenceAdapter(context!!, this)

        // All three grids use vertical linear layouts.
        view!!.findViewById<RecyclerView>(R.id.preferences_types_of_fights_grid).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.preferences_types_of_fights_grid).adapter = fightTypesAdapter
        view!!.findViewById<RecyclerView>(R.id.preferences_things_you_like_grid).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.preferences_things_you_like_grid).adapter = thingsLikeAdapter
        view!!.findViewById<RecyclerView>(R.id.preferences_follow_fighters_grid).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView>(R.id.preferences_follow_fighters_grid).adapter = followFightersAdapter
        personalPresenter = PersonalPresenter()
        fighterPresenter = FighterPresenter(null)

        // Only the favorites request starts here; the types request follows from its success.
        loadFavorites()
    }

    private fun loadFavorites() {
        followFightersLoading?.showLoading()
        val request = NLSPListFavoriteRequest()
        personalPresenter?.listFavorites(request, playerFavoriteListener)
    }

    /**
     * Both spinners start together because a single response fills both grids.
     */
    private fun loadFavoriteTypes() {
        thingsLikeLoading?.showLoading()
        fightTypesLoading?.showLoading()
        fighterPresenter?.loadFavoriteTypes(favoriteTypesListener)
    }

    /**
     * Also serves as the click handler for rows in all three grids.
     */
    override fun onBind(item: UISettingPreferenceItem, view: View) {
        // Each click flips the selection, and state then compares it against the saved value: 0
        // when they match, 1 when newly selected, -1 when a saved item is deselected. Items never
        // clicked keep the state they were built with.
        item.selected = !item.selected
        // The saved state is worked out again from favoriteResponse rather than kept on the item,
        // so the comparison does not depend on how many times the item was toggled.
        val saved = isItemSaved(item)
        item.state = if (item.selected == saved) 0 else if (!item.selected) -1 else 1
        // Rebinds the clicked row straight from its view, so it shows the new selection without
        // notifying the adapter.
        DataBindingUtil.findBinding<ItemSettingsPrefenceBinding>(view).let {
            it?.setItem(item)
            it?.executePendingBindings()
        }
    }

    // State -1 marks items to drop from the favorites, state 1 items to add.
    private fun savePreferences() {
        // For fighters only removals are collected; collectIds(1) is never called on this grid, so
        // a fighter row with state 1 sends nothing.
        val removedFighters = followFightersAdapter!!.collectIds(-1)
        if (removedFighters.isNotEmpty()) {
            // This is a flag, not a count: any number of requests leave it at 1.
            pendingChanges = 1
            PersonalManager.getInstance()
                .removeIdsFromFavorites(removedFighters.toTypedArray(), "program-tag-fighter")
        }
        val addedContent = thingsLikeAdapter!!.collectIds(1)
        val removedContent = thingsLikeAdapter!!.collectIds(-1)
        // For each tag, removals are sent before additions.
        if (removedContent.isNotEmpty()) {
            pendingChanges = 1
            PersonalManager.getInstance()
                .removeIdsFromFavorites(removedContent.toTypedArray(), "program-tag-content")
        }
        if (addedContent.isNotEmpty()) {
            pendingChanges = 1
            PersonalManager.getInstance().addIdsToFavorites(addedContent.toTypedArray(), "program-tag-content")
        }
        val addedFights = fightTypesAdapter!!.collectIds(1)
        val removedFights = fightTypesAdapter!!.collectIds(-1)
        if (removedFights.isNotEmpty()) {
            pendingChanges = 1
            PersonalManager.getInstance()
                .removeIdsFromFavorites(removedFights.toTypedArray(), "program-tag-fight")
        }
        if (addedFights.isNotEmpty()) {
            pendingChanges = 1
            PersonalManager.getInstance().addIdsToFavorites(addedFights.toTypedArray(), "program-tag-fight")
        }

        // When nothing changed, no request is sent, no spinner is shown and the screen stays open.
        if (pendingChanges > 0) {
            view?.findViewById<MaterialCircularProgressBar>(R.id.loading_main_content)?.visibility = View.VISIBLE
        }
    }

    /**
     * Returns the ids of rows in the given state, in adapter order. For example, rows with states
     * [0, -1, 1, -1] and state -1 give the ids of the second and fourth rows. A matching row with
     * a null id throws at id!!.
     */
    private fun SettingPreferenceAdapter.collectIds(state: Int): List<String> {
        val ids = ArrayList<String>()
        getItems().forEach {
            if (it.state == state) {
                // Inserting at ids.size appends, which keeps adapter order.
                ids.add(ids.size, it.id!!)
            }
        }
        return ids
    }

    private fun closeScreen() {
        activity?.finish()
    }

    /**
     * Keeps records whose type exactly equals the given tag; TextUtils.equals also compares nulls
     * without throwing. With records tagged fighter, content and fighter, two items come back.
     */
    fun toPreferenceItems(
        dataList: List<NLSPUserRecord>,
        type: String
    ): List<UISettingPreferenceItem> {
        val list = ArrayList<UISettingPreferenceItem>()
        dataList.filter { TextUtils.equals(type, it.type) }.forEach { record ->
            list.add(list.size, UISettingPreferenceItem(record, true))
        }
        return list
    }

    /**
     * Marks each item as saved only when favoriteResponse holds a record with the same id and the
     * same tag, so an id saved under another tag does not count.
     */
    fun toFavoritePreferenceItems(
        dataList: List<FavoriteTypes.FavoriteType>,
        type: String,
        selected: Boolean = false
    ): List<UISettingPreferenceItem> {
        val list = ArrayList<UISettingPreferenceItem>()
        dataList.forEach { record ->
            val saved = isRecordSaved(record.id, type)
            list.add(list.size, UISettingPreferenceItem(record, type, saved))
        }
        return list
    }

    /**
     * Returns false when no favorites response or contents have been received.
     */
    private fun isRecordSaved(id: String?, type: String): Boolean {
        return favoriteResponse?.contents?.any { TextUtils.equals(id, it.id) && TextUtils.equals(type, it.type) }
            ?: false
    }

    /**
     * Uses identity (===), so the item must be the very instance held by an adapter. The content
     * grid is checked first, then the fight grid, and anything else is checked as a fighter.
     */
    private fun isItemSaved(item: UISettingPreferenceItem): Boolean = when {
        thingsLikeAdapter?.getItems()?.any { it === item } == true -> isRecordSaved(item.id, "program-tag-content")
        fightTypesAdapter?.getItems()?.any { it === item } == true -> isRecordSaved(item.id, "program-tag-fight")
        else -> isRecordSaved(item.id, "program-tag-fighter")
    }

    /**
     * Unregisters from PersonalManager and destroys the presenters before the view goes away.
     */
    override fun onDestroyView() {
        PersonalManager.getInstance().removeCallback(this)
        personalPresenter?.destroy()
        fighterPresenter?.destroy()
        super.onDestroyView()
    }

    /**
     * Both focus listeners forward to the same highlight helper, so the apply and cancel buttons
     * animate alike.
     */
    private class ApplyCardFocusListener internal constructor(
        private val mBuzzCardFocusHighlight: FocusHighlightHelper.BrowseItemFocusHighlight
    ) : View.OnFocusChangeListener {

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            mBuzzCardFocusHighlight.onItemFocusChanged(view, hasFocus)
        }
    }

    private class CancelCardFocusListener internal constructor(
        private val mBuzzCardFocusHighlight: FocusHighlightHelper.BrowseItemFocusHighlight
    ) : View.OnFocusChangeListener {

        override fun onFocusChange(view: View, hasFocus: Boolean) {
            mBuzzCardFocusHighlight.onItemFocusChanged(view, hasFocus)
        }
    }

    /**
     * Because pendingChanges is set to -1 just before the check, every change notification hides
     * the spinner and finishes the activity.
     */
    override fun onChanged(changeInfoList: List<PersonalChangeInfo>) {
        pendingChanges = -1
        if (pendingChanges <= 0) {
            view?.findViewById<MaterialCircularProgressBar>(R.id.loading_main_content)?.visibility = View.GONE
            activity?.finish()
        }
    }

    override fun onFailed(changeInfoList: List<PersonalChangeInfo>, error: String?) {
        // A failure hides the spinner, shows the error text and keeps the screen open.
        pendingChanges = -1
        if (pendingChanges <= 0) {
            view?.findViewById<MaterialCircularProgressBar>(R.id.loading_main_content)?.visibility = View.GONE
            // A null or empty error shows no toast; the toast uses the application context rather
            // than the fragment's.
            if (!TextUtils.isEmpty(error)) {
                context?.let { Toast.makeText(it.applicationContext, error, Toast.LENGTH_LONG).show() }
            }
        }
    }
}
