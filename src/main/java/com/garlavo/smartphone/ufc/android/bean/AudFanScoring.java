/*
 * Holds per-bout, per-round vote counts parsed from a feed and turns them into scores. Each Round
 * stores how many votes gave each side 10, 9, 8 or 7; calculateScore takes their weighted average
 * and rounds it. BoutScoring adds those rounded round scores into one side's bout total.
 * findScoringByBout picks a bout by its name.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;
import java.util.List;

// Short field names are filled by name when the feed is parsed.
public class AudFanScoring implements CommonParser.IXMLObject, Serializable
{

    private List<BoutScoring> b;

    /**
     * Linear search that returns the first bout whose name matches; it returns null when the name
     * or the list is null or nothing matches.
     */
    public BoutScoring findScoringByBout(String boutName)
    {
        if (boutName == null || b == null)
        {
            return null;
        }
        for (BoutScoring scoring : b)
        {
            if (TextUtils.equals(scoring.getBoutName(), boutName))
            {
                return scoring;
            }
        }
        return null;
    }

    public List<BoutScoring> getBouts()
    {
        return b;
    }

    public static class BoutScoring implements Serializable
    {

        private String n;

        private List<Round> r;

        public List<Round> getRounds()
        {
            return r;
        }

        public String getBoutName()
        {
            return n;
        }

        /**
         * Adds the rounded per-round scores, so rounds scored 10 and 9 give 19; the round list
         * must not be null.
         */
        public int getTotal(boolean red)
        {
            int total = 0;
            for (Round round : r)
            {
                total += round.calculateScore(red);
            }
            return total;
        }

        public int getRedTotal()
        {
            return getTotal(true);
        }

        public int getBlueTotal()
        {
            return getTotal(false);
        }

    }

    public static class Round implements Serializable
    {

        private int n;

        private int r7;

        private int r8;

        private int r9;

        private int r10;

        private int b7;

        private int b8;

        private int b9;

        private int b10;

        public int getRoundNumber()
        {
            return n;
        }

        public int calculateRedScore()
        {
            return calculateScore(true);
        }

        public int calculateBlueScore()
        {
            return calculateScore(false);
        }

        public int calculateScore(boolean red)
        {
            int d10;
            int d9;
            int d8;
            int d7;
            int score;
            if (red)
            {
                d10 = r10;
                d9 = r9;
                d8 = r8;
                d7 = r7;
            }
            else
            {
                d10 = b10;
                d9 = b9;
                d8 = b8;
                d7 = b7;
            }
            // Both sides are only scored when the red side has votes.
            if (r10 + r9 + r8 + r7 > 0)
            {
                // Weighted mean rounded half to even: three 10 votes and one 9 give 39/4 = 9.75,
                // so 10, while 9.5 gives 10 and 8.5 gives 8. If red has votes but blue has none,
                // the blue division is 0/0.0, NaN, and casting rint(NaN) to int gives 0.
                score = (int) Math.rint((d10 * 10 + d9 * 9 + d8 * 8 + d7 * 7) / (double) (d10 + d9 + d8 + d7));
            }
            else
            {
                score = 0;
            }
            return score;
        }

    }
}
