/*
 * A text view that always renders italic. Both setTypeface overloads ignore any requested style
 * and apply ITALIC to the given typeface, and that includes the call made during construction. If
 * the font has no real italic, the paint fakes it by skewing the text.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import com.garlavo.app.core.ui.widget.NLTextView

@SuppressLint("AppCompatCustomView")
class ItalicTextView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : NLTextView(context, attrs, defStyleAttr) {

    init {
        setTypeface(null, Typeface.ITALIC)
    }

    override fun setTypeface(tf: Typeface?) {
        applyStyle(tf, Typeface.ITALIC)
    }

    // The style argument is discarded, so a BOLD or NORMAL request still ends up italic only.
    override fun setTypeface(tf: Typeface?, style: Int) {
        applyStyle(tf, Typeface.ITALIC)
    }

    private fun applyStyle(typeface: Typeface?, inputStyle: Int) {
        val trueTypeface: Typeface?
        if (inputStyle > 0) {
            trueTypeface = if (typeface == null) {
                Typeface.defaultFromStyle(inputStyle)
            } else {
                Typeface.create(typeface, inputStyle)
            }
            applyTypeface(trueTypeface)
            val typefaceStyle = trueTypeface?.style ?: 0
            // need holds the requested style bits the created typeface lacks. With a font that has
            // no italic, inputStyle 2 and typefaceStyle 0 give need 2, so the text is skewed by
            // -0.25 instead.
            val need = inputStyle and typefaceStyle.inv()
            paint.isFakeBoldText = need and Typeface.BOLD != 0
            paint.textSkewX = if (need and Typeface.ITALIC != 0) -0.25f else 0f
        } else {
            paint.isFakeBoldText = false
            paint.textSkewX = 0f
            applyTypeface(typeface)
        }
    }

    private fun applyTypeface(tf: Typeface?) {
        if (paint.typeface !== tf) {
            paint.typeface = tf

            // Refresh the layout when changing type face
            val scaleX = textScaleX
            // The typeface was set on the paint directly, outside TextView's own setter. Changing
            // textScaleX to a different value and back makes the TextView lay the text out again
            // with the new font.
            textScaleX = scaleX - 0.1f
            textScaleX = scaleX
        }
    }
}
