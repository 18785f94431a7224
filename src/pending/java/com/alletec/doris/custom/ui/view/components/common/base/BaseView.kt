/*
 * Base class for player overlay components. Each is a RelativeLayout on the parent's context that
 * starts hidden and builds its own content in init(). While it is attached to a window it
 * registers itself with seven view models as their change listener, and it removes all seven again
 * on detach. An optional attach listener is told of both events, and an optional key listener gets
 * the first chance at each key event.
 */
package com.alletec.doris.custom.ui.view.components.common.base

import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.custom.ui.view.viewmodels.immutable.TranslationViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.ExternalPluginsViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.MediaViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.MetadataViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.PlaylistViewModel
import com.alletec.doris.custom.ui.view.viewmodels.mutable.TogglesViewModel
import com.alletec.doris.custom.ui.view.viewmodels.state.AdsStateViewModel
import com.alletec.doris.custom.ui.view.viewmodels.state.NonLinearAdsStateViewModel

abstract class BaseView(@JvmField protected val parent: ViewGroup,
        @JvmField val viewModel: DorisViewModel
) : RelativeLayout(parent.context), MetadataViewModel.OnChangeListener, PlaylistViewModel.OnChangeListener,
        MediaViewModel.OnChangeListener, TogglesViewModel.OnChangeListener,
        ExternalPluginsViewModel.OnChangeListener, AdsStateViewModel.OnChangeListener,
        NonLinearAdsStateViewModel.OnChangeListener {

    private var onAttachListener: OnAttachListener? = null
    private var keyEventListener: KeyEventListener? = null



    /**
     * Read from the view model on every access rather than cached.
     */
    val translation: TranslationViewModel
        get() = viewModel.translationViewModel

    init {
        // Every component starts GONE whatever its layout contains.
        visibility = View.GONE

        if (shouldForceLtrLayoutDirection()) {
            // Set before init() so that content built there is laid out in the forced direction.
            layoutDirection = LAYOUT_DIRECTION_LTR
        }

        // This runs inside BaseView's constructor, before any subclass property initializers, so
        // only parent and viewModel are safe to use from init().
        init()
    }

    abstract fun init()

    /**
     * Called from the constructor, so an override cannot depend on subclass state; returning true
     * keeps left-to-right layout under right-to-left locales.
     */
    open fun shouldForceLtrLayoutDirection() = false

    /**
     * Replaces any earlier attach listener; passing null clears it.
     */
    fun setBaseViewListener(onAttachListener: OnAttachListener?) {
        this.onAttachListener = onAttachListener
    }

    fun setKeyEventListener(keyEventListener: KeyEventListener?) {
        this.keyEventListener = keyEventListener
    }



    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (onAttachListener != null) {
            // The attach listener is notified before the view-model subscriptions are made.
            onAttachListener!!.onAttached()
        }

        // Registration starts only on attach, so change callbacks reach this view only while it is
        // in a window.
        with(viewModel) {
            metadataViewModel.addOnChangeListener(this@BaseView)
            mediaViewModel.addOnChangeListener(this@BaseView)
            playlistViewModel.addOnChangeListener(this@BaseView)
            togglesViewModel.addOnChangeListener(this@BaseView)
            externalPluginsViewModel.addOnChangeListener(this@BaseView)
            adsStateViewModel.addOnChangeListener(this@BaseView)
            nonLinearAdsViewModel.addOnChangeListener(this@BaseView)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        if (onAttachListener != null) {
            onAttachListener!!.onDetached()
        }

        // Removes the same seven registrations added on attach, in the same order.
        with(viewModel) {
            metadataViewModel.removeOnChangeListener(this@BaseView)
            mediaViewModel.removeOnChangeListener(this@BaseView)
            playlistViewModel.removeOnChangeListener(this@BaseView)
            togglesViewModel.removeOnChangeListener(this@BaseView)
            externalPluginsViewModel.removeOnChangeListener(this@BaseView)
            adsStateViewModel.removeOnChangeListener(this@BaseView)
            nonLinearAdsViewModel.removeOnChangeListener(this@BaseView)
        }
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        return when {
            // A listener returning true consumes the event. A false result, or no listener at all
            // (which yields null), falls through to normal dispatch.
            keyEventListener?.dispatchKeyEvent(event) == true -> true
            else -> super.dispatchKeyEvent(event)
        }
    }

    interface OnAttachListener {

        fun onAttached()

        fun onDetached()
    }

    interface KeyEventListener {

        fun dispatchKeyEvent(event: KeyEvent?): Boolean
    }
}
