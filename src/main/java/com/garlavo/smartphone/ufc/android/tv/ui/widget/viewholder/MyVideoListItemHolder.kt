/*
 * Keeps a Fight Pass list row hidden unless it has content; the row becomes visible only when
 * setItems receives a non-empty list.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

class MyVideoListItemHolder(context: Context,
                            root: ViewGroup,
                            listener: DataBindingListener<BaseFightPassItem>,
                            title: String?)
    : FightPassListItemHolder(context, root, listener, title) {

    override fun setItems(dataList: List<out BaseFightPassItem>) {
        // The superclass call comes first, so the adapter and loading helper are updated before
        // visibility is decided.
        super.setItems(dataList)
        if (dataList.isEmpty()) {
            itemView.visibility = View.GONE
        } else {
            itemView.visibility = View.VISIBLE
        }
    }

    override fun showLoading() {
        super.showLoading()
        // Applied after the helper's own state change, so the row stays hidden while loading.
        itemView.visibility = View.GONE
    }

    override fun showContent() {
        super.showContent()
        itemView.visibility = View.GONE
    }
}
