/*
 * Builds a two-item menu from the first two entries of MenuMasterFragment.topLevelMenus and adds
 * each item's view straight into the fragment's root layout. Each item is a SettingsMenuItemHolder
 * keyed by menu name. The holders send focus and click events through menuItemListener to the
 * FragmentCallback, which is obtained in onAttach and released in onDetach. The owner drives
 * selection through setSelectedMenu and deselectAll. When the drawer opens, onMenuStateChanged
 * gives focus back to whichever item is selected.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment.impl.menu

import android.content.Context
import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.fragment.UFCTVBaseFragment
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LeftMenuDrawerLayout
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.MenuItemListener
import com.garlavo.smartphone.ufc.android.util.setTextMaybeUpper

class MenuSettingsFragment : UFCTVBaseFragment(), LeftMenuDrawerLayout.OnMenuChangeListener {

    /**
     * Set in onAttach and cleared in onDetach; while it is null, every focus or click event
     * returns false.
     */
    private var callback: MenuMasterFragment.FragmentCallback? = null

    /**
     * Maps a menu name to its holder; setSelectedMenu, deselectAll and onMenuStateChanged all
     * iterate this map.
     */
    private val settingsHolders: MutableMap<String, SettingsMenuItemHolder> = HashMap()

    private var menuList: MutableList<DynamicMenu> = mutableListOf()

    private val menuItemListener: MenuItemListener = object : MenuItemListener {

        // A focused item opens its page (as the main list does) and a clicked one closes the
        // drawer onto it; both return false while no callback is set.
        override fun onMenuItemFocus(menu: DynamicMenu): Boolean = callback?.onMenuClicked(menu)
                ?: false

        override fun onMenuItemClick(menu: DynamicMenu): Boolean = callback?.onMenuSelected(menu)
                ?: false

    }

    override fun getLayoutResId(): Int = R.layout.fragment_menu_settings

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        callback = getCallback(MenuMasterFragment.FragmentCallback::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        populateMenu()
    }

    /**
     * Needs the root view to exist and topLevelMenus to hold at least two menus, or indexing
     * menuList[1] throws; index 0 gets the settings icon and index 1 gets the search icon.
     */
    private fun populateMenu() {
        menuList.addAll(MenuMasterFragment.topLevelMenus)
        val inflater = LayoutInflater.from(context)
        (view as ViewGroup?)!!.apply {
            // Clears the root layout so that it holds only the two items inflated here.
            removeAllViews()

            val settingsHolder = createItemHolder(inflater, this, menuList[0], R.drawable.menu_settings_icon_state)
            val searchHolder = createItemHolder(inflater, this, menuList[1], R.drawable.menu_search_icon_state)

            // Views are added in reverse order
            addView(searchHolder.itemView)
            addView(settingsHolder.itemView)
            // Holders are keyed by menu name, so two menus sharing a name leave only the search
            // holder under that key.
            settingsHolders[menuList[0].name] = settingsHolder
            settingsHolders[menuList[1].name] = searchHolder
        }
    }

    /**
     * Selecting an item also requests focus for it (see setSelected), so the callback can be
     * notified as a side effect.
     */
    fun setSelectedMenu(selected: DynamicMenu) {
        settingsHolders.forEach {
            // A name that matches no holder deselects every item.
            val isSelected = (it.key == selected.name)
            it.value.setSelected(isSelected)
        }
    }

    private fun createItemHolder(inflater: LayoutInflater,
                                 parent: ViewGroup,
                                 menu: DynamicMenu,
                                 icon: Int?): SettingsMenuItemHolder {
        // Inflated with attachToRoot false, so populateMenu decides when and in what order each
        // view is added.
        return SettingsMenuItemHolder(inflater.inflate(R.layout.item_menu_settings, parent, false), menuItemListener)
            .apply {
                bind(menu, icon)
            }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        callback = null
        super.onDetach()
    }

    fun deselectAll() {
        settingsHolders.forEach {
            it.value.setSelected(false)
        }
    }

    /**
     * Acts only when the drawer opens while this fragment is visible; closing the drawer changes
     * nothing here.
     */
    override fun onMenuStateChanged(isOpen: Boolean) {
        if (isOpen && isVisible) {
            settingsHolders.forEach {
                if (it.value.itemView.isSelected) {
                    // Makes selected item regain focus
                    it.value.itemView.requestFocus()
                }
            }
        }
    }

    /**
     * Holds one menu's title and icon views; its click and focus listeners read the menu back from
     * the view's tag.
     */
    class SettingsMenuItemHolder(itemView: View, private val listener: MenuItemListener?) : RecyclerView.ViewHolder(itemView) {

        private val titleView: TextView = itemView.findViewById(R.id.menu_item_title)

        private val iconView: ImageView = itemView.findViewById(R.id.menu_item_icon)

        fun bind(menu: DynamicMenu, iconResource: Int?) {
            titleView.setTextMaybeUpper(menu.title, true)

            // A null icon leaves whatever icon the item layout already shows.
            if (iconResource != null) {
                iconView.setImageResource(iconResource)
            }

            itemView.apply {
                // The menu is stored on the view, and both listeners cast the tag back to
                // DynamicMenu when they fire.
                tag = menu
                setOnClickListener { listener?.onMenuItemClick(tag as DynamicMenu) }
                setOnFocusChangeListener { v, hasFocus ->
                    if (hasFocus) {
                        // Focus on an item that is already selected is ignored, so the refocus
                        // from onMenuStateChanged does not reopen that item's page.
                        if (!v.isSelected) {
                            listener?.onMenuItemFocus(tag as DynamicMenu)
                        }
                    }
                }
            }
        }

        fun setSelected(select: Boolean) {
            // Focus is requested before the flag is set, so an item that was not yet selected
            // still reports onMenuItemFocus from its focus listener.
            if (select) {
                itemView.requestFocus()
            }
            itemView.isSelected = select
        }
    }
}
