/*
 * Null-tolerant helpers that forward a state change to an optional player output as an event, and
 * read an optional JSON array as integers.
 */
package com.alletec.doris.util

import com.alletec.doris.DorisPlayerOutput
import com.alletec.doris.entity.DorisPlayerEvent
import com.alletec.doris.entity.State
import org.json.JSONArray

@Suppress("NOTHING_TO_INLINE")
inline fun DorisPlayerOutput?.onStateChanged(state: State) {
    this?.onPlayerEvent(DorisPlayerEvent.StateChanged(state))
}

fun JSONArray?.toIntList(): List<Int> {
    this ?: return emptyList()

    return arrayListOf<Int>().apply {
        // Entries that are not already Int, such as doubles or strings, are skipped rather than
        // converted.
        for (index in 0 until this@toIntList.length()) {
            (this@toIntList.get(index) as? Int)?.also(::add)
        }
    }
}
