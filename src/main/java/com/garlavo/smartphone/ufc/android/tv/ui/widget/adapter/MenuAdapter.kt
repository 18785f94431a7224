/*
 * Holds a list of DynamicMenu entries and at most one selected entry, inflating each row from
 * item_menu as a MenuItemViewHolder. Every holder created is added to observers, so drawer
 * open/close and selection-cleared events are pushed straight to holders rather than through
 * rebinding. Holder clicks pass through listenerWrapper, which forwards them to the outer listener
 * and selects the menu only when that listener returns true. Menus should be set before selecting,
 * because a menu that is not in the list cannot stay selected.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.ViewGroup
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.LeftMenuDrawerLayout
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.MenuItemListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.MenuItemViewHolder

class MenuAdapter(context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), LeftMenuDrawerLayout.OnMenuChangeListener {

    fun setMenus(menus: List<DynamicMenu>?) {
        // A null list leaves the current menus as they are, while an empty list clears them.
        menus ?: return
        this.menus.clear()
        this.menus.addAll(menus)
        notifyDataSetChanged()
    }

    fun setListener(l: MenuItemListener) {
        listener = l
    }

    /**
     * The selection is set first, then dropped again if the menu is not listed. Example: with A
     * selected at row 0, selecting B at row 2 refreshes rows 2 and 0, while selecting an unlisted
     * C sets selection to null and refreshes only row 0.
     */
    fun setSelection(menu: DynamicMenu) {
        val oldValue = selection
        if (oldValue != menu) {
            selection = menu
            if (menus.contains(menu)) {
                notifyItemChanged(indexOfMenu(menu))
            } else {
                selection = null
            }
            if (oldValue != null && menus.contains(oldValue)) {
                notifyItemChanged(indexOfMenu(oldValue))
            }
        }
    }

    /**
     * The notified row is rebound on a later layout pass, so it already sees the null selection
     * set below.
     */
    fun clearSelection() {
        selection?.let {
            if (menus.contains(it)) {
                notifyItemChanged(indexOfMenu(it))
            }
        }
        selection = null
    }

    fun createItemViewHolder(parent: ViewGroup, viewType: Int): MenuItemViewHolder {
        val view = inflater.inflate(R.layout.item_menu, parent, false)
        val result = MenuItemViewHolder(view, true, listenerWrapper)
        observers.add(result)
        return result
    }

    fun bindItemViewHolder(holder: MenuItemViewHolder, position: Int) {
        val menu = getMenu(position)
        // Passing drawerOpen lets a freshly bound row match the current drawer state.
        holder.bind(menu, isSelected(menu), drawerOpen)
    }

    fun getSelection() = selection

    private fun isSelected(menu: DynamicMenu) = selection == menu

    override fun getItemCount() = menus.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindItemViewHolder(holder as MenuItemViewHolder, position)
    }

    private fun getMenu(position: Int) = menus[position]

    private fun indexOfMenu(menu: DynamicMenu) = menus.indexOf(menu)

    fun notifyDrawerStateChanged(open: Boolean) {
        observers.forEach {
            it.onDrawerStateChanged(open)
        }
    }

    /**
     * This only tells the holders; the selection itself stays set until clearSelection.
     */
    fun notifySelectionCleared() {
        if (null != selection) {
            observers.forEach {
                it.onSelectionCleared()
            }
        }
    }

    private val inflater: LayoutInflater = LayoutInflater.from(context)
    private val observers = ArrayList<MenuObserver>()
    private var menus: MutableList<DynamicMenu> = ArrayList()
    private var selection: DynamicMenu? = null
    /**
     * Starts as open and changes only through onMenuStateChanged.
     */
    private var drawerOpen = true

    private var listener: MenuItemListener? = null
    private val listenerWrapper: MenuItemListener = object : MenuItemListener {

        private fun getListener() = listener

        override fun onMenuItemClick(menu: DynamicMenu): Boolean {
            // With no listener set, the click counts as unhandled and nothing is selected.
            val b = listener?.onMenuItemClick(menu) ?: false
            if (b) {
                setSelection(menu)
            }
            return b
        }

        override fun onMenuItemFocus(menu: DynamicMenu) = getListener()?.onMenuItemFocus(menu) ?: false

    }

    interface MenuObserver : LeftMenuDrawerLayout.OnMenuChangeListener {

        fun onSelectionCleared()

        fun onDrawerStateChanged(open: Boolean)

    }

    override fun onMenuStateChanged(open: Boolean) {
        drawerOpen = open

        //在菜单折叠/展开过程中同步到ViewHolder中去
        observers.forEach {
            it.onMenuStateChanged(open)
        }
    }

}
