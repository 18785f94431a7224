/*
 * Hosts the TV left-side menu: a primary list, a secondary list and a settings list, each a child
 * fragment found in the layout, plus a header logo. Menu data comes from MenuManager, whose change
 * listener re-applies it to the lists. The companion builds a static root tree (Schedule,
 * FightPass and Fighters, with their children) and a separate top-level list of settings and
 * search items. Switching between the primary and secondary lists goes through delayed hide/show
 * transactions, and primaryMenuShown records which list is meant to be visible so selectMenu and
 * onBackPressed can act on it. Subscription changes arrive through the API listener and may push
 * the FightPass selection out to the host callback.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.app.core.application.manager.MenuManager
import com.garlavo.engine.application.collection.NLDataFactory
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.engine.application.data.impl.DefaultDynamicMenu
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LeftMenuDrawerLayout
import kotlinx.android.synthetic.main.fragment_menu_master.header_logo
import java.util.Arrays

/**
 * tv 端左侧菜单的宿主 Fragment
 */
class MenuMasterFragment : UFCTVBaseFragment(), APIManager.NLAPIListener, LeftMenuDrawerLayout.OnMenuChangeListener {

    /**
     * Implemented by the host and fetched in onAttach. onMenuSelected is called when applyMenus
     * falls back to a default item and when setSubscribed re-announces FightPass. onMenuClicked is
     * called only from setSubscribed, while the menu is disabled. The Boolean results are not read
     * here.
     */
    interface FragmentCallback {

        fun onMenuClicked(menu: DynamicMenu): Boolean

        fun onMenuSelected(menu: DynamicMenu): Boolean

    }

    /**
     * Re-applies the whole menu from the manager on any change; the changed menu argument itself
     * is ignored. It is registered in observeMenus and removed in onDestroyView, so it only acts
     * while the view exists.
     */
    private val menuChangeListener = object : MenuManager.OnDynamicMenuChangedListener {
        override fun onDynamicMenuChanged(manager: MenuManager, menu: DynamicMenu) {
            applyMenus(manager)
        }
    }

    private var callback: FragmentCallback? = null

    private var logoView: ImageView? = null

    /**
     * 主菜单
     */
    private var primaryMenuFragment: MenuFragment? = null

    /**
     * 二级菜单
     */
    private var secondaryMenuFragment: MenuFragment? = null

    /**
     * 设置菜单
     */
    private var settingsFragment: MenuSettingsFragment? = null

    /**
     * 是否已订阅
     */
    private var subscribed = false

    /**
     * 主菜单显示 or 二级菜单显示
     */
    private var primaryMenuShown = true

    /**
     * 当前菜单是否启用
     */
    private var menuEnabled = true

    /**
     * The callback is resolved by interface type through the base class and cleared in onDetach,
     * so every use of it goes through a null-safe call.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callback = getCallback(FragmentCallback::class.java)
    }

    override fun getLayoutResId(): Int = R.layout.fragment_menu_master

    /**
     * Order matters: bindFragments must run first because observeMenus applies data to the child
     * fragments, and the delayed transaction in showPrimaryMenu dereferences them with !!. The
     * subscription flag is read once here; later changes come through onLoginChanged.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindFragments()
        observeMenus()
        showPrimaryMenu()
        subscribed = AccessManager.getInstance().hasActiveSubscription()
        APIManager.getDefault().addListener(this)
    }

    /**
     * Back first leaves the secondary list: if it is visible, the primary list is shown and the
     * press is consumed. Otherwise, or if there is no secondary fragment, the base class decides.
     */
    override fun onBackPressed(): Boolean {
        return when (secondaryMenuFragment) {
            null -> super.onBackPressed()
            else -> when (secondaryMenuFragment!!.isHidden) {
                false -> {
                    showPrimaryMenu()
                    true
                }
                true -> super.onBackPressed()
            }
        }
    }

