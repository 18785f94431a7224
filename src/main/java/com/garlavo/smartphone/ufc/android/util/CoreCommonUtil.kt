/*
 * Lenient parsing of decimal numbers and clock-style durations, with the number conversion handed
 * to ParseUtil.
 */
package com.garlavo.smartphone.ufc.android.util

import com.garlavo.toolkit.util.ParseUtil

object CoreCommonUtil {

    fun parseFloat(value: String?): Float {
        return parseFloatOrDefault(value, 0.00f)
    }

    fun parseFloatOrDefault(value: String?, defaultValue: Float): Float {
        return value?.let {
            if (it.isNotEmpty()) {
                // Commas become dots, so "1,5" parses as 1.5. Null or empty input returns the
                // default.
                ParseUtil.parseFloat(it.replace(",".toRegex(), "."), defaultValue)
            } else defaultValue
        } ?: defaultValue
    }

    fun parseTimeToSeconds(value: String?): Int {
        var seconds = 0
        if (value != null && value.isNotEmpty()) {
            // Trailing empty parts are dropped, so "1:30:" counts as two parts and gives 90. Any
            // other part count returns 0. For example, "1:02:03" gives 3600 + 120 + 3 = 3723.
            val subStrings = value.split(":".toRegex()).dropLastWhile({ it.isEmpty() })
            when (subStrings.size) {
                2 -> {
                    //MM:ss
                    seconds += ParseUtil.parseInt(subStrings[0]) * 60 + ParseUtil.parseInt(subStrings[1])
                }
                3 -> {
                    //HH:MM:ss
                    seconds += ParseUtil.parseInt(subStrings[0]) * 60 * 60 + ParseUtil.parseInt(subStrings[1]) * 60 + ParseUtil.parseInt(subStrings[2])
                }
            }
        }
        return seconds
    }
}
