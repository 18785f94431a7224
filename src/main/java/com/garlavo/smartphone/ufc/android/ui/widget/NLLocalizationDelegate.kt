/*
 * Keeps a TextView's text in the current language. It holds either a localization key or a text
 * function, and each setter clears the other. onTextsUpdated applies whichever one is set, and
 * register and unregister skip NLTextManager in the layout editor.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.text.TextUtils
import android.widget.TextView

import com.garlavo.app.core.application.manager.NLTextManager
import com.garlavo.app.core.ui.widget.INLTextView
import com.garlavo.engine.application.manager.ConfigurationManager

internal class NLLocalizationDelegate(private val textView: TextView) : INLTextView {

    private var localizationKey: String? = null
    private var localizationFunction: (() -> String?)? = null

    fun register() {
        if (!textView.isInEditMode) {
            NLTextManager.getInstance().register(this)
        }
    }
    fun unregister() {
        if (!textView.isInEditMode) {
            NLTextManager.getInstance().unregister(this)
        }
    }

    fun setLocalizationKey(localizationKey: String?) {
        this.localizationKey = localizationKey
        this.localizationFunction = null
        // A null or empty key shows empty text without a lookup.
        this.textView.text = if (TextUtils.isEmpty(localizationKey)) "" else ConfigurationManager.NLConfigurations.NLLocalization.getString(localizationKey)
    }

    /** After a language change the stored key or function is applied again. */
    override fun onTextsUpdated() {
        val func = localizationFunction
        if (func != null) {
            // A function takes precedence; with neither set, the text does not change.
            textView.text = func.invoke()
        } else if (localizationKey != null) {
            setLocalizationKey(localizationKey)
        }
    }

    fun setLocalizationFunction(func: () -> String?) {
        this.localizationFunction = func
        // Clearing the key makes later text updates call the function.
        this.localizationKey = null
        this.textView.text = func.invoke()
    }

}