    /**
     * Unregisters both listeners added in onViewCreated, so neither manager keeps calling into a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        APIManager.getDefault().removeListener(this)
        MenuManager.getInstance().removeOnDynamicMenuChangedListener(menuChangeListener)
    }

    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Each as cast throws if the layout lacks that child fragment or holds another type there, so
     * the layout must contain all three ids.
     */
    private fun bindFragments() {
        logoView = header_logo
        primaryMenuFragment = childFragmentManager.findFragmentById(R.id.menu_fragment) as MenuFragment
        secondaryMenuFragment = childFragmentManager.findFragmentById(R.id.secondary_menu_fragment) as MenuFragment
        settingsFragment = childFragmentManager.findFragmentById(R.id.menu_fragment_settings) as MenuSettingsFragment
    }

    private fun observeMenus() {
        val manager = MenuManager.getInstance()
        manager.addOnDynamicMenuChangedListener(menuChangeListener)
        applyMenus(manager)
    }

    /**
     * The flag and the list contents change at once, while the hide/show transaction and the
     * scroll run after a delay of 22 through runDelayed. Scrolling is skipped while the menu is
     * disabled. The logo switches to the FightPass artwork only when the given primary item is
     * named kFightPass; any other name restores the default logo.
     */
    fun showSecondaryMenu(primaryMenu: DynamicMenu) {
        primaryMenuShown = false
        secondaryMenuFragment?.updateMenuList(primaryMenu) // 切换二级菜单

        runDelayed(22, Runnable {
            childFragmentManager.beginTransaction()
                    .hide(primaryMenuFragment!!)
                    .show(secondaryMenuFragment!!)
                    .commit()
            if (menuEnabled) {
                secondaryMenuFragment?.scrollToSelected()
            }
        })

        // 设置图标
        when (primaryMenu.name) {
            "kFightPass" -> logoView?.setImageResource(R.drawable.icon_menu_logo_ufc_fight_pass)
            else -> logoView?.setImageResource(R.drawable.icon_menu_logo_ufc)
        }
    }

    /**
     * Mirrors showSecondaryMenu, but it always restores the default logo and commits with
     * commitAllowingStateLoss, which does not throw if the fragment state has already been saved.
     * It is reached from onViewCreated, onBackPressed and setSubscribed.
     */
    private fun showPrimaryMenu() {
        primaryMenuShown = true
        runDelayed(22, Runnable {
            childFragmentManager.beginTransaction()
                    .hide(secondaryMenuFragment!!)
                    .show(primaryMenuFragment!!)
                    .commitAllowingStateLoss()
            if (menuEnabled) {
                primaryMenuFragment?.scrollToSelected()
            }
        })
        logoView?.setImageResource(R.drawable.icon_menu_logo_ufc)
    }

    /**
     * Refreshes both lists from manager.currentMenu while keeping the user's place. The previous
     * primary selection is read before the list is replaced, then looked up in the new tree with
     * DynamicMenu.Helper.findMenu and reselected if found. With no previous selection, the root's
     * nextSibling is selected and announced to the callback. The secondary list is then rebuilt
     * from whatever the primary list now has selected, and its selection, read after that rebuild,
     * is looked up in the tree and reselected if found.
     */
    private fun applyMenus(manager: MenuManager) {
        val rootMenu = manager.currentMenu

        // 主菜单
        val selectedMenu = primaryMenuFragment?.getSelectedMenu()
        primaryMenuFragment?.updateMenuList(rootMenu)

        // If the old selection no longer exists in the new tree, nothing is selected and the
        // callback is not told.
        if (selectedMenu != null) {
            val primaryMenu = DynamicMenu.Helper.findMenu(rootMenu, selectedMenu)
            if (null != primaryMenu) {
                primaryMenuFragment?.selectMenu(primaryMenu)
            }
        } else {
            // 未选中则选择rootMenu的推荐菜单
            primaryMenuFragment?.selectMenu(rootMenu.nextSibling)
            callback?.onMenuSelected(rootMenu.nextSibling)
        }

        // 二级菜单
        secondaryMenuFragment?.updateMenuList(primaryMenuFragment?.getSelectedMenu())
        secondaryMenuFragment?.getSelectedMenu()?.let {
            DynamicMenu.Helper.findMenu(rootMenu, it)?.let {secondaryMenuFragment?.selectMenu(it)}
        }
    }

