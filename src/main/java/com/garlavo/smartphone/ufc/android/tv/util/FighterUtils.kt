/*
 * Groups fighters into an A to Z index keyed by the upper-cased first letter of their last name,
 * with the letters in sorted order.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.bean.fightpass.FighterDetail
import java.util.SortedMap

object FighterUtils {
    fun composeAZFightersMap(fighters:List<IFighter>):SortedMap<Char, out List<IFighter>>{
        // Fighters with a null or blank last name are dropped here, which keeps the !! below from
        // throwing.
        return fighters.filter { it.getLastName()?.trim()?.isNotEmpty() ?: false }
                .groupByTo(HashMap<Char, MutableList<IFighter>>()){
                    it.getLastName()!![0].toUpperCase()
                }.toSortedMap(compareBy<Char> { it })
                .apply {
                    entries.forEach {
                        val list = it.value
                        if (list.size > 1) {
                            list.sortBy { it.getLastName() }
                        }
                        // to avoid odd number and better position
                        if (list.size % 2 == 1) {
                            // Each odd-sized group gets one empty FighterDetail, so three fighters
                            // become four entries and every group has an even count.
                            list.add(FighterDetail())
                        }
                    }

                }
    }
}
