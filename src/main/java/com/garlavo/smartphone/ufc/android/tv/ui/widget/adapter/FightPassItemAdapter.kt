/*
 * Adapter for BaseFightPassItem rows whose look depends on each item's own itemViewType.
 * getItemViewType returns that value, getLayoutResId maps it to a layout, and createHolder picks
 * the holder class and focus elevation for the same value. A new type therefore needs matching
 * branches in both methods. appendItems grows the shared item list in place and notifies only the
 * added range.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.bean.fightpass.BaseFightPassItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.FightPassFighterHolder

class FightPassItemAdapter(context: Context, listener: DataBindingListener<BaseFightPassItem>) :
    DataBindingAdapter<BaseFightPassItem>(context, listener) {
    /**
     * Read once as whole pixels from the dimension resource, then converted to Float for the
     * holders.
     */
    private val focusedElevation: Float =
        context.resources.getDimensionPixelOffset(R.dimen.common_item_focused_elevation).toFloat()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<BaseFightPassItem> {
        val holder: DataBindingHolder<BaseFightPassItem>
        // Types 103, 104 and 105 get a DataBindingHolder raised by focusedElevation. Type 5 gets a
        // FightPassFighterHolder that takes the value as translationZ. Any other type gets a
        // DataBindingHolder with 0f.
        when (viewType) {
            103 -> {
                holder = DataBindingHolder(inflateItemView(parent, viewType), this, elevation = focusedElevation)
            }
            104,
            105 -> {
                holder = DataBindingHolder(inflateItemView(parent, viewType), this, elevation = focusedElevation)
            }
            5 ->{
                holder = FightPassFighterHolder(inflateItemView(parent, viewType), this, translationZ = focusedElevation)
            }
            else -> holder = DataBindingHolder(inflateItemView(parent, viewType), this, 0f)
        }
        return holder
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // A null item falls back to type 1, which getLayoutResId sends to its else branch,
        // item_fight_pass_normal.
        return item?.itemViewType ?: 1
    }

    override fun getLayoutResId(itemViewType: Int): Int {
        return when (itemViewType) {
            7 -> R.layout.item_fight_library_replay
            104 -> R.layout.item_fight_library_replay_view_all
            5 -> R.layout.item_fight_pass_fighter
            103 -> R.layout.item_fight_pass_normal_view_all
            105 -> R.layout.item_fighter_view_all
            else -> R.layout.item_fight_pass_normal
        }
    }

    fun appendItems(moreList: List<BaseFightPassItem>) {
        getItems().addAll(moreList)
        // The start index is the old size. Appending 3 items to a list of 10 makes the size 13, so
        // positions 10..12 are reported as inserted.
        notifyItemRangeInserted(getItems().size - moreList.size, moreList.size);
    }

    /**
     * Each ID equals its position, so an item's ID changes whenever items are inserted or removed
     * before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }
}
