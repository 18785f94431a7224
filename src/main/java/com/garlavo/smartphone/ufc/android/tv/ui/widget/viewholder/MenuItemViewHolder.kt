/*
 * Renders one entry of a dynamic menu and reports clicks and focus to an optional listener. bind
 * fills the title, the primary icon and an optional secondary icon, then stores the menu in the
 * view tag for the callbacks to read. It also restores focus when the entry is both selected and
 * focused. For the entry named kFightPass, the primary icon follows subscription state during bind
 * and follows the drawer's open state afterwards through the MenuObserver callbacks.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import androidx.recyclerview.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.garlavo.engine.application.data.DynamicMenu
import com.garlavo.smartphone.ufc.android.application.manager.AccessManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter.MenuAdapter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.MenuItemListener
import com.garlavo.smartphone.ufc.android.ui.widget.MenuImageView
import com.garlavo.smartphone.ufc.android.util.setTextMaybeUpper
import com.garlavo.smartphone.ufc.android.util.setViewVisibility
import kotlin.jvm.JvmOverloads

class MenuItemViewHolder
@JvmOverloads
constructor(itemView: View,
            private val clickable: Boolean,
            private var listener: MenuItemListener? = null)
    : RecyclerView.ViewHolder(itemView), MenuAdapter.MenuObserver {
    private val titleView: TextView = itemView.findViewById(R.id.menu_item_title)
    private val iconView: ImageView = itemView.findViewById(R.id.menu_item_icon)
    private val secondaryIconView: MenuImageView? = itemView.findViewById(R.id.menu_item_icon_secondary)

    // Recomputed on every bind and read by onDrawerStateChanged, so drawer events only affect the
    // Fight Pass entry's icon.
    private var isFightPass: Boolean = false

    private var animateTitle = false
    private var hasFocus = false

    fun bind(menu: DynamicMenu, selected: Boolean, hasFocus: Boolean) {
        this.hasFocus = hasFocus
        isFightPass = menu.name == "kFightPass"
        if (isFightPass) {
            // The Fight Pass icon shows only with an active subscription; any other entry shows it
            // only when it has children.
            setViewVisibility(iconView, AccessManager.getInstance().hasActiveSubscription(), false)
        } else {
            setViewVisibility(iconView, !menu.children.isNullOrEmpty(), false)
        }

        // Without a secondary icon view, success is false, so the title stays eligible to show.
        val success = secondaryIconView?.run {
            setImageDrawable(null)
            loadIcon(this, menu.path)
        } ?: false
        // An empty title leaves the old text in place, but the next step hides the view in that
        // case.
        if (!TextUtils.isEmpty(menu.title)) {
            titleView.setTextMaybeUpper(menu.title!!, animateTitle)
        }
        // The title shows only when no secondary icon loaded and the title is non-empty; an entry
        // with a remote icon path therefore hides its text.
        setViewVisibility(titleView, !success && !TextUtils.isEmpty(menu.title))

        // The click and focus lambdas read the tag rather than capturing menu, so they always
        // report the menu from the latest bind.
        itemView.tag = menu
        if (clickable) {
            itemView.setOnClickListener { view -> listener?.onMenuItemClick(view.tag as DynamicMenu) }
        } else {
            itemView.setOnClickListener(null)
        }
        // Focus is reported only for entries that were unselected at bind time; selected is
        // captured here, so a later selection change needs a rebind.
        itemView.onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus ->
            if (hasFocus && !selected) {
                listener?.onMenuItemFocus(view.tag as DynamicMenu)
            }
        }
        itemView.isSelected = selected

        // Both conditions must hold, so a selected entry does not take focus while the menu itself
        // is unfocused.
        if (selected && hasFocus) {
            itemView.requestFocus()
        }
    }

    // Returns true only when an icon was shown. pathValue wins over pathName, so a path with both
    // set loads the remote image, and a null or fully empty path hides the view.
    private fun loadIcon(view: MenuImageView?, path: DynamicMenu.DynamicPath?): Boolean {
        if (view == null) {
            return false
        }
        if (path == null || TextUtils.isEmpty(path.pathName) && TextUtils.isEmpty(path.pathValue)) {
            view.visibility = View.GONE
            return false
        }
        if (!TextUtils.isEmpty(path.pathValue)) {
            view.apply {
                loadRemoteImage(path.pathValue!!)
                visibility = View.VISIBLE
            }
            return true
        }
        if (!TextUtils.isEmpty(path.pathName)) {
            view.apply {
                setBitmapFromName(path.pathName!!)
                visibility = View.VISIBLE
            }
            return true
        }
        view.visibility = View.GONE
        return false
    }

    fun onMenuFocusChanged(hasFocus: Boolean) {
        this.hasFocus = hasFocus
    }

    // Treats a menu open or close exactly like a drawer open or close.
    override fun onMenuStateChanged(menuOpen: Boolean) = onDrawerStateChanged(menuOpen)

    override fun onDrawerStateChanged(isOpened: Boolean) {
        if (isFightPass) {
            setViewVisibility(iconView, isOpened, false)
        }
    }

    // Once the selection is cleared, the entry that is still marked selected takes focus back.
    override fun onSelectionCleared() {
        if (itemView.isSelected) {
            itemView.requestFocus()
        }
    }
}
