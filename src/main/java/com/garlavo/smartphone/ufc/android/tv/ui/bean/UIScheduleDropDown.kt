/*
 * Holds one year entry for a schedule dropdown, with a label, a numeric year, and a mutable
 * selected flag.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

class UIScheduleDropDown(private val index: Int, val displayYear: String, val year: Int, isSelected: Boolean = false) {

    var isSelected: Boolean = isSelected

}
