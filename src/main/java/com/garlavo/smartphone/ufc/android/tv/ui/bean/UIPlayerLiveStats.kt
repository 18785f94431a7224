/*
 * Builds a matchup title from the fight card's red and blue last names, joined by the localized
 * "vs" string with single spaces.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FightCard

class UIPlayerLiveStats(private val fightCard: FightCard) {

    fun getMatchupTitle(): String {
        return fightCard.redLastName + " " +
                ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.vs") + " " +
                fightCard.blueLastName
    }

}
