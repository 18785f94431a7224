/*
 * Scrolls a RecyclerView so that a newly focused item stays at least offset pixels from the nearer
 * edge of the padded viewport. The first and last items are exempt and may sit flush with their
 * edge. requestChildRectangleOnScreen asks calculateScrollDelta for a horizontal and a vertical
 * shift, then applies it with scrollBy or smoothScrollBy. isFocusedChildVisible can veto the shift
 * if the focused child would no longer overlap the padded area.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import kotlin.math.max
import kotlin.math.min

/**
 * offset is a pixel margin, 150 by default, and is applied only along the layout orientation.
 */
class FocusOffsetLinearLayoutManager @JvmOverloads constructor(
    context: Context,
    orientation: Int = VERTICAL,
    reverseLayout: Boolean = false,
    private val offset: Int = 150
) : LinearLayoutManager(context, orientation, reverseLayout) {

    override fun requestChildRectangleOnScreen(
        parent: RecyclerView,
        child: View,
        rect: Rect,
        immediate: Boolean,
        focusedChildVisible: Boolean
    ): Boolean {
        val scrollDelta = calculateScrollDelta(child, rect)
        val dx = scrollDelta[0]
        val dy = scrollDelta[1]
        // No scrolling if the focused child would leave the visible area, or if nothing has to move
        if (focusedChildVisible && !isFocusedChildVisible(parent, dx, dy) || (dx == 0 && dy == 0)) {
            return false
        }
        if (immediate) {
            parent.scrollBy(dx, dy)
        } else {
            parent.smoothScrollBy(dx, dy)
        }
        return true
    }

    private fun calculateScrollDelta(view: View, rect: Rect): IntArray {
        val scrollDelta = IntArray(2)
        val leftPadding = paddingLeft
        val topPadding = paddingTop
        val rightEdge: Int = (width - paddingRight)
        val bottomEdge: Int = (height - paddingBottom)
        // rect is relative to the child, so adding the child's position and subtracting its scroll
        // gives the rectangle in parent coordinates.
        val left = view.left + rect.left - view.scrollX
        val top = view.top + rect.top - view.scrollY
        val right = left + rect.width()
        val bottom = top + rect.height()
        val leftScroll = min(0, left - leftPadding)
        val topScroll = min(0, top - topPadding)
        val rightScroll = max(0, right - rightEdge)
        val bottomScroll = max(0, bottom - bottomEdge)

        var dx: Int
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            dx = if (rightScroll != 0) rightScroll else max(leftScroll, right - rightEdge)
        } else {
            // When the item overflows only the right edge, the shift is capped by the free space
            // on its left, so its left side is not pushed past the padding.
            dx = if (leftScroll != 0) leftScroll else min(left - leftPadding, rightScroll)
        }

        var dy = if (topScroll != 0) topScroll else min(top - topPadding, bottomScroll)
        val currentPosition = getPosition(view)

        if (orientation == HORIZONTAL) {
            // This is the larger of the two gaps; the offset rule applies only when one gap
            // exceeds offset.
            val topDtX = (rightEdge - right).coerceAtLeast(left - leftPadding)
            // If the space on either side is larger than the offset
            if (topDtX > offset) {
                // Keep the offset to the nearer side unless the item is the first (or last) one
                if ((left - leftPadding) < (rightEdge - right) && currentPosition > 0) {
                    dx = min(dx, (left - leftPadding) - offset)
                } else if ((left - leftPadding) > (rightEdge - right) && currentPosition < itemCount - 1) {
                    dx = max(dx, offset - (rightEdge - right))
                }
            }
        }
        scrollDelta[0] = dx

        if (orientation == VERTICAL) {
            val topDtY = (bottomEdge - bottom).coerceAtLeast(top - topPadding)
            if (topDtY > offset) {
                // Keep the offset to the nearer side unless the item is the first (or last) one
                if ((top - topPadding) < (bottomEdge - bottom) && currentPosition > 0) {
                    // Example with height 1000, no padding and offset 150: a middle item at top
                    // 50, bottom 150 gives dy = min(0, 50 - 150) = -100, which scrolls until its
                    // top sits 150 from the edge.
                    dy = min(dy, (top - topPadding) - offset)
                } else if ((top - topPadding) > (bottomEdge - bottom) && currentPosition < itemCount - 1) {
                    // Likewise, an item at top 900, bottom 1000 has gaps of 900 and 0, so dy =
                    // max(0, 150 - 0) = 150. The last item is the exception and stays flush.
                    dy = max(dy, offset - (bottomEdge - bottom))
                }
            }
        }
        scrollDelta[1] = dy
        return scrollDelta
    }

    /**
     * Checks whether the focused child stays visible after scrolling by dx and dy
     */
    private fun isFocusedChildVisible(parent: RecyclerView, dx: Int, dy: Int): Boolean {
        // With no focused child the check fails, so when focusedChildVisible is true the scroll is
        // skipped.
        val focusChild = parent.focusedChild ?: return false
        val l: Int = paddingLeft
        val t: Int = paddingTop
        val r: Int = (width - paddingRight)
        val b: Int = (height - paddingBottom)

        val frame = Rect()
        getDecoratedBoundsWithMargins(focusChild, frame)
        // True when the child's bounds, including margins and decorations and shifted by the
        // pending scroll, still overlap the padded area.
        return (frame.left - dx < r && frame.right - dx > l && frame.top - dy < b && frame.bottom - dy > t)
    }
}
