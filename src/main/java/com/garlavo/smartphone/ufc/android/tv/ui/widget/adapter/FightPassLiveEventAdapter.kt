/*
 * Adapter for FightPassLiveEventItem rows in three view types. getItemViewType turns each item's
 * dataType into one of the companion constants, and getLayoutResId maps that constant to a layout.
 * createHolder builds a custom holder only for the normal type and leaves the other two to
 * super.createHolder.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.bean.fightpass.FightPassLiveEventItem
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

class FightPassLiveEventAdapter(private val mContext: Context, listener: DataBindingListener<FightPassLiveEventItem>) :
    DataBindingAdapter<FightPassLiveEventItem>(mContext, listener, 1.03f) {

    companion object {
        const val MON_EVENT_TYPE = 0
        const val HEAD_EVENT_TYPE = 1
        const val NORMAL_EVENT_TYPE = 2
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType);
    }


    override fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<FightPassLiveEventItem> {
        val holder: DataBindingHolder<FightPassLiveEventItem>
        // Normal rows skip super.createHolder and get a holder built with 1.01f, the small-item
        // elevation dimension, and the item_main_content child view.
        when (viewType) {
            NORMAL_EVENT_TYPE -> {
                val itemView = inflateItemView(parent, viewType)
                holder = DataBindingHolder(
                    itemView,
                    this,
                    1.01f,
                    mContext.resources.getDimension(R.dimen.common_small_item_focused_elevation),
                    itemView.findViewById(R.id.item_main_content)
                )
            }
            else -> holder = super.createHolder(parent, viewType);
        }
        return holder;
    }

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // dataType 1 becomes MON_EVENT_TYPE (0) and dataType 3 becomes HEAD_EVENT_TYPE (1). Value
        // 2, any other value, or a null item becomes NORMAL_EVENT_TYPE.
        return when (item?.dataType) {
            1 -> MON_EVENT_TYPE
            3 -> HEAD_EVENT_TYPE
            else -> NORMAL_EVENT_TYPE
        }
    }


    override fun getLayoutResId(viewType: Int): Int {
        // This receives the mapped constant, not the raw dataType, so dataType 1 reaches
        // item_fight_live_event_mon through MON_EVENT_TYPE.
        return when (viewType) {
            MON_EVENT_TYPE -> R.layout.item_fight_live_event_mon
            HEAD_EVENT_TYPE -> R.layout.item_fight_pass_event_head
            else -> R.layout.item_fight_pass_event_normal
        }
    }

}
