/*
 * A text view whose text is handled by an NLLocalizationDelegate, which is given either a
 * localization key or a function that supplies the text.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import androidx.appcompat.widget.AppCompatTextView
import android.util.AttributeSet

class UFCTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : AppCompatTextView(context, attrs, defStyleAttr) {

    private val localizationDelegate = NLLocalizationDelegate(this)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The delegate is registered only while the view is attached, and it is unregistered
        // before the superclass detaches.
        localizationDelegate.register()
    }

    override fun onDetachedFromWindow() {
        localizationDelegate.unregister()
        super.onDetachedFromWindow()
    }

    fun setLocalizationText(key: String?) {
        localizationDelegate.setLocalizationKey(key)
    }

    fun setLocalizationFunction(function: () -> String?) {
        localizationDelegate.setLocalizationFunction(function)
    }
}
