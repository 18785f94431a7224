/*
 * A LinearLayoutManager whose vertical scrolling can be switched off at run time through
 * setScrollEnabled.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import android.util.AttributeSet

class ScrollLinearLayoutManager : LinearLayoutManager {

    private var scrollEnabled = true

    @Suppress("unused")
    constructor(context: Context) : super(context)

    @Suppress("unused")
    constructor(context: Context, orientation: Int, reverseLayout: Boolean) : super(context, orientation, reverseLayout)

    @Suppress("unused")
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int)
            : super(context, attrs, defStyleAttr, defStyleRes)

    /**
     * RecyclerView asks this before vertical scrolls, so returning false blocks them, while
     * horizontal scrolling is left to the base class.
     */
    override fun canScrollVertically(): Boolean {
        return scrollEnabled && super.canScrollVertically()
    }

    fun setScrollEnabled(scrollEnabled: Boolean) {
        this.scrollEnabled = scrollEnabled
    }
}
