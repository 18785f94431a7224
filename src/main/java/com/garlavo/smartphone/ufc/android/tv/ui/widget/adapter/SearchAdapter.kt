/*
 * Binds search results of several item types, choosing the layout and the holder from each item's
 * itemViewType.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FightPassFighterHolder

class SearchAdapter(context: Context, listener: DataBindingListener<BaseFightPassItem>) :
    DataBindingAdapter<BaseFightPassItem>(context, listener, 0f) {

    /**
     * Routed through createHolder so that the fighter holder and the tag step apply.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createHolder(parent, viewType)

    override fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<BaseFightPassItem> {

        val holder: DataBindingHolder<BaseFightPassItem>

        // Type 5 rows get a FightPassFighterHolder built on the item_search_fighter layout; every
        // other type uses the base holder.
        if (5 == viewType) {
            holder = FightPassFighterHolder(inflateItemView(parent, viewType), this)
        } else {
            holder = super.createHolder(parent, viewType)
        }
        // Each row's view carries the list returned by getItems() as its tag.
        holder.itemView?.tag = getItems()

        return holder
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return item?.let {
            return@let it.itemViewType
        } ?: 1
    }

    override fun getLayoutResId(viewType: Int): Int {
        return when (viewType) {
            5 -> getFighterLayoutResId()
            7 -> getEventLayoutResId()
            else -> R.layout.item_search_program
        }

    }

    private fun getFighterLayoutResId() = R.layout.item_search_fighter
    private fun getEventLayoutResId() = R.layout.item_search_event_program
}
