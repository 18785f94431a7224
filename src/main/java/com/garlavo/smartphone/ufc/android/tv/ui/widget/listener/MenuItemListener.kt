/*
 * Receives clicks and focus on DynamicMenu entries, and each returns a Boolean.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.listener

import com.garlavo.engine.application.data.DynamicMenu

interface MenuItemListener {

    fun onMenuItemClick(menuItem: DynamicMenu): Boolean

    fun onMenuItemFocus(menuItem: DynamicMenu): Boolean
}
