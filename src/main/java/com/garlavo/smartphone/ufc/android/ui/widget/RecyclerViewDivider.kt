/*
 * Adds spacing around RecyclerView items: a horizontal gap split evenly between the left and right
 * sides, and a vertical gap below each item.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View

import com.garlavo.smartphone.ufc.android.core.R

class RecyclerViewDivider(private val spaceInX: Int = -1, private val spaceInY: Int = -1) : RecyclerView.ItemDecoration() {

    /**
     * Turns horizontal spacing off with -1 and reads the bottom gap from a dimension resource.
     */
    constructor(context: Context) : this(
            -1, context.resources.getDimensionPixelOffset(R.dimen.common_recycle_view_item_divider)
    )

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Zero or negative values, including the default -1, turn that axis off. Odd widths lose a
        // pixel: 5 gives 2 on each side.
        if (spaceInX > 0) {
            outRect.left = spaceInX / 2
            outRect.right = spaceInX / 2
        }
        if (spaceInY > 0) {
            outRect.bottom = spaceInY
        }
    }
}
