/*
 * Holds one row of live scoring: the viewer's red and blue predictions, the round number, the two
 * computed round scores as text, and whether the fight card is active.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.smartphone.ufc.android.bean.AudFanScoring
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

class UILiveScore(redYouPrediction: String,
                  blueYouPrediction: String,
                  round: AudFanScoring.Round?,
                  fightCard: FightCard?,
                  val total: Boolean = false) {

    var redPrediction = redYouPrediction
    var bluePrediction = blueYouPrediction

    val round = round?.roundNumber

    /**
     * A null round or a null computed score gives "--" rather than an empty string.
     */
    var redScore = round?.calculateRedScore()?.toString() ?: "--"
    var blueScore = round?.calculateBlueScore()?.toString() ?: "--"

    val fightCardPresent = CoreProgramUtil.isCardActive(fightCard)
}
