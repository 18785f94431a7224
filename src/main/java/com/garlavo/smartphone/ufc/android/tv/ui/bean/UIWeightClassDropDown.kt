package com.garlavo.smartphone.ufc.android.tv.ui.bean

import android.text.TextUtils
import com.garlavo.engine.application.manager.ConfigurationManager

/**
 * An entry of the fighters' weight-class drop-down: a weight class, or the list's title row
 * (localized "nltv.fighters.weightclass"), which is shown but takes no focus.
 */
class UIWeightClassDropDown(val weightClass: String, private val selected: Boolean, private val focusable: Boolean) {

    fun getLabel(): String = weightClass

    fun isSelected(): Boolean = selected

    fun isFocusable(): Boolean = focusable

    companion object {
        @JvmStatic
        fun createItems(weightClasses: List<String>, curClass: String?): List<UIWeightClassDropDown> {
            val title = ConfigurationManager.NLConfigurations.NLLocalization.getString("nltv.fighters.weightclass")
            return weightClasses.map {
                UIWeightClassDropDown(it, TextUtils.equals(it, curClass), !TextUtils.equals(it, title))
            }
        }
    }
}
