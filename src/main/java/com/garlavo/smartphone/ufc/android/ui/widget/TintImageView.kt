/*
 * An ImageView that applies a tint color list, read from the TintImageView_tintColor attribute, to
 * each drawable passed through setImageDrawable. The init block reads the attribute first, then
 * sets the current drawable again so that one is tinted as well.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat
import androidx.appcompat.widget.AppCompatImageView
import android.util.AttributeSet

import com.garlavo.smartphone.ufc.android.core.R

open class TintImageView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0) : AppCompatImageView(context, attrs, defStyleAttr) {

    private var tintColors: ColorStateList? = null

    init {
        readTintAttributes(context, attrs, defStyleAttr, defStyleRes)
    }

    private fun readTintAttributes(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.TintImageView, defStyleAttr, defStyleRes)
        tintColors = typeArray.getColorStateList(R.styleable.TintImageView_tintColor)
        typeArray.recycle()
        // The superclass constructor can set a src image before tintColors is read, and the
        // override then passes it through untinted. Setting it again applies the tint.
        if (tintColors != null && drawable != null) {
            setImageDrawable(drawable)
        }
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(if (drawable != null && tintColors != null) tintDrawable(drawable) else drawable)
    }

    fun tintDrawable(drawable: Drawable): Drawable {
        // Tints a fresh copy from the constant state when there is one. The mutate call keeps the
        // tint from spreading to other drawables that share that state.
        val newDrawable = DrawableCompat.wrap(drawable.constantState?.newDrawable() ?: drawable).mutate()
        DrawableCompat.setTintList(newDrawable, tintColors)
        return newDrawable
    }
}
