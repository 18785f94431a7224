/*
 * Generic list adapter: a subclass supplies only the layout, and each row gets a DataBindingHolder
 * built from that layout, this adapter as its listener, and the scale and translationZ values.
 * Binding sets a focus listener that reports the row's item to onBindWithState and then calls
 * bindData. The adapter implements DataBindingListener itself and forwards both callbacks to the
 * optional dataListener, so subclasses can override them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.BaseRecyclerViewHolder
import com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder.DataBindingHolder

abstract class DataBindingAdapter<T>(context: Context, private val dataListener: DataBindingListener<T>? = null, protected val scale: Float = 1.1f, protected val translationZ: Float = 0f) : BaseRecyclerAdapter<RecyclerView.ViewHolder>(context), DataBindingListener<T> {
    private val items = arrayListOf<T>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Holders come from createHolder, which makes DataBindingHolder instances, and this cast
        // depends on that.
        bindHolder(holder as DataBindingHolder<T>, position)
    }

    /**
     * Returns the live backing list, so a caller that changes it must send its own notify calls.
     */
    fun getItems(): MutableList<T> {
        return items
    }

    open fun setItems(dataList: List<T>) {
        items.clear()
        items.addAll(dataList)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun getLayoutResId(viewType: Int): Int

    open fun inflateItemView(parent: ViewGroup, viewType: Int): View {
        return getInflater().inflate(getLayoutResId(viewType), parent, false)
    }

    open fun createHolder(parent: ViewGroup, viewType: Int): DataBindingHolder<T> {
        return DataBindingHolder(inflateItemView(parent, viewType), this, scale, translationZ)
    }

    override fun onBind(t: T, view: View) {
        dataListener?.onBind(t, view)
    }

    override fun onBindWithState(t: T?, view: View, hasFocus: Boolean) {
        dataListener?.onBindWithState(t, view, hasFocus)
    }

    open fun bindHolder(holder: DataBindingHolder<T>, position: Int) {
        val item = getItem(position)
        // The item is captured at bind time, so focus changes report the item that was bound to
        // this holder.
        holder.setItemOnFocusChangeListener { v: View, hasFocus: Boolean ->
            onBindWithState(item, v, hasFocus)
        }
        holder.bindData(item)
    }

    fun getItem(position: Int): T? {
        // Gives null for an empty list; a position out of range in a non-empty list throws.
        return if (items.size == 0) null else items[position]
    }
}
