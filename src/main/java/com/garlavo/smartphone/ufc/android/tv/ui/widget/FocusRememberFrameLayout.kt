/*
 * Watches focus across the whole window and remembers focus inside this layout, so a focus search
 * entering it lands back on the remembered child. The global listener is registered only while the
 * layout is attached. On each focus change it records the view losing focus as lastFocusedChild
 * and tracks the new one in currentFocus. It then tells listeners whether focus entered, moved
 * within, or left. The two focusSearch overrides substitute lastFocusedChild whenever
 * isFocusWithin rejects the search result.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.garlavo.smartphone.ufc.android.tv.util.hasAncestorView

class FocusRememberFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    interface FocusChangedListener {
        fun onFocusGained(child: View)
        fun onFocusChanged(child: View, old: View)
        fun onFocusLost(old: View)
    }

    // Only reported while the remembered child is still inside this layout.
    var lastFocusedChild: View? = null
        get() {
            val child = field
            return if (child != null && hasAncestorView(child)) child else null
        }
        private set
    private var currentFocus: View? = null

    private val focusChangedListeners = ArrayList<FocusChangedListener>()

    private val globalFocusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocusView: View?, newFocusView: View? ->
        val hadFocus = oldFocusView != null && this@FocusRememberFrameLayout.hasAncestorView(oldFocusView)
        // This is set even when focus moves between two children, so lastFocusedChild then holds
        // the child focused before the current one.
        if (hadFocus) {
            lastFocusedChild = oldFocusView
            currentFocus = null
        }
        val hasFocus = newFocusView != null && this@FocusRememberFrameLayout.hasAncestorView(newFocusView)
        if (hasFocus) {
            currentFocus = newFocusView
        }
        if (hadFocus && hasFocus) {
            // Both views are non-null here, because hadFocus and hasFocus each required it.
            focusChangedListeners.forEach { it.onFocusChanged(child = newFocusView!!, old = oldFocusView!!) }
        } else if (hadFocus) {
            focusChangedListeners.forEach { it.onFocusLost(old = oldFocusView!!) }
        } else if (hasFocus) {
            focusChangedListeners.forEach { it.onFocusGained(child = newFocusView!!) }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalFocusChangeListener(globalFocusChangeListener)
    }

    override fun focusSearch(direction: Int): View? {
        val found = super.focusSearch(direction)
        if (isFocusWithin(found)) return found
        // This is also reached while focus is outside this layout and currentFocus is null; the
        // remembered child, if still inside, is preferred over the plain search result.
        return lastFocusedChild ?: found
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val found = super.focusSearch(focused, direction)
        if (isFocusWithin(found)) return found
        return lastFocusedChild ?: found
    }

    private fun isFocusWithin(view: View?): Boolean {
        return currentFocus != null && view != null && hasAncestorView(view)
    }

}
