/*
 * A frame that shows one of several states over a page: a loading area, a plain message, a message
 * with a tappable retry line, or an icon panel with text. Its children are inflated once in init.
 * Each show method sets the visibility of every child, leaving that state's parts VISIBLE and the
 * rest GONE. A tap on the retry line goes to the OnRetryListener. A localization listener is
 * registered with NLTextManager only while the layout is attached to a window.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.garlavo.app.core.application.manager.NLTextManager
import com.garlavo.app.core.ui.widget.INLTextView
import com.garlavo.smartphone.ufc.android.core.R

class LoadingLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs), View.OnClickListener, LoadingView {
    private var retryListener: OnRetryListener? = null
    private var localizationListener: INLTextView? = null
    /**
     * Tracks window attachment so setOnLocalizationChangeListener knows whether to register now or
     * leave it to onAttachedToWindow.
     */
    private var attached = false

    private var loadingTop: View? = null
    private var messageView: TextView? = null
    private var retryMessageView: TextView? = null

    private var iconView: ImageView? = null
    private var iconMessageView: TextView? = null
    private var iconPanel: LinearLayout? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.comp_loading_layout, this, true)
        // A child missing from the inflated layout stays null and is skipped by the null-safe
        // calls and by setViewVisible.
        loadingTop = findViewById(R.id.loading_top)
        messageView = findViewById(R.id.message) as TextView?
        retryMessageView = findViewById(R.id.retry_message) as TextView?
        retryMessageView?.setOnClickListener(this)

        iconView = findViewById(R.id.icon) as ImageView?
        iconMessageView = findViewById(R.id.icon_message) as TextView?
        iconPanel = findViewById(R.id.icon_panel) as LinearLayout?
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // onFinishInflate runs only when this layout is inflated from XML; init already attaches the
        // retry click handling for instances built in code too.
        retryMessageView?.setOnClickListener(this)
    }

    /**
     * Only the retry line has this view as its click listener. With no retry listener set, the tap
     * is ignored.
     */
    override fun onClick(v: View) {
        if (null != retryListener) {
            retryListener!!.onRetry()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        attached = true
        if (localizationListener != null) {
            // Paired with the removeListener call in onDetachedFromWindow, so the listener is held
            // only while attached.
            NLTextManager.getDefault().addListener(localizationListener)
        }
    }

    /**
     * The listener is unregistered before super so that no localization callback is held past
     * detachment.
     */
    override fun onDetachedFromWindow() {
        attached = false
        if (localizationListener != null) {
            NLTextManager.getDefault().removeListener(localizationListener)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Only the children are hidden, not the layout itself. The isLoadingShown and isMessageShown
     * checks also require this layout to be visible.
     */
    fun hideAll() {
        setViewVisible(loadingTop, false)
        setViewVisible(messageView, false)
        setViewVisible(retryMessageView, false)
        setViewVisible(iconPanel, false)
    }

    fun showLoading() {
        setViewVisible(loadingTop, true)
        setViewVisible(messageView, false)
        setViewVisible(retryMessageView, false)
        setViewVisible(iconPanel, false)
    }

    fun showMessage(msg: String) {
        setViewVisible(loadingTop, false)
        setViewVisible(messageView, true)
        setViewVisible(retryMessageView, false)
        setViewVisible(iconPanel, false)
        messageView?.text = msg
    }

    /** An icon over a title and a line of text, as pages show when they have nothing to list. */
    fun showIconMessage(icon: Drawable?, title: String, iconMsg: String) {
        setViewVisible(loadingTop, false)
        // An empty title hides the message line, but its text is still overwritten with the empty
        // title.
        setViewVisible(messageView, !TextUtils.isEmpty(title))
        setViewVisible(retryMessageView, false)
        setViewVisible(iconPanel, true)
        messageView?.text = title
        iconView?.setImageDrawable(icon)
        iconMessageView?.text = iconMsg
    }

    /** The spinner is up. */
    fun isLoadingShown() = visibility == View.VISIBLE && loadingTop?.visibility == View.VISIBLE

    /** A message (plain, with retry or with an icon) is up. */
    fun isMessageShown() = visibility == View.VISIBLE &&
            (messageView?.visibility == View.VISIBLE || retryMessageView?.visibility == View.VISIBLE || iconPanel?.visibility == View.VISIBLE)

    fun setMessage(msg: String) {
        messageView?.text = msg
    }

    fun showRetry(msg: String, retryMsg: CharSequence) {
        // With an empty msg the message line is hidden and keeps its previous text, since it is
        // written only when there is a title.
        val hasTitle = !TextUtils.isEmpty(msg)

        setViewVisible(loadingTop, false)
        setViewVisible(messageView, hasTitle)
        setViewVisible(retryMessageView, true)
        setViewVisible(iconPanel, false)

        if (hasTitle) {
            messageView?.text = msg
        }
        retryMessageView?.text = retryMsg
    }

    fun setRetryMessage(retryMsg: CharSequence) {
        retryMessageView?.text = retryMsg
    }

    fun setIconMessage(iconMsg: String) {
        iconMessageView?.text = iconMsg
    }

    /**
     * Passing null clears the listener, so retry taps do nothing.
     */
    fun setOnRetryListener(l: OnRetryListener?) {
        retryListener = l
    }

    fun setOnLocalizationChangeListener(l: INLTextView) {
        // The previous listener is removed before the new one is stored, so a swap while attached
        // leaves only the new one registered.
        if (null != localizationListener) {
            NLTextManager.getDefault().removeListener(localizationListener)
        }

        // While detached, registration waits for onAttachedToWindow, which adds whatever listener
        // is stored by then.
        if (attached) {
            NLTextManager.getDefault().addListener(l)
        }

        localizationListener = l
    }

    /**
     * Set the visibility of a view
     *
     * @param view    view
     * @param visible true for VISIBLE, false for GONE
     */
    private fun setViewVisible(view: View?, visible: Boolean) {
        // GONE rather than INVISIBLE, so hidden parts take no space in the frame.
        if (null != view) {
            view.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * The interface for retry callback
     */
    interface OnRetryListener {

        /**
         * Called when retry is needed.
         */
        fun onRetry()
    }

}
