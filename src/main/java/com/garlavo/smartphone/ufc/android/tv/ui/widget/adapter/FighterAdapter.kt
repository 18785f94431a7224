/*
 * Adapter for IFighter rows that all use item_fighter and are built as FighterHolder instances.
 * onCreateViewHolder and createHolder both go through createFighterHolder. onBindViewHolder routes
 * to bindHolder, which stores the bound item as the row view's tag.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.bean.IFighter
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FighterHolder

class FighterAdapter(context: Context, listener: DataBindingListener<IFighter>) :
    DataBindingAdapter<IFighter>(context, listener) {

    override fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<IFighter> {
        return createFighterHolder(parent, viewType)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because every holder comes from createFighterHolder, and a FighterHolder
        // is returned as a DataBindingHolder<IFighter> by createHolder.
        bindHolder(viewHolder as DataBindingHolder<IFighter>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createFighterHolder(parent, viewType)
    }

    fun createFighterHolder(
        parent: ViewGroup,
        viewType: Int
    ): FighterHolder {
        // Passes the inherited scale and translationZ values through to the holder.
        return FighterHolder(inflateItemView(parent, viewType), this, scale, translationZ)
    }

    override fun bindHolder(holder: DataBindingHolder<IFighter>, position: Int) {
        super.bindHolder(holder, position)
        // The tag is rewritten on every bind, so a recycled row always carries the IFighter it
        // currently shows.
        holder.itemView?.tag = getItem(position)
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_fighter
    }
}
