/*
 * Hosts the TV main screen: a left drawer menu beside a content area whose fragments are built
 * from DynamicMenu entries. Clicks and selections from the menu fragment go to onMenuClicked and
 * onMenuSelected. These either show a secondary menu, or navigate to a fragment and close the
 * drawer. The drawer reports each open or close through onMenuStateChanged, which copies the state
 * into a process-wide flag and moves focus. Back and menu keys reopen or toggle the drawer before
 * default handling, and purchase results refresh the menu's subscription state.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.activity.impl

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import androidx.core.view.GravityCompat
import android.view.KeyEvent
import com.garlavo.android.nlwidgetkit.layout.focus.FocusLinearLayout
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.application.manager.UFCIapManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.channel.TvHomeChannel
import com.garlavo.smartphone.ufc.android.tv.ui.activity.UFCTVBasePurchaseDetailActivity
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.PackageFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.fightpass.FightPassAuthFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu.MenuMasterFragment
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.schedule.ScheduleMasterFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LeftMenuDrawerLayout
import com.garlavo.smartphone.ufc.android.util.SharedPreferenceUtil

class MainActivity : UFCTVBasePurchaseDetailActivity(), PackageFragment.FragmentCallback, MenuMasterFragment.FragmentCallback,
    ScheduleMasterFragment.FragmentCallback, LeftMenuDrawerLayout.OnMenuChangeListener {

    companion object {

        /**
         * Shared by every instance for the life of the process. Only onMenuStateChanged writes it,
         * and it starts true to match the drawer being opened during setup.
         */
        var menuOpen: Boolean = true
            private set
        /**
         * Lives in the companion, so it survives activity recreation and resets only when the
         * process does.
         */
        private var channelInitialized = false

        /** True while the left menu is open and holds the focus. */
        fun isMenuFocused() = menuOpen
    }

    private var menuFragment: MenuMasterFragment? = null
    private var drawerLayout: LeftMenuDrawerLayout? = null

    override fun onCreateContent(savedInstanceState: Bundle?) {
        super.onCreateContent(savedInstanceState)

        menuFragment = supportFragmentManager.findFragmentById(R.id.fragment_menu_master) as MenuMasterFragment?
        val currentMenu = MenuManager.getInstance().getCurrentMenu().nextSibling
        // Navigation runs before setupContentLayout, so the first fragment is added while
        // drawerLayout and mainContent are still null.
        navigateToMenu(currentMenu, null)
        setupContentLayout()
        setupTvHomeChannel()
    }


    private var mainContent: FocusLinearLayout? = null

    private fun setupContentLayout() {
        // Shifts the content right by the menu panel width, so it starts beside the open menu
        // rather than under it.
        val mainContent = findViewById<FocusLinearLayout>(R.id.main_content).apply {
            translationX = resources.getDimension(R.dimen.menu_panel_width)
            invalidate()
        }

        // A transparent scrim and no shadow keep the content undimmed while the menu is open. The
        // listener is added before setMenuOpen(true), so if opening reports a change, it reaches
        // onMenuStateChanged.
        drawerLayout = (findViewById<LeftMenuDrawerLayout>(R.id.drawer_layout)).apply {
            setScrimColor(Color.TRANSPARENT)
            setDrawerShadow(null, GravityCompat.START)
            addOnMenuChangeListener(this@MainActivity)
            setMenuOpen(true)
        }
        this.mainContent = mainContent
    }

    // Runs once per process
    private fun setupTvHomeChannel() {
        if (channelInitialized) return

        val context: Context = this@MainActivity
        // With no stored channel record, the channel is recorded as disabled. With an enabled one,
        // the home channel is rebuilt from its stored id and refreshed with the application
        // context.
        if (!SharedPreferenceUtil.hasTvChannel(context)) {
            SharedPreferenceUtil.setTvChannelEnabled(context, "nba.tv.channel.home", false)
        } else if (SharedPreferenceUtil.isChannelEnabled(context, "nba.tv.channel.home")) {
            TvHomeChannel(TvHomeChannel.getHomeChannelId(context), context).refresh(applicationContext)
        }

        channelInitialized = true
    }

    override fun onDestroyContent() {
        super.onDestroyContent()
        // Unregisters so the drawer sends no further menu changes to an activity that is being
        // torn down.
        drawerLayout?.removeOnMenuChangeListener(this)
    }

    override fun getLayoutResId() = R.layout.activity_main

    /**
     * Last leaf menu navigated to; clicking the same leaf again adds no second fragment.
     */
    private var lastMenu: DynamicMenu? = null

    /**
     * Back is tried in order: the navigation stack, then reopening a closed drawer, then the menu
     * fragment, and only then the default handling.
     */
    override fun onBackPressed() {
        if (navigationComposite?.handleBackPressed() == true) {
            return
        }

        if (drawerLayout != null && !drawerLayout!!.isMenuOpen()) {
            drawerLayout!!.setMenuOpen(true)
            return
        }

        if (menuFragment?.onBackPressed() == true) {
            return
        }


        super.onBackPressed()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {

        drawerLayout?.apply {

            when (keyCode) {

                // A back key with the drawer closed reopens it and consumes the event; with the
                // drawer open, default handling runs.
                KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_BUTTON_B -> {
                    return if (!isMenuOpen()) {
                        setMenuOpen(true)
                        true
                    } else {
                        super.onKeyDown(keyCode, event)
                    }
                }

                // The menu key toggles the drawer and is always consumed.
                KeyEvent.KEYCODE_MENU -> {
                    if (isMenuOpen()) setMenuOpen(false)
                    else setMenuOpen(true)
                    return true
                }
            }
        }

        return super.onKeyDown(keyCode, event)
    }

    override fun onScheduleRequested() {
        // Looks for a child named kFightPass under the current menu and does nothing without one.
        // Clicking it navigates, and selecting it shows its secondary menu or closes the drawer.
        // Only with an active subscription is the schedule entry, its nextSibling or else its
        // first child, then selected.
        val currentMenu = MenuManager.getInstance().getCurrentMenu()
        val fightPass = currentMenu.children.firstOrNull { it.name == "kFightPass" }
        if (fightPass != null) {
            onMenuClicked(fightPass)
            onMenuSelected(fightPass)

            if (AccessManager.getInstance().hasActiveSubscription()) {
                val schedule = fightPass.nextSibling ?: fightPass.children[0]
                onMenuSelected(schedule)
            }
        }

    }

    override fun onPurchaseComplete() {
        // Without release price info, only the success message is shown and the menu's
        // subscription state stays as it was.
        if (!APIManager.getDefault().hasReleasePriceInfo()) {
            showPurchaseSuccess()
            return
        }

        val hasSubscription = AccessManager.getInstance().hasActiveSubscription()
        menuFragment?.setSubscribed(hasSubscription)

        val topContent = navigationComposite?.getCurrentFragment()
        // When the auth screen is on top and a receipt exists but no subscription is active yet,
        // that screen rebuilds its child fragment.
        if (topContent is FightPassAuthFragment && !hasSubscription) {
            val binder = UFCIapManager.default
            if (binder.hasReceipt()) {
                topContent.updateChildFragment()
            }
        }
    }

    override fun onMenuStateChanged(isOpen: Boolean) {
        menuOpen = isOpen
        menuFragment?.onMenuStateChanged(isOpen)
        // On close, focus goes to the content's last focused view, or to the content itself, so
        // D-pad focus does not stay in the hidden menu.
        if (!isOpen) {
            (mainContent?.lastFocusedView ?: mainContent)?.requestFocus()
        }
    }

    override fun onMenuSelected(menu: DynamicMenu): Boolean {

        menuFragment?.selectMenu(menu)
        val children = menu.children

        // A leaf, or kFightPass without a subscription, closes the drawer; any other menu with
        // children shows its secondary menu instead.
        if (children == null || children.isEmpty() || (menu.name == "kFightPass" && !AccessManager.getInstance().hasActiveSubscription())) {
            drawerLayout?.setMenuOpen(false)
        } else {
            menuFragment?.showSecondaryMenu(menu)
        }
        return true
    }

    override fun onMenuClicked(menu: DynamicMenu): Boolean {
        menuFragment?.selectMenu(menu)
        val children = menu.children
        // Uses the same leaf rule as onMenuSelected. Non-leaf menus recurse downward until a leaf
        // or a locked kFightPass is reached, and the non-empty check guarantees children[0]
        // exists. For example, a menu whose chosen child is a leaf navigates straight to that
        // child.
        if (children == null || children.isEmpty() || (menu.name == "kFightPass" && !AccessManager.getInstance().hasActiveSubscription())) {
            if (menu != lastMenu) {
                navigateToMenu(menu, null)
            }
            lastMenu = menu
        } else {
            // A menu with accessible children opens its recommended child, or the first one
            onMenuClicked(menu.nextSibling ?: menu.children[0])
        }
        return true
    }

    private fun navigateToMenu(menu: DynamicMenu, bundle: Bundle?): Boolean {
        // Returns false when there is no navigation composite or it builds no fragment for the
        // menu; the menu title labels the added fragment.
        val fragment = navigationComposite?.createFragment(menu, bundle)
        if (fragment != null) {
            return addFragment(fragment, menu.title)
        }

        return false
    }

}
