/*
 * Keeps a focused rectangle at least focusOffset pixels (150 by default) away from the top and
 * bottom of the viewport, rather than letting it sit against an edge. ScrollView calls this
 * override with the rect in content coordinates when a child asks to be shown, and scrolls by the
 * returned delta, where positive scrolls down and negative scrolls up.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ScrollView

class FocusOffsetScrollView @Suppress("unused") @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, private val focusOffset: Int = 150) : ScrollView(context, attrs, defStyleAttr) {

    override fun computeScrollDeltaToGetChildRectOnScreen(rect: Rect): Int {
        if (0 == childCount) return 0
        val height = height
        var screenTop = scrollY
        var screenBottom = screenTop + height
        val fadingEdge = verticalFadingEdgeLength

        // The fading edge shrinks the usable window, except at the very start or end of the
        // content.
        if (rect.top > 0) {
            screenTop += fadingEdge
        }

        if (rect.bottom < getChildAt(0).height) {
            screenBottom -= fadingEdge
        }

        val outToTop = rect.top - screenTop
        val outToBottom = screenBottom - rect.bottom

        if (outToTop < focusOffset && outToBottom < focusOffset) {
            if (rect.bottom > screenBottom && rect.top > screenTop) {
                val scrollDelta = if (rect.height() > height) {
                    rect.top - screenTop
                } else {
                    rect.bottom - screenBottom + focusOffset
                }
                return Math.min(scrollDelta, getChildAt(0).bottom - screenBottom)
            } else if (rect.top < screenTop && rect.bottom < screenBottom) {
                val scrollDelta = if (rect.height() > height) {
                    rect.bottom - screenBottom
                } else {
                    rect.top - screenTop - focusOffset
                }
                return Math.max(scrollDelta, 0 - scrollY)
            }
        } else {
            if (outToTop > outToBottom) {
                // Example: a viewport 1000 high at scrollY 0 with no fade, and a rect from 900 to
                // 1050, gives outToBottom -50. It scrolls 150 - (-50) = 200, which leaves the
                // rect's bottom 150 px above the edge, capped at the content left below.
                return Math.min(Math.max(focusOffset - outToBottom, 0),
                        getChildAt(0).bottom - screenBottom)
            } else if (outToTop < outToBottom){
                return Math.max(Math.min(rect.top - screenTop - focusOffset, 0), 0 - scrollY)
            }
        }
        return 0
    }
}
