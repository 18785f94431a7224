package com.garlavo.smartphone.ufc.android.tv.util

import android.graphics.drawable.ColorDrawable
import androidx.core.widget.PopupWindowCompat
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow

/**
 * Util of [View] operation
 */
object PopWindowUtil {

    /**
     * Create a [PopupWindow] shown over the [anchorView], aligned to its top-start
     *
     * @param contentView the view to put in the drop down window,
     * padding of this view will be reserved when showing drop down
     * @param anchorView the view to which the drop down window will be anchored
     *
     * @return the [PopupWindow] which shows the content view, anchored to the [anchorView]
     */
    fun createDropDownWindow(contentView: View, anchorView: View): PopupWindow {
        // Widens by the content's side padding so the padded content lines up with the anchor. For
        // example, a 300px anchor with 16px padding per side gives 332px.
        val contentWidth = anchorView.width + contentView.paddingLeft + contentView.paddingRight
        val popupWindow = PopupWindow(contentView, contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow.contentView = contentView
        popupWindow.elevation = 1.0f
        popupWindow.isFocusable = true
        popupWindow.isOutsideTouchable = true
        // A transparent background; some platform versions only dismiss on outside touch when a
        // background is set.
        popupWindow.setBackgroundDrawable(ColorDrawable(0))

        val widthSpec = measureSpec(popupWindow.width)
        val heightSpec = measureSpec(popupWindow.height)
        // Measured before showing. The height is WRAP_CONTENT, so it is measured UNSPECIFIED.
        popupWindow.contentView.measure(widthSpec, heightSpec)

        // Negative offsets lift the popup by the anchor height and shift it by the padding, so the
        // content covers the anchor's top-start.
        PopupWindowCompat.showAsDropDown(popupWindow, anchorView,
                -contentView.paddingLeft, -anchorView.height - contentView.paddingTop, Gravity.START)

        return popupWindow
    }

    private fun measureSpec(value: Int?): Int {
        if (value == null) return 0
        // WRAP_CONTENT is not a real size, so it gets UNSPECIFIED; any other value is taken as an
        // exact size.
        val mode = if (value == ViewGroup.LayoutParams.WRAP_CONTENT) {
            View.MeasureSpec.UNSPECIFIED
        } else {
            View.MeasureSpec.EXACTLY
        }
        return View.MeasureSpec.makeMeasureSpec(View.MeasureSpec.getSize(value), mode)
    }
}
