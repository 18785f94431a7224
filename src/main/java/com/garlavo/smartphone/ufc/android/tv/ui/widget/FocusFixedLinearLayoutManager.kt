package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.View

/**
 * Scrolls one item when focus moves next to the first or last visible item, so the neighbour comes
 * into view as focus reaches it.
 */
class FocusFixedLinearLayoutManager : LinearLayoutManager {

    @JvmOverloads
    constructor(
        context: Context, orientation: Int = VERTICAL, reverseLayout: Boolean = false
    ) : super(context, orientation, reverseLayout)

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * To precisely control focus view swapping
     *
     * @param focused   The currently focused view
     * @param direction One of the following directions: FOCUS_UP, FOCUS_DOWN, FOCUS_LEFT, FOCUS_RIGHT, FOCUS_FORWARD, FOCUS_BACKWARD
     *
     * @return View | null The next view to be focused
     */
    @SuppressLint("WrongConstant")
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        return focused?.let {
            val curPosition = getPosition(it)
            val count = itemCount
            if (curPosition < 0 && curPosition > count - 1) {
                return super.onInterceptFocusSearch(it, direction)
            }
            val lastVisiblePosition = findLastVisibleItemPosition()
            val firstVisiblePosition = findFirstVisibleItemPosition()

            if (orientation == HORIZONTAL) {
                // A missing left neighbour does not hold the focus here; the default search
                // decides instead.
                if (direction == View.FOCUS_LEFT) {
                    // Previous item is the first visible one
                    if (findViewByPosition(curPosition - 1) != null && firstVisiblePosition == curPosition - 1) {
                        scrollToPosition(curPosition - 1)
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    // If the next item is not laid out, at the end of the list or off screen,
                    // focus stays on the current view.
                    findViewByPosition(curPosition + 1) ?: return it
                    // Next item is the last visible one
                    if (lastVisiblePosition == curPosition + 1) {
                        scrollToPosition(curPosition + 1)
                    }
                }
            } else if (orientation == VERTICAL) {
                if (direction == View.FOCUS_UP) {
                    val idx = curPosition - 1
                    // At the first item the default search runs, so focus may leave the list
                    // upward.
                    if (idx == -1 || idx == count) return super.onInterceptFocusSearch(it, direction)
                    findViewByPosition(idx) ?: return it
                    // Previous item is the first visible one
                    if (firstVisiblePosition == curPosition - 1) {
                        scrollToPosition(curPosition - 1)
                    }
                } else if (direction == View.FOCUS_DOWN) {
                    findViewByPosition(curPosition + 1) ?: return it
                    // Next item is the last visible one
                    if (lastVisiblePosition == curPosition + 1) {
                        scrollToPosition(curPosition + 1)
                    }
                }
            }
            // After any scroll, the default search picks the actual target.
            return super.onInterceptFocusSearch(it, direction)
        } ?: super.onInterceptFocusSearch(focused, direction)
    }
}
