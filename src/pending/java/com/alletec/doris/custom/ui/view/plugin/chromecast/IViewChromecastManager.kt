package com.alletec.doris.custom.ui.view.plugin.chromecast

import android.content.Context
import com.alletec.doris.chromecast.CastState
import com.google.android.gms.cast.framework.CastStateListener

/**
 * Gives the view layer the current cast state and lets it register cast state listeners.
 */
interface IViewChromecastManager {

    /**
     * EMPTY overrides nothing, so it inherits the defaults. State is always NO_DEVICES_AVAILABLE
     * and adding or removing listeners does nothing. Implementations that override only some
     * methods keep these defaults for the rest.
     */
    companion object {
        /**
         * An [IViewChromecastManager] implementation which reports no available devices and ignores listeners, used to avoid a lot
         * of null checks.
         */
        @JvmField
        val EMPTY: IViewChromecastManager = object : IViewChromecastManager {}
    }

    /**
     * Returns the current cast state.
     *
     * @param context A valid [Context] instance
     * @return The current cast state.
     */
    fun getCurrentState(context: Context): CastState = CastState.NO_DEVICES_AVAILABLE

    /**
     * Adds a cast state listener.
     *
     * @param listener The [CastStateListener] instance to add
     */
    fun addCastStateListener(listener: CastStateListener) = Unit

    /**
     * Removes a cast state listener.
     *
     * @param listener The [CastStateListener] instance to remove
     */
    fun removeCastStateListener(listener: CastStateListener) = Unit
}
