/*
 * Turns a purchase model into display text: its price with HTML markup stripped, and an
 * upper-cased localized term label for a known sku.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import android.text.Html
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.ProgramPurchaseModel
import kotlin.jvm.JvmStatic

object PackageItemUtils {
    @JvmStatic
    fun getPlainPrice(item: ProgramPurchaseModel):String{
        // A null price display gives an empty string rather than null.
        return item.productPriceDisplay.let { if (it != null) Html.fromHtml(it).toString() else "" }
    }

    @JvmStatic
    fun getFightPassLabel(item: ProgramPurchaseModel):String{
        // Only three exact sku values map to a label; any other sku yields an empty string.
        return when (item.sku){
            "PFIGHTPASSHD" -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassgate.monthly").toUpperCase()
            "PFIGHTPASS6MONHD" -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassgate.6monthsunit").toUpperCase()
            "PFIGHTPASS12MONHD" -> ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fightpassgate.12monthsunit").toUpperCase()
            else -> ""
        }
    }
}
