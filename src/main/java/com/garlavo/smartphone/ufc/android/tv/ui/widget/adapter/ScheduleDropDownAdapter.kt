/*
 * Binds UIScheduleDropDown entries into item_common_drop_down rows and moves focus to the selected
 * entry whenever its row is bound.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIScheduleDropDown
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

class ScheduleDropDownAdapter(context: Context, listener: DataBindingListener<UIScheduleDropDown>) :
    DataBindingAdapter<UIScheduleDropDown>(context, listener, 1.02f) {

    /**
     * Binding goes through bindHolder so that the focus step runs.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as DataBindingHolder<UIScheduleDropDown>, position)
    }

    override fun bindHolder(holder: DataBindingHolder<UIScheduleDropDown>, position: Int) {
        super.bindHolder(holder, position)

        val item = this.getItem(position)
        // A null item, or one that is not selected, leaves focus where it is.
        if (item?.isSelected == true) {
            holder.itemView.requestFocus()
        }
    }

    override fun getLayoutResId(viewType: Int) = R.layout.item_common_drop_down
}
