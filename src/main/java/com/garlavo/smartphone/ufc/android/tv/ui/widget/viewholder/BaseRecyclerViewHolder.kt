/*
 * Gives each RecyclerView row a focus highlight: one HighlightFocusChangeListener, built from
 * scale and elevation, is attached to focusableItem, which defaults to the item view. Callers add
 * their own focus handling through setFocusChangeListener or setItemOnFocusChangeListener, which
 * becomes the listener's delegate instead of replacing it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.viewholder

import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.HighlightFocusChangeListener

open class BaseRecyclerViewHolder(itemView: View,
                                  elevation: Float = 0f,
                                  scale: Float = 1.03f,
                                  focusableItem: View? = itemView)
    : RecyclerView.ViewHolder(itemView) {

    private val focusListener = HighlightFocusChangeListener(scale, elevation)

    init {
        // With a null focusableItem nothing is attached, so neither the highlight nor a delegate
        // ever runs.
        focusableItem?.let { focusListener.attach(it) }
    }

    fun <T : View> findItemView(id: Int): T {
        return itemView.findViewById(id)
    }

    /**
     * True animates later focus changes; false applies them at once.
     */
    fun setFocusAnimated(animated: Boolean) {
        focusListener.setImmediate(!animated)
    }

    /**
     * Only one delegate is kept, so a later call replaces the earlier one.
     */
    fun setFocusChangeListener(listener: View.OnFocusChangeListener) {
        focusListener.setDelegate(listener)
    }

    fun setItemOnFocusChangeListener(listener: (View, Boolean) -> Unit) {
        setFocusChangeListener(View.OnFocusChangeListener { v, hasFocus -> listener.invoke(v, hasFocus) })
    }

}
