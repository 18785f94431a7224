/*
 * Contract that items implement so Callback can tell DiffUtil which items match and which changed.
 */
package com.garlavo.smartphone.ufc.android.tv.util

interface DiffRecyclerDataCall {
    /**
     * 返回值为该item是否在新旧数据中是同一个item
     */
    fun isSameItem(data:DiffRecyclerDataCall):Boolean

    /**
     * 返回值为 判定为同item时，是否数据相同，
     */
    fun isSameContent(data:DiffRecyclerDataCall):Boolean
}
