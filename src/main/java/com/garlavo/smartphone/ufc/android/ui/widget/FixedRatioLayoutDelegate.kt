/*
 * Computes measure specs that hold a view to a fixed width-to-height ratio. The owning view calls
 * initAttributes once to pick up the XML ratio, may change the ratio through setRatio or
 * setRatioSize, and on each measure pass calls resolveMeasureSpecs and then reads the two getters.
 * A ratio counts only when both sides are positive; otherwise the specs pass through unchanged.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.garlavo.smartphone.ufc.android.core.R
import com.garlavo.smartphone.ufc.android.util.CoreAssistUtil

/**
 * <p>Description: Delegate for constraining a layout with fixed ratio.
 * The ratio is determined by the aspect ratio specified via XML or set via [setRatio] or [setRatioSize].</p>
 */
class FixedRatioLayoutDelegate(private val view: View) : FixedRatioLayoutAware {
    /**
     * Zero on either side means no ratio, so a new delegate leaves measurement alone until a ratio
     * is set.
     */
    private var ratioWidth = 0f
    private var ratioHeight = 0f
    /**
     * Results of the last resolveMeasureSpecs call, returned by the getters.
     */
    private var widthSpec: Int = 0
    private var heightSpec: Int = 0

    fun initAttributes(context: Context, attrs: AttributeSet?) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        // With null attrs this still returns an array, just with no values. It must be recycled
        // after reading.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioLayout, 0, 0)
        if (typedArray.hasValue(R.styleable.FixedRatioLayout_ratio)) {
            setRatio(typedArray.getString(R.styleable.FixedRatioLayout_ratio))
        }
        typedArray.recycle()
    }

    /**
     * Sets the ratio from a "width:height" string; null or blank clears it.
     */
    fun setRatio(ratio: String?) {
        if (null == ratio) {
            setRatioSize(0f, 0f)
            return
        }

        // Trimming drops spaces and control characters, so a string like " 16:9 " is accepted.
        val trimmed = ratio.trim { it <= ' ' }

        if (trimmed.isEmpty()) {
            setRatioSize(0f, 0f)
            return
        }

        // Trailing empty pieces are dropped. "16:9" gives ["16","9"], while "16:" gives ["16"] and
        // is rejected below.
        val parts = trimmed.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        if (parts.size != 2) {
            throw IllegalArgumentException("Illegal ratio string: " + trimmed)
        }

        // A NumberFormatException from parsing either side is rethrown as IllegalArgumentException
        // that carries the trimmed string.
        try {
            val width = CoreAssistUtil.parseFloat(parts[0].trim { it <= ' ' })
            val height = CoreAssistUtil.parseFloat(parts[1].trim { it <= ' ' })
            setRatioSize(width, height)
        } catch (e: NumberFormatException) {
            throw IllegalArgumentException("Illegal ratio string: " + trimmed, e)
        }

    }

    fun setRatioSize(width: Float, height: Float) {
        // Negative sizes are clamped to zero, which turns the ratio off.
        val w = Math.max(width, 0f)
        val h = Math.max(height, 0f)
        if (ratioWidth != w || ratioHeight != h) {
            // The stored values change only if the old or the new ratio is valid. Going from 0:0
            // to 3:0 stores nothing and requests no layout.
            if (isValidRatio(w, h) || isValidRatio(ratioWidth, ratioHeight)) {
                ratioWidth = w
                ratioHeight = h
                view.requestLayout()
            }
        }
    }

    fun resolveMeasureSpecs(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasureSpec = widthMeasureSpec
        var heightMeasureSpec = heightMeasureSpec

        // Only one axis may be EXACTLY for the ratio to apply. If both or neither are exact, the
        // incoming specs are kept as they are.
        if (isValidRatio(ratioWidth, ratioHeight)) {
            val widthSpecMode = View.MeasureSpec.getMode(widthMeasureSpec)
            val heightSpecMode = View.MeasureSpec.getMode(heightMeasureSpec)

            when {
                // The height is derived from the exact width. For 1080 wide at 16:9, 1080*9/16 =
                // 607.5 truncates to 607. Under AT_MOST 500 it becomes 500, so the ratio is not
                // kept there.
                widthSpecMode == View.MeasureSpec.EXACTLY && heightSpecMode != View.MeasureSpec.EXACTLY -> {
                    val height = (View.MeasureSpec.getSize(widthMeasureSpec) * ratioHeight / ratioWidth).toInt()
                    heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            if (heightSpecMode == View.MeasureSpec.AT_MOST) Math.min(height, View.MeasureSpec.getSize(heightMeasureSpec)) else height,
                            View.MeasureSpec.EXACTLY)
                }
                // This mirrors the case above, deriving the width from the exact height. At 16:9 a
                // height of 90 gives a width of 160.
                heightSpecMode == View.MeasureSpec.EXACTLY && widthSpecMode != View.MeasureSpec.EXACTLY -> {
                    val width = (View.MeasureSpec.getSize(heightMeasureSpec) * ratioWidth / ratioHeight).toInt()
                    widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                            if (widthSpecMode == View.MeasureSpec.AT_MOST) Math.min(width, View.MeasureSpec.getSize(widthMeasureSpec)) else width,
                            View.MeasureSpec.EXACTLY)
                }
            }
        }

        widthSpec = widthMeasureSpec
        heightSpec = heightMeasureSpec
    }

    private fun isValidRatio(width: Float, height: Float): Boolean {
        return width > 0 && height > 0
    }

    fun getWidthMeasureSpec(): Int {
        return widthSpec
    }

    fun getHeightMeasureSpec(): Int {
        return heightSpec
    }

}
