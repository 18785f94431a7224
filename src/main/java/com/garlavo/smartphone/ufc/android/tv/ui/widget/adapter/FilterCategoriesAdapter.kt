/*
 * Adapter for the top-level filter category rows. The focusState value makes the first bind after
 * the first setItems call request focus, and only once. Each bound row also gets its position as
 * view ID and forwards key events to keyListener. Each created row carries itemTag as its tag.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

class FilterCategoriesAdapter(context: Context, listener: DataBindingListener<UIFilter>)
    : DataBindingAdapter<UIFilter>(context, listener, 1.02f, context.resources.getDimension(R.dimen.filter_item_focused_elevation)){

    var keyListener: View.OnKeyListener? = null
    var itemTag: Int = -1
    override fun setItems(dataList: List<UIFilter>) {
        super.setItems(dataList)
        // Only INIT advances, so later setItems calls leave the state alone and trigger no further
        // focus request.
        if (focusState == INIT) {
            focusState = REQUEST_FOCUS
        }
    }

    /**
     * Moves from INIT to REQUEST_FOCUS in setItems, and from REQUEST_FOCUS to DOING_REQUEST_FOCUS
     * on the next bind.
     */
    private var focusState = INIT

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(viewHolder as DataBindingHolder<UIFilter>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun getLayoutResId(viewType: Int): Int {
        return R.layout.item_filter_categories
    }

    override fun bindHolder(holder: DataBindingHolder<UIFilter>, position: Int) {
        super.bindHolder(holder, position)
        if (focusState == REQUEST_FOCUS) {
            // The state changes before requestFocus, so only the first row bound after the list
            // arrives takes focus.
            focusState = DOING_REQUEST_FOCUS
            holder.itemView?.requestFocus()
        }
        // Row IDs equal positions 0, 1, 2 and so on, and they are reassigned whenever a recycled
        // view is rebound.
        holder.itemView?.id = position
        // The lambda reads keyListener when the key event arrives, so the listener can be set or
        // replaced after binding.
        holder.itemView?.setOnKeyListener { v, keyCode, event -> keyListener?.onKey(v, keyCode, event)!! }
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<UIFilter> {
        val holder = super.createHolder(parent, viewType)
        // itemTag is read when the holder is created, so a later change affects only rows created
        // after it.
        holder.itemView.tag = itemTag
        return holder
    }

    fun hasSelectedFilter(): Boolean {
        // True when at least one category reports hasChecked(); false for an empty list.
        return getItems().any { it.hasChecked() }
    }



    companion object {
        private const val INIT = -1
        private const val REQUEST_FOCUS = 0
        private const val DOING_REQUEST_FOCUS = 1
    }
}
