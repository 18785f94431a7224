/*
 * Pairs a program with an optional fight card and derives display values from the two.
 * Program-based values read straight from the program. Fight-card values fall back when the card
 * is null: eventKey becomes null, matchupTitle becomes empty, and the placeholder flag depends on
 * isForceVisible.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.bean.FightCard

class UIFightCard(val program: NLSProgram, val fightCard: FightCard?) {
    var isForceVisible: Boolean = false

    val isFightCardMissing: Boolean
        get() = fightCard == null

    val upperCaseName: String?
        get() = program.name?.toUpperCase()

    /**
     * The placeholder shows only when both are true; a present fight card hides it whatever
     * isForceVisible holds.
     */
    val isPlaceholderVisible: Boolean
        get() = isFightCardMissing && isForceVisible

    val id: String?
        get() = program.id

    /**
     * Uses sid first and falls back to eventID only when sid is null.
     */
    val eventKey: String?
        get() = if (fightCard != null) fightCard.sid ?: fightCard.eventID else null

    val matchupTitle: String
        get() {
            // With no fight card there is no matchup to show, so callers get an empty string
            // rather than null.
            if (fightCard == null) {
                return ""
            }
            val red = fightCard.red
            val blue = fightCard.blue
            val vs = ConfigurationManager.NLConfigurations.NLLocalization.getString("nl.p.event.vs")

            return "${red.fullName} $vs ${blue.fullName}"
        }
}
