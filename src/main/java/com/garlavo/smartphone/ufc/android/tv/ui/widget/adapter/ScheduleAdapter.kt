package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.services.bean.NLSProgram
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UISchedule
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder
import com.garlavo.smartphone.ufc.android.util.CoreProgramUtil

/**
 * Schedule rows followed by an optional view-more row. Focus is restored to the last focused
 * schedule on rebind.
 */
class ScheduleAdapter(context: Context, listener: DataBindingListener<UISchedule>) : DataBindingAdapter<UISchedule>(context, listener, 1.03f, context.resources.getDimensionPixelOffset(R.dimen.common_item_focused_elevation).toFloat()) {

    // last item that gained focus; it takes the focus back when rebound
    private var focusedSchedule: UISchedule? = null

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as DataBindingHolder<UISchedule>, position)
    }

    /**
     * When no program matches in moveCurrentProgramFirst, including on an empty list, the order is
     * kept.
     */
    fun replaceSchedules(programs: List<NLSProgram>) {
        setItems(moveCurrentProgramFirst(programs)
            .map { UISchedule(it) })
    }

    /**
     * When no more pages follow and no view-more row exists yet, one is added after this page's
     * rows.
     */
    fun addSchedules(programs: List<NLSProgram>, hasMore: Boolean) {
        val list = programs
            .map { UISchedule(it) }
            .toMutableList()

        if (!hasMore) {
            if (getItems().find { it.isViewMore } == null) {
                list.add(UISchedule(null, true))
            }
        }

        appendItems(list)
    }

    private fun appendItems(list: List<UISchedule>) {
        // The old size is taken before adding. Example: 10 items plus 5 gives
        // notifyItemRangeInserted(10, 5).
        val position = getItems().size
        getItems().addAll(list)
        notifyItemRangeInserted(position, list.size)
    }

    fun clearItems() {
        getItems().clear()
        notifyDataSetChanged()
    }

    override fun bindHolder(holder: DataBindingHolder<UISchedule>, position: Int) {
        val item = getItem(position) as UISchedule
        // The listener captures the item bound now, and rebinding the holder replaces it.
        holder.setItemOnFocusChangeListener { v, hasFocus ->
            onBindWithState(item, v, hasFocus)
            // Losing focus makes later highlight changes animate. They are applied at once again
            // only when the row is rebound as the last focused item.
            if (hasFocus) focusedSchedule = item else holder.setFocusAnimated(true)
        }

        holder.bindData(item)
        // Rebinding the last focused schedule, for example after an insert, puts focus back on it.
        if (focusedSchedule == getItem(position)) {
            holder.setFocusAnimated(false)
            holder.itemView.requestFocus()
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return if (viewType == ITEM) R.layout.item_schedule else R.layout.item_schedule_more
    }

    override fun getItemViewType(position: Int): Int {
        // A null item is treated as a normal schedule row.
        getItem(position)?.let {
            return if (it.isViewMore) MORE else ITEM
        }
        return ITEM
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    fun addMoreItemIfMissing() {
        if (getItems().find { it.isViewMore } == null) {
            getItems().add(UISchedule(null, true))
            // The row is added at the end, so the inserted position is the last index.
            notifyItemInserted(getItems().size - 1)
        }
    }

    private fun moveCurrentProgramFirst(list: List<NLSProgram>): List<NLSProgram> {
        val copy = ArrayList(list)
        // The first program for which hasNoMainProgramId holds moves to index 0, and the others
        // keep their order. Example: [a, b, c] with b matching gives [b, a, c].
        val item = copy.firstOrNull { CoreProgramUtil.hasNoMainProgramId(it) } ?: return copy
        copy.remove(item)
        copy.add(0, item)
        return copy
    }

    companion object {
        private const val ITEM = 1
        private const val MORE = 0
    }
}
