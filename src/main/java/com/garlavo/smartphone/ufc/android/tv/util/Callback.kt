/*
 * Lets DiffUtil compare two lists of DiffRecyclerDataCall items by handing each check to the old
 * item, which is given the new item at the matching position.
 */
package com.garlavo.smartphone.ufc.android.tv.util

import androidx.recyclerview.widget.DiffUtil

internal class Callback(private val oldList:List<DiffRecyclerDataCall>, private val newList:List<DiffRecyclerDataCall>):DiffUtil.Callback() {
    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean{
        return oldList[oldItemPosition].isSameItem(newList[newItemPosition])
    }

    override fun getOldListSize(): Int {
        return oldList.size
    }

    override fun getNewListSize(): Int {
        return newList.size
    }

    /**
     * DiffUtil only asks this for pairs that areItemsTheSame has already matched.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return oldList[oldItemPosition].isSameContent(newList[newItemPosition])
    }
}
