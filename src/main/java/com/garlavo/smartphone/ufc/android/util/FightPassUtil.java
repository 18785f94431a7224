package com.garlavo.smartphone.ufc.android.util;

public class FightPassUtil {

    /** Whether a category of this style opens as a playlist (style "playlist"). */
    public static boolean isPlaylistStyle(String style) {
        return "playlist".equalsIgnoreCase(style);
    }
}
