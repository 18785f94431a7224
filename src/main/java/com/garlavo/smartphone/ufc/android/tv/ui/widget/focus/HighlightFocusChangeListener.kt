/*
 * Scales a view when it gains focus using FocusHighlightHelper.BrowseItemFocusHighlight, and
 * passes each focus change on to an optional delegate.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.focus

import android.view.View

class HighlightFocusChangeListener(scale: Float = 1.03f,
                                   elevation: Float = 0f)
    : View.OnFocusChangeListener {

    private val highlight = FocusHighlightHelper.BrowseItemFocusHighlight(scale, elevation, false)

    private var delegate: View.OnFocusChangeListener? = null

    fun setDelegate(listener: View.OnFocusChangeListener?) { delegate = listener }

    fun attach(view: View) {
        // The view is reset to its unfocused look before the listener is installed; installing it
        // replaces any earlier listener on the view.
        highlight.onItemUnfocused(view)
        view.onFocusChangeListener = this
    }

    fun setImmediate(immediate: Boolean) {
        highlight.setImmediate(immediate)
    }

    override fun onFocusChange(v: View, hasFocus: Boolean) {
        // The delegate runs before the highlight changes.
        delegate?.onFocusChange(v, hasFocus)
        highlight.onItemFocusChanged(v, hasFocus)
    }
}
