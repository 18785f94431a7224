/*
 * Turns a possibly null IFighter into display strings, with every getter returning an empty string
 * or false instead of null. Names and weight class are upper-cased, and the ranking and pfp values
 * are formatted through localized templates that the companion loads once.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.application.manager.NLImageManager
import com.garlavo.smartphone.ufc.android.bean.IFighter

class UIFighter(private val fighter: IFighter?) {

    companion object {

        /**
         * Both templates are read once, when the companion is first used, so later localization
         * changes are not picked up. If a key yields null, every formatted value becomes an empty
         * string.
         */
        private val pfpNumberTemplate: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.pfp.number")
        private val pfpTemplate: String? = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.fighters.pfp")

        fun formatPfpNumber(rank: String?): String {
            // Null or empty input, or a missing template, gives "". Otherwise the rank is the
            // single argument to String.format on the template.
            return if (rank.isNullOrEmpty()) "" else pfpNumberTemplate?.format(rank) ?: ""
        }

        fun formatPfp(pfp: String?): String {
            return if (pfp.isNullOrEmpty()) "" else pfpTemplate?.format(pfp) ?: ""
        }

    }

    val fighterId: String get() = fighter?.id ?: ""

    val isChampion: Boolean get() = fighter?.isChamp ?: false

    // Champions show no ranking number
    val rank: String
        get() {
            val currentRank = fighter?.rank
            // A null or empty rank gives "" before the champion flag is checked.
            return if (currentRank.isNullOrEmpty()) "" else if (!isChampion) formatPfpNumber(currentRank) else ""
        }

    val weightClass: String get() = fighter?.weightClass?.toUpperCase() ?: ""

    /**
     * True only when pfp parses as an integer above zero. For example, "abc" or "0" gives false,
     * while pfp below still formats "abc".
     */
    val hasPfp: Boolean get() = (fighter?.pfp?.toIntOrNull() ?: 0) > 0

    val pfp: String get() = formatPfp(fighter?.pfp)

    val firstName: String get() = fighter?.firstName?.toUpperCase() ?: ""

    val lastName: String get() = fighter?.lastName?.toUpperCase() ?: ""

    val nickname: String
        get() {
            val upperNickname = fighter?.nickName?.toUpperCase()
            // An empty nickname stays empty rather than becoming a pair of quotes.
            return if (upperNickname.isNullOrEmpty()) "" else "\"$upperNickname\""
        }

    /**
     * With a null fighter the image manager is never called.
     */
    val imgUrl: String get() = fighter?.let { it -> NLImageManager.getFighterImageUrl(it, "left70") ?: "" } ?: ""

    val record: String get() = fighter?.record ?: ""

    val name: String get() = fighter?.name?.toUpperCase() ?: ""

    fun isIdEmpty() = fighterId.isEmpty()
}
