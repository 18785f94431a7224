package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import android.view.View
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LeftMenuDrawerLayout
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.MenuAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.MenuItemListener

/**
 * The fragment that show the menu items in the menu drawer side.
 *
 */
class MenuFragment : UFCTVBaseFragment(),
    LeftMenuDrawerLayout.OnMenuChangeListener {

    companion object {
        private const val EXTRA_MENU_SELECTION =
            "com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu.MenuFragment.intent.extra.MENU_SELECTION"
        private const val PROPERTY_IS_MAIN_MENU = "isMainMenu"
    }

    private var callback: MenuMasterFragment.FragmentCallback? = null

    // Holds the adapter for the menu drawer.
    private var adapter: MenuAdapter? = null

    // The menu list
    private var menuList: List<DynamicMenu>? = null

    // The previous selected menu.
    private var selectedMenu: DynamicMenu? = null

    /**
     * Obtains the callback from the host when the fragment is attached.
     */
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Stays null if the host does not provide the callback; menu events then report false.
        callback = getCallback(MenuMasterFragment.FragmentCallback::class.java)
    }

    /**
     * Checks whether a state needs to be restored before proceeding further. If a selected menu present in the saved instance state, the menu is selected.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create a new adapter and set its menu listener callback.
        adapter = MenuAdapter(context).apply {
            // menuListener is declared further down, but property initializers run at
            // construction, before onCreate, so it is already set here.
            setListener(menuListener)
        }

        // Check whether a state needs to be restored.
        // If a selected menu present in the saved instance state, the menu is selected.
        savedInstanceState
            ?.takeIf { it.containsKey(EXTRA_MENU_SELECTION) }
            ?.getSerializable(EXTRA_MENU_SELECTION)
            ?.let { it as? DynamicMenu }
            ?.let(::selectMenu)
    }

    /*
     * Override this method to put the previous selected menu in the saved instance state.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)
        // A null selection is stored too; on restore getSerializable then yields null and nothing
        // is selected.
        bundle.putSerializable(EXTRA_MENU_SELECTION, adapter?.getSelection())
    }

    /*
     * Overridden here to initialize the UI.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        // A list set before the view existed reaches the adapter here.
        adapter?.setMenus(menuList)
    }

    /**
     * Sets up the menu recycler view.
     */
    private fun setupRecyclerView() {
        // If the menu list is known to be empty, there is nothing to do here.
        if (menuList != null) {
            // Only a known empty list skips setup; a list not yet set still configures the
            // RecyclerView so a later setMenuList can fill it, and a skipped view is set up by
            // setMenuList once a list fills it.
            if (menuList!!.isEmpty()) {
                return
            }
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.menu_list)

        // Set the many attributes to the RecyclerView.
        with(recyclerView) {
            layoutManager = LinearLayoutManager(activity) // applies a linear layout manager.
            adapter = this@MenuFragment.adapter           // set the adapter.
            isFocusable = false                           // Prevent the RecyclerView itself from taking focus.
        }

        // Disable change animations in RecyclerView.
        recyclerView.itemAnimator.let {
            if (it is SimpleItemAnimator) {
                // Selection changes then redraw items without the change cross-fade.
                it.supportsChangeAnimations = false
            }
        }
    }

    /*
     * Removes the callback when the fragment is detached from its parent activity.
     */
    override fun onDetach() {
        super.onDetach()
        callback = null
    }

    /**
     * Selects the given menu in the menu drawer.
     *
     * @param menu The menu that will be selected.
     */
    fun selectMenu(menu: DynamicMenu) {
        // Before onCreate the adapter is null, so the selection is dropped.
        adapter?.setSelection(menu)
    }

    /**
     * Clears the selected menu from the menu adapter.
     */
    fun clearSelection() {
        adapter?.clearSelection()
    }

    /**
     * Gets the currently selected menu from the menu adapter. Returns null if no menu is currently being selected.
     */
    fun getSelectedMenu(): DynamicMenu? = adapter?.getSelection()

    /**
     * Creates a menu list for the given menu.
     *
     * @param menu The menu for which menu list to be created.
     */
    fun updateMenuList(menu: DynamicMenu?) {
        // Check if menu is same as the selected menu, in that case we have nothing to do here.
        if (menu != null && menu == selectedMenu && getSelectedMenu() != null) {
            return
        }

        // A null menu leaves the current list and selectedMenu untouched.
        if (menu == null) {
            return
        }

        selectedMenu = menu

        // Keeps only MENUITEM children and drops those whose isMainMenu property is exactly
        // "false"; a missing property keeps the item. Null children give an empty list.
        val menus = menu.children
            ?.filter { it.type == DynamicMenu.Type.MENUITEM }
            ?.filter { "false" != it.getProperty(PROPERTY_IS_MAIN_MENU) }
            ?: ArrayList<DynamicMenu>()
        setMenuList(menus)
    }

    /**
     * Sets the menu list.
     *
     * @param menuList The list of menu.
     */
    fun setMenuList(menuList: List<DynamicMenu>) {
        this.menuList = menuList
        adapter?.setMenus(menuList)
        if (menuList.isEmpty()) {
            return
        }
        // A view created while the list was empty got no layout manager or adapter; it gets them
        // now.
        view?.findViewById<RecyclerView>(R.id.menu_list)?.takeIf { it.adapter == null }?.let { setupRecyclerView() }
        // The selection is the first item's parent's next sibling when there is one, otherwise the
        // first item itself; so with children A, B of parent P followed by Q, Q is selected, not
        // A.
        val selection: DynamicMenu = menuList[0].getParent()?.getNextSibling() ?: menuList[0]
        selectMenu(selection)
    }

    /**
     * Enables/disables the menu drawer.
     *
     * @param enabled True if the drawer needs to be enabled.
     */
    fun setAdapterEnabled(enabled: Boolean) {
        adapter?.notifyDrawerStateChanged(enabled)
    }

    /**
     * Handles the open/close state of menu drawer.
     *
     * @param isDrawerOpen True if the drawer is open.
     */
    override fun onMenuStateChanged(isDrawerOpen: Boolean) {
        adapter?.onMenuStateChanged(isDrawerOpen)

        // Scrolls only when the drawer opens while the fragment is shown.
        if (isDrawerOpen
            && isVisible) {
            scrollToSelected()
        }
    }

    /**
     * Scrolls the recycler view where the selected menu item is visible.
     */
    fun scrollToSelected() {
        adapter?.notifySelectionCleared()
    }

    /**
     * Retrieve the content layout ID, to be drawn by this fragment.
     *
     * @return The resource ID of the layout.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_menu

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // Holds the callback that listens the menu item click/focus.
    private val menuListener = object : MenuItemListener {

        // Reports the event as unhandled when no callback is attached, such as after onDetach.
        override fun onMenuItemClick(menu: DynamicMenu): Boolean =
            callback?.onMenuSelected(menu) ?: false


        override fun onMenuItemFocus(menu: DynamicMenu): Boolean =
            callback?.onMenuClicked(menu) ?: false
    }

}
