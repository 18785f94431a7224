/*
 * Describes one settings row: an id, a title, an optional changeable second title, and an arrow
 * flag that defaults to true.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

class UISettingItem(val id: String, val title: String, var secondTitle: String? = null, val showArrow: Boolean? = true)
