/*
 * Decides which rows of a fight's stats can be shown and builds the versus title, reading the red
 * and blue corners from the same FightCard.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.bean.FightCard
import kotlin.jvm.JvmStatic

object StatsUtils {
    @JvmStatic
    fun getVersusTitle(fightCard:FightCard):String{
        // Red last name, then the localized versus word, then blue last name, joined by single
        // spaces.
        return "${fightCard.redLastName} ${ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.vs")} ${fightCard.blueLastName}"
    }

    @JvmStatic
    fun hasRecord(fightCard:FightCard):Boolean{
        // Each has check is true when at least one corner has the value, so a row still shows if
        // only one side is known.
        return !(fightCard.red.record == null && fightCard.blue.record == null)
    }

    @JvmStatic
    fun hasHeight(fightCard:FightCard):Boolean{
        return !(fightCard.red.height == null && fightCard.blue.height == null)
    }

    @JvmStatic
    fun hasWeight(fightCard:FightCard):Boolean{
        return !(fightCard.red.weight == null && fightCard.blue.weight == null)
    }

    @JvmStatic
    fun hasCountry(fightCard:FightCard):Boolean{
        return !(fightCard.redHome?.country == null && fightCard.blueHome?.country == null)
    }

    @JvmStatic
    fun hasRound(isComplete:Boolean,fightCard:FightCard):Boolean{
        // The round and winner checks stay false until isComplete is true, whatever the card
        // holds.
        return isComplete && fightCard.round != null
    }

    @JvmStatic
    fun isRedWinner(isComplete:Boolean,fightCard:FightCard):Boolean{
        return isComplete && fightCard.red.isWin
    }

    @JvmStatic
    fun isBlueWinner(isComplete:Boolean,fightCard:FightCard):Boolean{
        return isComplete && fightCard.blue.isWin
    }
}
