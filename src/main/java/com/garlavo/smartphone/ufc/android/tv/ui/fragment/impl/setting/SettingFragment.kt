/*
 * Builds a TV settings screen with a sign-in/register header above a RecyclerView of setting rows
 * whose contents depend on login state. initComponents wires the views and fills both parts from
 * APIManager's current login state; onLoginStateChanged refreshes them later. When the adapter
 * calls itemListener.onBind for a row, it dispatches on the row id: toggle rows flip a stored
 * setting and rewrite that row's subtitle in place, and the other rows open an activity or a web
 * page. Rows for terms, privacy and app info appear only when MenuManager has a matching menu
 * entry.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.setting

import android.os.Bundle
import android.view.View

import com.garlavo.android.nltracking_plugin.annotation.PageTracking
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.application.manager.SettingManager
import com.garlavo.smartphone.ufc.android.tv.channel.TvHomeChannel
import com.garlavo.smartphone.ufc.android.tv.channel.UFCTVChannelUtil
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVAccountActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVAppInfoActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVOrderHistoryActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVRegisterActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.TVSettingEditFavouriteActivity
import com.garlavo.smartphone.ufc.android.tv.ui.activity.impl.WebViewActivity
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISettingItem
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.FocusOffsetLinearLayoutManager
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.SettingAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.ui.fragment.impl.account.AccountSignOutDialogFragment
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil
import kotlinx.android.synthetic.main.fragment_setting.*

@PageTracking
class SettingFragment : UFCTVBaseFragment() {
    // Assigned in initComponents only after a context is available; updateSettingItems and
    // updateItemSubtitle both read it, so they rely on that assignment having happened.
    private lateinit var settingAdapter: SettingAdapter

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initComponents()
        super.onViewCreated(view, savedInstanceState)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_setting
    }

    // Refreshes the header and rebuilds the whole list, so the order history and preferences rows
    // appear or vanish with the login state.
    override fun onLoginStateChanged(isLogin: Boolean) {
        updateSignInViews(isLogin)
        updateSettingItems(isLogin)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initComponents() {
        setting_title.setLocalizationText(NLLocalization.getString("nl.ui.settings"))
        settings_sign_in_desc.setLocalizationText(NLLocalization.getString("nltv.settings.signindescription"))
        // The title and description labels above are set even without a context; with no context,
        // the adapter, buttons and initial fill below are skipped.
        val ctx = context ?: return
        settingAdapter = SettingAdapter(ctx, itemListener)
        settings_recycler.layoutManager = FocusOffsetLinearLayoutManager(ctx, offset = 100)
        settings_recycler.adapter = settingAdapter
        settings_recycler.setHasFixedSize(true)
        // The same focused elevation is shared by the register and sign-in buttons' highlight
        // listeners.
        val defaultHighlightElevation = resources.getDimension(R.dimen.common_item_focused_elevation)
        settings_register_button.setLocalizationText(NLLocalization.getString("nl.p.page.register"))
        settings_register_button.onFocusChangeListener = HighlightFocusChangeListener(elevation = defaultHighlightElevation)
        settings_register_button.setOnClickListener { _ ->
            TVRegisterActivity.start(ctx)
        }
        settings_sign_in_button.onFocusChangeListener = HighlightFocusChangeListener(elevation = defaultHighlightElevation)
        settings_sign_in_button.setOnClickListener { _ ->
            val apiManager = APIManager.getDefault()
            // Login is checked at click time rather than captured earlier, so the button acts on
            // the current session: signed in shows the sign-out dialog, otherwise the account
            // activity opens.
            if (apiManager.isUserLoggedIn()) {
                AccountSignOutDialogFragment.newInstance().show(fragmentManager, TAG_SIGN_OUT)
            } else {
                TVAccountActivity.start(ctx)
            }
        }
        // The initial fill uses the login state at view creation; later changes arrive through
        // onLoginStateChanged.
        val apiManager = APIManager.getDefault()
        val hasLogined = apiManager.isUserLoggedIn()
        updateSignInViews(hasLogined)
        updateSettingItems(hasLogined)
    }

    private fun updateSignInViews(isLogin: Boolean) {
        if (isLogin) {
            settings_sign_in_button.setLocalizationText("nl.ui.logout")
            // INVISIBLE keeps the hidden view's layout space, while the register button below uses
            // GONE and gives up its space entirely.
            settings_user_info_container.visibility = View.VISIBLE
            settings_sign_in_desc.visibility = View.INVISIBLE
            val apiManager = APIManager.getDefault()
            val link = apiManager.getDeviceLinkResponse()
            // VIP users get a trailing asterisk, e.g. "fan" becomes "fan*"; with no link response,
            // both the name and first name are set to null.
            val userName = if (link?.isVIP() == true) {
                "${link.username}*"
            } else {
                link?.username
            }
            settings_user_name_text.text = userName
            settings_first_name_text.text = link?.firstName
            settings_register_button.visibility = View.GONE
        } else {
            settings_sign_in_button.setLocalizationText("nl.ui.login")
            settings_user_info_container.visibility = View.INVISIBLE
            settings_sign_in_desc.visibility = View.VISIBLE
            settings_register_button.visibility = View.VISIBLE
        }
    }

    // Replaces the adapter's full item list rather than patching single rows.
    private fun updateSettingItems(isLogin: Boolean) {
        val items = buildSettingItems(isLogin)
        settingAdapter.setItems(items)
    }

    // Row order is auto-show events, event results, channel (Oreo or later), then order history
    // and preferences (logged in only), then terms, privacy and app info if their menus exist.
    // E.g. logged out before Oreo with all three menus yields 5 rows; logged in on Oreo with all
    // menus yields 8.
    private fun buildSettingItems(isLogin: Boolean): List<UISettingItem> {
        val items = mutableListOf<UISettingItem>()
        // autoShowEvents
        items.add(UISettingItem(KEY_AUTO_SHOW_EVENTS, NLLocalization.getString("nltv.settings.alleventsshow"), getAllEventsText()))
        // eventResults
        items.add(UISettingItem(KEY_EVENT_RESULTS, NLLocalization.getString("nltv.settings.eventresults"), getEventResultsText()))
        // channel
        if (UFCTVChannelUtil.isOreoOrLater()) {
            items.add(UISettingItem(KEY_CHANNEL, NLLocalization.getString("nltv.settings.channel"), getChannelText()))
        }
        // isLogin
        if (isLogin) {
            // viewOrderHistory
            items.add(UISettingItem(KEY_ORDER_HISTORY, NLLocalization.getString("nl.p.account.vieworderhistory")))
            // preference
            items.add(UISettingItem(KEY_PREFERENCES, NLLocalization.getString("nl.p.account.preferences_sub")))
        }
        // tos
        val tos = createMenuItem(KEY_TOS)
        if (tos != null) {
            items.add(tos)
        }
        // privacy
        val privacy = createMenuItem(KEY_PRIVACY)
        if (privacy != null) {
            items.add(privacy)
        }
        // appInfo
        val appInfo = createMenuItem(KEY_APP_INFO)
        if (appInfo != null) {
            items.add(appInfo)
        }
        return items
    }

    // The menu's name becomes the row id, so onBind reaches the KEY_TOS, KEY_PRIVACY or
    // KEY_APP_INFO branch only when that name equals the key. The row has no subtitle, and null is
    // returned when no menu matches so the row is dropped.
    private fun createMenuItem(menuKey: String): UISettingItem? {
        val menuItem = MenuManager.getInstance().findMenu(menuKey)
        if (menuItem != null) {
            val id = menuItem.name
            val title = menuItem.title
            return UISettingItem(id, title)
        }
        return null
    }

    // Subtitle for the auto-show row, derived from the value currently stored in SettingManager.
    private fun getAllEventsText(): String {
        val manager = SettingManager.getInstance()
        val isAutoShowEvents = manager.isAutoShowEvents()
        val text = if (isAutoShowEvents) {
            NLLocalization.getString("nltv.settings.alleventsshow")
        } else {
            NLLocalization.getString("nltv.settings.alleventshide")
        }
        return text
    }

    // Subtitle for the event results row, derived from the stored visibility flag.
    private fun getEventResultsText(): String {
        val manager = SettingManager.getInstance()
        val isShown = manager.isEventResultsShown()
        val text = if (isShown) {
            NLLocalization.getString("nltv.settings.eventresultsshow")
        } else {
            NLLocalization.getString("nltv.settings.eventresultshide")
        }
        return text
    }

    private fun getChannelText(): String {
        // Reads the persisted channel flag stored under HOME_CHANNEL_TYPE.
        val isEnable = SharedPreferenceUtil.isChannelEnabled(context, HOME_CHANNEL_TYPE)
        val text = if (isEnable) {
            NLLocalization.getString("nltv.settings.channel.show")
        } else {
            NLLocalization.getString("nltv.settings.channel.hide")
        }
        return text
    }

    // Does nothing when the fragment has no context, so a click while detached is silently
    // ignored.
    private fun openWebPage(url: String) {
        val ctx = context
        if (ctx != null) {
            WebViewActivity.start(ctx, url)
        }
    }

    // Holds the per-row actions; its helpers also reach the fragment's adapter and text builders.
    private val itemListener = object : DataBindingListener<UISettingItem> {
        override fun onBind(item: UISettingItem, view: View) {
            val ctx = context
            if (ctx != null) {
                val tag = item.id
                // Ids with no branch here fall through and do nothing.
                when (tag) {
                    KEY_AUTO_SHOW_EVENTS -> {
                        toggleAllEvents()
                    }
                    KEY_EVENT_RESULTS -> {
                        toggleEventResults()
                    }
                    KEY_CHANNEL -> {
                        val channelId = HOME_CHANNEL_TYPE
                        var isEnable = SharedPreferenceUtil.isChannelEnabled(ctx, channelId)
                        // When enabled, the existing home channel is deleted and the flag cleared
                        // here; when disabled, channel creation is left entirely to
                        // TvHomeChannel.createHomeChannel.
                        if (isEnable) {
                            val channel = TvHomeChannel(TvHomeChannel.getHomeChannelId(ctx), ctx)
                            channel.deleteChannel()
                            SharedPreferenceUtil.setTvChannelEnabled(ctx, channelId, false)
                        } else {
                            TvHomeChannel.createHomeChannel(ctx)
                        }
                        // The subtitle is rebuilt from the flag as it stands after the branch, so
                        // it shows whatever state the channel calls left behind.
                        toggleChannel()
                    }
                    KEY_ORDER_HISTORY -> {
                        TVOrderHistoryActivity.start(ctx)
                    }
                    KEY_PREFERENCES -> {
                        TVSettingEditFavouriteActivity.start(ctx)
                    }
                    KEY_TOS -> {
                        val configuration = ConfigurationManager.getDefault()
                        val key = "nl.service.tos"
                        // The web page URL comes from configuration under the service key, not
                        // from the menu entry.
                        val url = configuration.getString(key)
                        openWebPage(url)
                    }
                    KEY_PRIVACY -> {
                        val configuration = ConfigurationManager.getDefault()
                        val key = "nl.service.privacy"
                        val serviceLink = configuration.getString(key)
                        openWebPage(serviceLink)
                    }
                    KEY_APP_INFO -> {
                        TVAppInfoActivity.start(ctx)
                    }
                }
            }
        }

        // Reads the flag, stores its inverse, then rebuilds the subtitle from the newly stored
        // value, so the row follows SettingManager's state.
        private fun toggleAllEvents() {
            val manager = SettingManager.getInstance()
            val isAutoShowEvents = manager.isAutoShowEvents()
            manager.setAutoShowEvents(!isAutoShowEvents)
            val subTitle = getAllEventsText()
            updateItemSubtitle(KEY_AUTO_SHOW_EVENTS, subTitle)
        }

        // Same read, invert, store and refresh pattern as toggleAllEvents, applied to the event
        // results flag.
        private fun toggleEventResults() {
            val manager = SettingManager.getInstance()
            val isShown = manager.isEventResultsShown()
            manager.setEventResultsShown(!isShown)
            val subTitle = getEventResultsText()
            updateItemSubtitle(KEY_EVENT_RESULTS, subTitle)
        }

        private fun toggleChannel() {
            val subTitle = getChannelText()
            updateItemSubtitle(KEY_CHANNEL, subTitle)
        }

        // Finds the row by id in the adapter's own list and edits it in place. If the id is
        // absent, e.g. the channel row before Oreo, it returns without change. E.g. toggling
        // results at index 1 calls notifyItemChanged(1), so only that row redraws.
        private fun updateItemSubtitle(id: String, subTitle: String) {
            val adapter = settingAdapter
            val items = adapter.getItems()
            val index = items.indexOfFirst { it.id == id }
            if (index < 0) {
                return
            }
            items[index].secondTitle = subTitle
            adapter.notifyItemChanged(index)
        }
    }

    companion object {
        /**
         * Row ids compared in onBind; the terms, privacy and app info values also serve as
         * MenuManager lookup keys.
         */
        private const val KEY_AUTO_SHOW_EVENTS = "setting_show_all_events"
        private const val KEY_EVENT_RESULTS = "setting_event"
        private const val KEY_PRIVACY = "kPrivacy"
        private const val KEY_TOS = "kTos"
        private const val KEY_APP_INFO = "kAppInfo"
        private const val KEY_CHANNEL = "setting_channel"
        private const val KEY_ORDER_HISTORY = "setting_view_order_history"
        private const val KEY_PREFERENCES = "setting_preferences"
        /**
         * Fragment tag used when showing the sign-out dialog.
         */
        private const val TAG_SIGN_OUT = "SignOut"
        /**
         * Key under which the home channel's enabled flag is stored and read.
         */
        private const val HOME_CHANNEL_TYPE = "nba.tv.channel.home"
    }
}
