/*
 * Contract for fighter records, plus static fallbacks for implementations whose stored fields are
 * empty: each helper returns the given value when it is non-empty, and otherwise derives one from
 * the link name or from first and last name.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Locale;

public interface IFighter extends Serializable {
    String getId();

    String getName();

    String getFirstName();

    String getLastName();

    String getNickName();

    String getLinkName();

    boolean isLinkNameValid();

    String getSeoName();

    String getPfp();

    String getRank();

    String getWeightClass();

    String getRecord();

    boolean isChamp();

    class IFighterHelper {

        private static final String TYPE_PROGRAM_CONTENT = "program-tag-fighter";

        private static final String AND = "-";

        private static final String BLANK = " ";

        private static String PREFIX_FIGHTER = "fighter-";

        /**
         * Prefers the stored seoName, then the prefix plus link name, then the prefix, a hyphen,
         * and first and last name joined by a hyphen, lowercased with Locale.US. With first name
         * Jon, last name Jones and no link name this gives fighter--jon-jones; with link name
         * Jon-Jones it gives fighter-jon-jones.
         */
        public static String getSeoName(String seoName, IFighter fighter) {
            if (!TextUtils.isEmpty(seoName)) {
                return seoName;
            }
            String linkName = fighter.getLinkName();
            if (!TextUtils.isEmpty(linkName)) {
                return (PREFIX_FIGHTER + linkName).toLowerCase(Locale.US);
            }
            return (PREFIX_FIGHTER + AND + fighter.getFirstName() + AND + fighter.getLastName()).toLowerCase(Locale.US);
        }

        public static String getLinkName(String linkName, IFighter fighter) {
            if (!TextUtils.isEmpty(linkName)) {
                return linkName;
            }
            return fighter.getFirstName() + AND + fighter.getLastName();
        }

        public static String getName(String name, IFighter fighter) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
            return fighter.getFirstName() + BLANK + fighter.getLastName();
        }

        public static String getFollowId(IFighter fighter) {
            if (fighter == null) {
                return null;
            }
            return fighter.getFirstName() + BLANK + fighter.getLastName();
        }

        /**
         * True when a link name is stored, or when the fighter's link name and display name have
         * equal length; Jon-Jones against Jon Jones is nine characters each, so it passes.
         */
        public static boolean isLinkNameValid(String linkName, IFighter fighter) {
            return !TextUtils.isEmpty(linkName) || fighter.getLinkName().length() == fighter.getName().length();
        }

        public static String getFollowType() {
            return TYPE_PROGRAM_CONTENT;
        }
    }
}
