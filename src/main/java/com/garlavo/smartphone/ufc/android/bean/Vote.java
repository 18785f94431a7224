/*
 * Holds a list of bouts, each with a bout number and a red and blue count kept as Strings.
 * getBoutByNum finds a bout by its number.
 */
package com.garlavo.smartphone.ufc.android.bean;

import com.garlavo.common.parser.CommonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Vote implements CommonParser.IJSONObject, Serializable {

    public static class Bout implements Serializable {

        /**
         * These fields are package-private, so code in this package can bypass the setters. A new
         * Bout starts with number 0 and null counts.
         */
        int numBout = 0;

        String numRed = null;

        String numBlue = null;

        public int getNumBout() {
            return numBout;
        }

        public void setNumBout(int numBout) {
            this.numBout = numBout;
        }

        public String getNumRed() {
            return numRed;
        }

        public void setNumRed(String numRed) {
            this.numRed = numRed;
        }

        public String getNumBlue() {
            return numBlue;
        }

        public void setNumBlue(String numBlue) {
            this.numBlue = numBlue;
        }
    }

    private List<Bout> bouts = new ArrayList<Bout>();

    public List<Bout> getBouts() {
        return bouts;
    }

    /**
     * Scans the list in order and returns the first bout whose number matches; if none match, it
     * returns null. For example, with bouts numbered 1, 2 and 2, asking for 2 returns the second
     * entry.
     */
    public Bout getBoutByNum(int numBout) {
        for (int i = 0; i < bouts.size(); i++) {
            Bout bout = bouts.get(i);
            if (numBout == bout.getNumBout()) {
                return bout;
            }
        }

        return null;
    }

    /**
     * Stores the given list itself rather than a copy. A null list makes getBoutByNum throw.
     */
    public void setBouts(List<Bout> bouts) {
        this.bouts = bouts;
    }

}