    /**
     * Routes an outside selection to the right list. Items in topLevelMenus (settings, search) go
     * to the settings fragment and clear both lists. Otherwise, with the primary list showing,
     * menu is treated as a primary item and the secondary list is refilled from it. With the
     * secondary list showing, menu is treated as a secondary item and its parent is selected in
     * the primary list. In both of those cases the settings fragment is deselected.
     */
    fun selectMenu(menu: DynamicMenu) {
        if (isTopLevelMenu(menu)) {
            settingsFragment?.setSelectedMenu(menu)
            primaryMenuFragment?.clearSelection()
            secondaryMenuFragment?.clearSelection()
        } else {
            if (primaryMenuShown) {
                settingsFragment?.deselectAll()

                primaryMenuFragment?.selectMenu(menu)
                secondaryMenuFragment?.updateMenuList(menu)
            } else {
                settingsFragment?.deselectAll()

                primaryMenuFragment?.selectMenu(menu.parent)
                secondaryMenuFragment?.selectMenu(menu)
            }
        }
    }

    /**
     * Membership uses List.contains, so it depends on how DynamicMenu defines equality. The list
     * holds the kSettings and kSearch items built once in the companion.
     */
    private fun isTopLevelMenu(menu: DynamicMenu): Boolean {
        return topLevelMenus.contains(menu)
    }

    /**
     * Stores the state for the delayed scroll checks in showPrimaryMenu and showSecondaryMenu and
     * forwards it to all three child fragments.
     */
    override fun onMenuStateChanged(enabled: Boolean) {
        menuEnabled = enabled
        primaryMenuFragment?.onMenuStateChanged(enabled)
        secondaryMenuFragment?.onMenuStateChanged(enabled)
        settingsFragment?.onMenuStateChanged(enabled)
    }

    /**
     * Does nothing when the value is unchanged, for example when two login events both report an
     * active subscription. Losing the subscription forces the primary list back into view before
     * the adapter is toggled.
     */
    fun setSubscribed(subscribed: Boolean) {
        if (this.subscribed == subscribed) {
            return
        }
        this.subscribed = subscribed
        if (!subscribed) {
            showPrimaryMenu()
        }

        primaryMenuFragment?.setAdapterEnabled(subscribed)
        val primarySelection = primaryMenuFragment?.getSelectedMenu()
        if(null != primarySelection) {
            // Only a primary selection named kFightPass is re-announced. With the menu disabled it
            // is also clicked, and when the user is subscribed a second click goes to its
            // nextSibling or, if that is null, to its first child.
            with(primarySelection) {
                if(name == "kFightPass") {
                    callback?.onMenuSelected(this)
                    if(!menuEnabled) {
                        callback?.onMenuClicked(this)
                    }
                    if(!menuEnabled && subscribed) {
                        callback?.onMenuClicked(nextSibling?: children[0])
                    }
                }
            }
        }
    }

    /**
     * The accessible flag is not used; subscription state is re-queried from AccessManager and
     * passed to setSubscribed.
     */
    override fun onLoginChanged(accessible: Boolean) {
        setSubscribed(AccessManager.getInstance().hasActiveSubscription())
    }

