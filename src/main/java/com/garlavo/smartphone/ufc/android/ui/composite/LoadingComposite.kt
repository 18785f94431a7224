package com.garlavo.smartphone.ufc.android.ui.composite

import android.graphics.drawable.Drawable
import android.view.View

import com.garlavo.app.core.ui.widget.INLTextView
import com.garlavo.smartphone.ufc.android.ui.widget.LoadingLayout

/**
 * Switches a screen between its content and the loading layout (spinner, message, retry).
 * Either view may be missing from the screen; then only the other one is switched.
 */
class LoadingComposite(private val loadingLayout: LoadingLayout?, private val contentView: View?) {

    /** Shows the spinner; the content stays as it is. */
    fun showLoading() {
        loadingLayout?.visibility = View.VISIBLE
        loadingLayout?.showLoading()
    }

    /** Shows the spinner alone, hiding the content. */
    fun showLoadingOnly() {
        showLoading()
        contentView?.visibility = View.GONE
    }

    fun showContent() {
        hideLoading()
        contentView?.visibility = View.VISIBLE
    }

    fun hideContent() {
        contentView?.visibility = View.GONE
    }

    fun hideLoading() {
        loadingLayout?.hideAll()
        loadingLayout?.visibility = View.GONE
    }

    /** Shows a message in place of the content. */
    fun showMessage(message: String) {
        loadingLayout?.visibility = View.VISIBLE
        loadingLayout?.showMessage(message)
        contentView?.visibility = View.GONE
    }

    /** Shows a message with a retry button in place of the content. */
    fun showMessageWithRetry(message: String, buttonText: CharSequence) {
        loadingLayout?.visibility = View.VISIBLE
        loadingLayout?.showRetry(message, buttonText)
        contentView?.visibility = View.GONE
    }

    /** Shows an icon with a title and a line of text in place of the content. */
    fun showIconMessage(icon: Drawable?, title: String, message: String) {
        loadingLayout?.visibility = View.VISIBLE
        loadingLayout?.showIconMessage(icon, title, message)
        contentView?.visibility = View.GONE
    }

    fun isLoadingShown() = loadingLayout?.isLoadingShown() == true

    fun isMessageShown() = loadingLayout?.isMessageShown() == true

    fun setOnRetryListener(listener: LoadingLayout.OnRetryListener?) {
        loadingLayout?.setOnRetryListener(listener)
    }

    fun setOnLocalizationChangeListener(listener: INLTextView) {
        loadingLayout?.setOnLocalizationChangeListener(listener)
    }
}
