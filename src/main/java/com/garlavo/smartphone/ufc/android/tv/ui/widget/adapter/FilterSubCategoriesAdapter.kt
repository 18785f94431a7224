/*
 * Adapter for filter sub-category rows, where each UIFilter is either a child title or a child
 * entry. getItemViewType picks TYPE_CHILD_TITLE or TYPE_CHILD from isChildTitle, and
 * getLayoutResId maps that type to a layout. bindHolder gives each row the ID idOffset plus
 * position, forwards key events to keyListener, and sets a white or transparent background.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import android.graphics.Color
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.bean.UIFilter
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

class FilterSubCategoriesAdapter(context: Context, listener: DataBindingListener<UIFilter>)
    : DataBindingAdapter<UIFilter>(context, listener, 1.02f, context.resources.getDimension(R.dimen.filter_item_focused_elevation)) {

    var keyListener: View.OnKeyListener? = null
    var itemTag: Int = -1
    /**
     * Added to each position to form row view IDs. For example, idOffset 100 gives rows the IDs
     * 100, 101 and 102.
     */
    var idOffset: Int = -1
    /**
     * When false, every row is transparent. When true, only child entries are white and title rows
     * stay transparent.
     */
    var whiteBackground: Boolean = true

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(viewHolder as DataBindingHolder<UIFilter>, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun getItemViewType(position: Int): Int {
        // Indexes getItems() directly and has no null fallback, unlike the getItem calls in the
        // other adapters.
        return getItems()[position].let {
            if (it.isChildTitle) {
                TYPE_CHILD_TITLE
            }else{
                TYPE_CHILD
            }
        }
    }

    override fun getLayoutResId(viewType: Int): Int {
        return if (viewType == TYPE_CHILD_TITLE) {
            R.layout.item_filter_subcategories_title
        }else{
            R.layout.item_filter_subcategories
        }
    }

    override fun bindHolder(holder: DataBindingHolder<UIFilter>, position: Int) {
        super.bindHolder(holder, position)
        holder.itemView?.id = idOffset + position
        holder.itemView?.setOnKeyListener { v, keyCode, event -> keyListener?.onKey(v, keyCode, event)!! }
        // A color is set on every bind because a recycled view keeps the background from the item
        // it showed before.
        if (!whiteBackground || getItemViewType(position) == TYPE_CHILD_TITLE) {
            holder.itemView?.setBackgroundColor(Color.TRANSPARENT)
        }else {
            holder.itemView?.setBackgroundColor(Color.WHITE)
        }
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<UIFilter> {
        val holder = super.createHolder(parent, viewType)
        // itemTag is read when the holder is created, so a later change affects only rows created
        // after it.
        holder.itemView.tag = itemTag
        return holder
    }

    fun hasSelectedFilter(): Boolean {
        // True when at least one entry, title rows included, reports hasChecked(); false for an
        // empty list.
        return getItems().any { it.hasChecked() }
    }



    companion object {
        private const val TYPE_CHILD_TITLE = 1
        private const val TYPE_CHILD = 2
    }
}
