/*
 * Builds rows of display text that compare the red and blue corners of one fight, each row holding
 * a localized title and one string per corner. Both factory methods read fightCard.red and
 * fightCard.blue and add exactly nine rows in a fixed order, so list position is row position. Row
 * one is a header carrying the upper-cased last names. The live set pairs "landed of total"
 * strings with percentages from TVCommonUtil.getPercentage, while the average set turns numeric
 * fields into text with toString, or toInt plus "%".
 */
package com.garlavo.smartphone.ufc.android.tv.ui.bean

import com.garlavo.engine.application.manager.ConfigurationManager.NLConfigurations.NLLocalization
import com.garlavo.smartphone.ufc.android.bean.FightCard
import com.garlavo.smartphone.ufc.android.tv.util.TVCommonUtil

/**
 * red and blue are nullable because the header rows pass the last names through a safe call, which
 * yields null when a name is missing.
 */
class FightCardStatsColumn(val title: String, val red: String?, val blue: String?) {
    companion object {
        @JvmStatic
        fun createStatsColumns(fightCard: FightCard): List<FightCardStatsColumn> {
            // The capacity of 9 matches the nine add calls below, so the list never has to grow.
            val columns = ArrayList<FightCardStatsColumn>(9)
            val red = fightCard.red
            val blue = fightCard.blue
            // The localized joining word is looked up once and reused in the three count rows,
            // each built as "<landed> <of> <total>" for both corners.
            val of = NLLocalization.getString("nl.p.event.of")
            // 1.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.livestats"), fightCard.redLastName?.toUpperCase(), fightCard.blueLastName?.toUpperCase()))
            // 2.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.live.knockdowns.aka"), red.knockDowns, blue.knockDowns))
            // 3.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.totalstrikes.aka"),
                    "${red.totalStrikes} $of ${red.totalStrikesTotal}",
                    "${blue.totalStrikes} $of ${blue.totalStrikesTotal}"
            ))
            // 4.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.totalstrikesper.aka"),
                    TVCommonUtil.getPercentage(red.totalStrikes, red.totalStrikesTotal),
                    TVCommonUtil.getPercentage(blue.totalStrikes, blue.totalStrikesTotal)
            ))
            // 5.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.significantstrikes.aka"),
                    "${red.significantStrikes} $of ${red.significantStrikesTotal}",
                    "${blue.significantStrikes} $of ${blue.significantStrikesTotal}"))
            // 6.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.significantstrikesper.aka"),
                    TVCommonUtil.getPercentage(red.significantStrikes, red.significantStrikesTotal),
                    TVCommonUtil.getPercentage(blue.significantStrikes, blue.significantStrikesTotal)))
            // 7.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.takedowns.aka"),
                    "${red.takeDowns} $of ${red.takeDownsTotal}",
                    "${blue.takeDowns} $of ${blue.takeDownsTotal}"
            ))
            // 8.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.takedownper.aka"),
                    TVCommonUtil.getPercentage(red.takeDowns, red.takeDownsTotal),
                    TVCommonUtil.getPercentage(blue.takeDowns, blue.takeDownsTotal)))
            // 9.
            columns.add(FightCardStatsColumn(
                    NLLocalization.getString("nl.p.event.live.submissionattempts.aka"),
                    red.submissionAttempts,
                    blue.submissionAttempts))
            // The result is the mutable ArrayList typed as a read-only List, in the order the rows
            // were added.
            return columns
        }

        /**
         * Builds the career-average rows in the same nine-row shape; percentage rows go through
         * toInt() before "%" is appended, so they show no decimal part.
         */
        @JvmStatic
        fun createAverageStatsColumns(fightCard: FightCard): List<FightCardStatsColumn> {
            // As in createStatsColumns, the capacity matches the nine rows that are added.
            val columns = ArrayList<FightCardStatsColumn>(9)
            val red = fightCard.red
            val blue = fightCard.blue
            // 1.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.averagestats"),
                    fightCard.redLastName?.toUpperCase(),
                    fightCard.blueLastName?.toUpperCase()))
            // 2.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.landedpermin.aka"),
                    red.strikesLandedPerMinute.toString(),
                    blue.strikesLandedPerMinute.toString()))
            // 3.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.accuracy.aka"),
                    red.strikingAccuracy.toInt().toString() + "%",
                    blue.strikingAccuracy.toInt().toString() + "%"))
            // 4.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.absorbedpermin.aka"),
                    red.strikesAbsorbedPerMinute.toString(),
                    blue.strikesAbsorbedPerMinute.toString()))
            // 5.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.defense.aka"),
                    red.strikingDefense.toInt().toString() + "%",
                    blue.strikingDefense.toInt().toString() + "%"))
            // 6.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.takedownavg.aka"),
                    red.takeDownAvg,
                    blue.takeDownAvg))
            // 7.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.takedownaccuracy.aka"),
                    red.takeDownAccuracy.toInt().toString() + "%",
                    blue.takeDownAccuracy.toInt().toString() + "%"))
            // 8.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.takedowndefense.aka"),
                    red.takeDownDefense.toInt().toString() + "%",
                    blue.takeDownDefense.toInt().toString() + "%"))
            // 9.
            columns.add(FightCardStatsColumn(NLLocalization.getString("nl.p.event.info.submissionaverage.aka"),
                    red.submissionAvg.toString(),
                    blue.submissionAvg.toString()))
            // Rows 2, 4 and 9 use the raw toString form of their values, so any decimals stay as
            // stored.
            return columns
        }
    }

}
