/*
 * A ProgressBar whose indeterminate animation is a MaterialCircularProgressDrawable, tinted from
 * the android:color style attribute.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

import com.garlavo.smartphone.ufc.android.core.R

class MaterialCircularProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                            defStyleAttr: Int = R.attr.materialCircularProgressBarStyle)
    : ProgressBar(context, attrs, defStyleAttr) {

    /**
     * This is declared before the init block, so it is already set when init installs and tints
     * it.
     */
    private var progressDrawable: MaterialCircularProgressDrawable? = MaterialCircularProgressDrawable()

    init {
        indeterminateDrawable = progressDrawable
        readColorAttributes(context, attrs, defStyleAttr)
    }

    private fun readColorAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.MaterialCircularProgressBar, defStyleAttr, 0)
        // Without the attribute the ring gets 0x42000000. The TypedArray is recycled right after
        // this single read.
        setColor(ta.getColor(R.styleable.MaterialCircularProgressBar_android_color, 0x42000000))
        ta.recycle()
    }

    fun setColor(color: Int) {
        progressDrawable!!.setColor(color)
    }

    companion object

}
