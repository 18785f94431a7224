/*
 * Static helpers for the TV channel code: two identical checks for Android 8.0 (API 26) or later,
 * and a parser that turns a colon-separated runtime string into milliseconds.
 */
package com.garlavo.smartphone.ufc.android.tv.channel

import android.os.Build
import android.text.TextUtils

object UFCTVChannelUtil {
    fun isOreoOrLater(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
    fun hasOreoApi(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
    }
    /**
     * Splits on colons. One part is seconds, two parts are minutes and seconds, and three or more
     * parts are hours, minutes and seconds, with any extra parts ignored. For example, "01:30:02"
     * gives 5402000, "32:05" gives 1925000 and "5" gives 5000. Empty or non-numeric input gives
     * -1.
     */
    fun parseRuntimeToMillis(runtimeHours: String): Long {
        if (TextUtils.isEmpty(runtimeHours)) {
            return -1
        }
        val times: List<String> =
            runtimeHours.split(":") // -> [ [01,30,02], [00,32,05], [5] ]
        try {
            return when {
                // HH:mm:ss
                times.size > 1 -> {
                    when {
                        times.size == 2 -> {
                            (times[0].toInt() * 60 * 1000  //转换成毫秒
                                    + times[1].toInt() * 1000).toLong()
                        }
                        else -> {
                            (times[0].toInt() * 60 * 60 * 1000  //转换成毫秒
                                    + times[1].toInt() * 60 * 1000  //转换成毫秒
                                    + times[2].toInt() * 1000).toLong()
                        }
                    }
                } // ss
                else -> {
                    (runtimeHours.toInt() * 1000).toLong()
                    //转换成毫秒
                }
            }
        } catch (e: NumberFormatException) {
            return -1
        }
    }
}
