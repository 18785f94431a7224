/*
 * Static helpers for the TV screens: hiding the soft keyboard through the system input method
 * service, flavor checks against fixed strings, float parsing that accepts a decimal comma (used
 * by the percentage formatter), and building display text and image URLs for programs and fight
 * pass items. Each text builder goes through combineTitle, so its empty-string rules decide how
 * every card label looks.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.toolkit.util.ParseUtil

object TVCommonUtil {
    fun hideKeyboard(context: Context?, view: View) {
        val manager = getInputMethodManager(context)
        // A null context gives no manager, so nothing is hidden.
        manager?.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    fun getInputMethodManager(context: Context?): InputMethodManager? {
        // The safe cast gives null both for a null context and for a service that is not an
        // InputMethodManager.
        return context?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    }

    // the build flavor of this app is "androidTV"
    fun isAndroidTV(): Boolean {
        // Compares two fixed strings, so this returns true in this build, and the check in
        // isAmazon returns false.
        return "androidTV" == "androidTV"
    }

    fun isAmazon(): Boolean {
        return "androidTV" == "amazon"
    }

    fun parseFloat(str: String): Float {
        return parseFloatWithDefault(str, 0f)
    }

    fun parseFloatWithDefault(str: String, defaultValue: Float): Float {
        if (TextUtils.isEmpty(str)) {
            return defaultValue
        }

        // Every comma becomes a dot so a decimal comma parses, e.g. "3,5" becomes "3.5"; empty
        // input has already returned the default.
        var number = str.replace(",".toRegex(), ".")
        return ParseUtil.parseFloat(number, defaultValue)
    }

    fun getPercentage(dividendPrice: String?, dividePrice: String?): String {
        val dividend = if (dividendPrice == null) 0f else parseFloat(dividendPrice)
        val divide = if (dividePrice == null) 0f else parseFloat(dividePrice)
        // A divisor of 0, including a null or empty one, gives "0%" instead of dividing; otherwise
        // the ratio is truncated, e.g. "3,5" over "7" gives 350 / 7 = 50, shown as "50%".
        val percentage = if (divide == 0f) 0 else (dividend * 100 / divide).toInt()
        return "${percentage}%"
    }

    @JvmStatic
    fun getProgramImageUrl(program: NLSProgram): String {
        return NLImageManager.getInstance().getProgramMiddleImage(program.getImage()) ?: ""
    }

    @JvmStatic
    fun getFightPassItemText(item: BaseFightPassItem): String {
        // The arguments are swapped relative to combineTitle's parameter names, so the item's
        // subTitle goes on the first line.
        return combineTitle(item.subTitle, item.title)
    }

    @JvmStatic
    fun getProgramText(program: NLSProgram): String {
        return combineTitle(program.name, program.programCode)
    }

    @JvmStatic
    fun combineTitle(title: String?, subTitle: String?): String {
        // When both are present they are joined on two lines; otherwise whichever one is non-empty
        // is returned, and "" when both are null or empty.
        return if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(subTitle)) {
            "${title}\n${subTitle}"
        } else if (!TextUtils.isEmpty(subTitle)) {
            subTitle ?: ""
        } else {
            title ?: ""
        }
    }
}
