package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.smartphone.ufc.android.bean.FightCard

/**
 * One row of the player's live stats: the stat name and the red and blue corner values.
 */
class UIStatsItem(val title: String?, val red: String?, val blue: String?) {
    companion object {
        @JvmStatic
        fun fromFightCard(fightCard: FightCard): List<UIStatsItem> =
                FightCardStatsColumn.createStatsColumns(fightCard).map { UIStatsItem(it.title, it.red, it.blue) }
    }
}
