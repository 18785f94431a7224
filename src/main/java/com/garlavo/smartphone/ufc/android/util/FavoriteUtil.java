/*
 * Selects saved user records of one type from a list, with a shortcut for each of the fighter,
 * content and fight tag types.
 */
package com.garlavo.smartphone.ufc.android.util;

import com.garlavo.services.personalize.bean.NLSPUserRecord;

import java.util.ArrayList;
import java.util.List;

public class FavoriteUtil {
    public static List<NLSPUserRecord> getFighterFavorites(List<NLSPUserRecord> favorites) {
        return filterFavoritesByType(favorites, "program-tag-fighter");
    }

    public static List<NLSPUserRecord> getContentFavorites(List<NLSPUserRecord> favorites) {
        return filterFavoritesByType(favorites, "program-tag-content");
    }

    public static List<NLSPUserRecord> getFightFavorites(List<NLSPUserRecord> favorites) {
        return filterFavoritesByType(favorites, "program-tag-fight");
    }

    public static List<NLSPUserRecord> filterFavoritesByType(List<NLSPUserRecord> favorites, String type) {
        // Null or empty input gives a new empty list, never null.
        if (favorites == null || favorites.size() == 0) return new ArrayList<>(0);
        ArrayList<NLSPUserRecord> filterList = new ArrayList<>();
        for (NLSPUserRecord favorite : favorites) {
            // The type must match exactly and case-sensitively. Records keep their input order.
            if (favorite.getType().equals(type)) {
                filterList.add(favorite);
            }
        }
        return filterList;
    }
}
