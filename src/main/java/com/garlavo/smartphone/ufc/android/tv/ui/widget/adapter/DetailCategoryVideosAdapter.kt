/*
 * Adapter for category videos with a fixed layout and a scale of 0 passed to the holders, and
 * paged loading through addItems.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassCategoryItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class DetailCategoryVideosAdapter(context: Context, listener: DataBindingListener<FightPassCategoryItem>) :
    DataBindingAdapter<FightPassCategoryItem>(context, listener, scale = 0f) {
    /**
     * Appends after the current end and notifies only that range: with 12 items, adding 6 reports
     * an insertion at position 12 of count 6.
     */
    fun addItems(dataList: List<FightPassCategoryItem>) {
        val positionStart = getItems().size
        getItems().addAll(dataList)
        notifyItemRangeInserted(positionStart, dataList.size)
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_detail_category_videos
    }
}