    /**
     * Properties initialize in declaration order, so dataFactory must stay above mainMenu and
     * topLevelMenus, whose builders call it.
     */
    companion object {

        private val dataFactory: NLDataFactory = ConfigurationManager.getDefault().dataFactory

        /**
         * Builds a three-item tree under a root named mainMenu. recommend points at the kSchedule
         * child, or is null if no child has that name.
         */
        private fun buildRootMenu(): DynamicMenu {
            val root = DefaultDynamicMenu()
            root.name = "mainMenu"
            root.title = dataFactory.createData("Main Menu")
            root.path = dataFactory.createData("Main Menu") // 标识主菜单
            root.children = buildMainMenuItems(root)

            root.recommend = root.children.find { it.name == "kSchedule" }

            return root
        }

        /**
         * 主菜单
         */
        private fun buildMainMenuItems(parent: DynamicMenu): List<DynamicMenu> {
            val menuItems = mutableListOf<DynamicMenu>()

            // 赛程
            val schedule = createMenuItem("kSchedule", "Schedule", "GamesPage", parent)
            schedule.path = dataFactory.createData("optional")
            schedule.extras = dataFactory.createDictionary().apply {
                put("ad", dataFactory.createData(true))
            }

            // FightPass
            val fightPass = createMenuItem("kFightPass", "FightPass", "FightPassPage", parent)
            // FightPass carries two dynamic paths and an extras dictionary holding
            // defaultSelectedIndex 1 alongside the ad flag. Its children are built with this item
            // as their parent.
            fightPass.apply {
                url = DefaultDynamicMenu.DefaultDynamicPath("menu_p_fightpass", "")
                secondaryUrl = DefaultDynamicMenu.DefaultDynamicPath("menu_s_fightpass", "")
                extras = dataFactory.createDictionary().apply {
                    put("ad", dataFactory.createData(true))
                    put("defaultSelectedIndex", dataFactory.createData(1))
                }
                children = buildFightPassItems(this)
            }

            // Fighters
            val fighters = createMenuItem("kFighters", "Fighters", "FightersPage", parent).apply {
                children = buildFighterItems(this)
            }

            menuItems.add(schedule)
            menuItems.add(fightPass)
            menuItems.add(fighters)
            return menuItems
        }

        /**
         * FightPass 二级菜单
         */
        private fun buildFightPassItems(parent: DynamicMenu): List<DynamicMenu> {
            val menuItems = mutableListOf<DynamicMenu>()

            val latest = createMenuItem("kFPLatest", "The Latest", "LatestPage", parent)
            val liveEvents = createMenuItem("kLiveEvents", "Live Events", "LiveEventsPage", parent)
            val fightLibrary = createMenuItem("kFPLibrary", "Fight Library", "FightLibraryPage", parent)
            val originals = createMenuItem("kFPOriginals", "Originals", "OriginalsPage", parent)
            val shows = createMenuItem("kFPShows", "Shows", "ShowsPage", parent)
            val myVideos = createMenuItem("kFPMyVideos", "My Videos", "MyVideosPage", parent)

            menuItems.add(latest)
            menuItems.add(liveEvents)
            menuItems.add(fightLibrary)
            menuItems.add(originals)
            menuItems.add(shows)
            menuItems.add(myVideos)
            return menuItems
        }

        /**
         * Fighters 二级菜单
         */
        private fun buildFighterItems(parent: DynamicMenu): List<DynamicMenu> {
            val menuItems = mutableListOf<DynamicMenu>()

            val fighterWeightClass = createMenuItem("kWeightClass", "Weight Class", "WeightClassPage", parent)
            val fighterAZ = createMenuItem("kAZ", "A-Z", "AZPage", parent)
            val fighterRankings = createMenuItem("kRanking", "Rankings", "RankingsPage", parent)

            menuItems.add(fighterWeightClass)
            menuItems.add(fighterAZ)
            menuItems.add(fighterRankings)

            return menuItems
        }

        /**
         * These items get no parent, unlike the main menu items. Their titles come from localized
         * strings resolved once, when the companion initializes. Arrays.asList returns a
         * fixed-size list.
         */
        private fun buildSettingsMenus(): List<DynamicMenu> {
            val settingsString = NLLocalization.getString("nl.ui.settings")
            val searchString = NLLocalization.getString("nl.p.search.title")
            val settings = createMenuItem("kSettings", settingsString, "SettingsPage")
            val search = createMenuItem("kSearch", searchString, "SearchPage")

            return Arrays.asList(settings, search)
        }

        /**
         * Each built item links upward through parent only; the caller assigns the parent's
         * children list. The defaults give a parentless MENUITEM.
         */
        private fun createMenuItem(name: String,
                                   title: String,
                                   pageName: String,
                                   parent: DynamicMenu? = null,
                                   type: DynamicMenu.Type = DynamicMenu.Type.MENUITEM): DefaultDynamicMenu {
            return DefaultDynamicMenu().apply {
                this.name = name
                this.title = dataFactory.createData(title)
                this.pageName = pageName
                this.parent = parent
                this.type = type
            }
        }

        /**
         * Built once when the companion is first initialized and shared by all instances of the
         * fragment.
         */
        val mainMenu: DynamicMenu = buildRootMenu()

        /**
         * This is the only list isTopLevelMenu checks.
         */
        val topLevelMenus: List<DynamicMenu> = buildSettingsMenus()

    }
}
