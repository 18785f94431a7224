/*
 * Lists FightPassViewAllItem rows through DataBindingAdapter and picks an events or bouts layout
 * from one adapter-wide dateType, not from each item. addItems and clearItems change the list
 * returned by getItems() and send the matching RecyclerView change notice. setDateType only stores
 * the new value and sends no notice, so rows already on screen keep their layout until they are
 * rebound.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassViewAllItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class ViewAllAdapter(context: Context,
                     listener: DataBindingListener<FightPassViewAllItem>,
                     private var dateType: Int?)
    : DataBindingAdapter<FightPassViewAllItem>(context, listener, scale = 0f) {

    fun addItems(dataList: List<FightPassViewAllItem>) {
        // The old size is read before addAll, so with 5 items and 3 added the notice covers
        // positions 5 to 7.
        val insertIndex = getItems().size
        getItems().addAll(dataList)
        notifyItemRangeInserted(insertIndex, dataList.size)
    }

    fun clearItems() {
        getItems().clear()
        notifyDataSetChanged()
    }

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            VIEW_TYPE_ALL_EVENT -> R.layout.item_view_all_events
            else -> R.layout.item_view_all_bouts
        }
    }

    /**
     * Position is never read, so every row gets the same type; a null dateType gives the events
     * layout.
     */
    override fun getItemViewType(position: Int): Int {
        // date types 4 and 3 are shown with the bout layout
        return when (dateType) {
            4, 3 -> VIEW_TYPE_ALL_BOUT
            else -> VIEW_TYPE_ALL_EVENT
        }
    }

    fun setDateType(dateType: Int) {
        this.dateType = dateType
    }

    companion object {

        private const val VIEW_TYPE_ALL_EVENT = 10
        private const val VIEW_TYPE_ALL_BOUT = 11

    }
}
