/*
 * Binds a row's views through Android data binding. The listener is set as a binding variable
 * once, at construction, and each bindData call sets the item and applies it. The default scale of
 * 1.1f is passed to the base holder's highlight.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import android.view.View
import com.garlavo.smartphone.ufc.android.tv.ui.widget.listener.DataBindingListener

open class DataBindingHolder<T>(itemView: View,
                                listener: DataBindingListener<out T>,
                                scale: Float = 1.1f,
                                elevation: Float = 0f,
                                focusableItem: View? = itemView)
    : BaseRecyclerViewHolder(itemView, elevation, scale, focusableItem) {

    /**
     * Nullable, so every binding call below uses ?. and does nothing when it is null.
     */
    val binding: ViewDataBinding? = DataBindingUtil.bind<ViewDataBinding>(itemView)

    init {
        // binding variable id of the listener
        binding?.setVariable(4, listener)
    }

    open fun bindData(item: T?) {
        // binding variable id of the item
        binding?.setVariable(2, item)
        // Applies the new item right away instead of on the next frame, so a recycled row does not
        // briefly show its previous item.
        binding?.executePendingBindings()
    }

}
