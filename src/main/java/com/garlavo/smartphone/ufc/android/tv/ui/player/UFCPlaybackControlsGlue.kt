/*
 * Playback controls glue that lets a PlaybackControlsGlueListener extend
 * PrimaryPlaybackControlsGlue. The listener appends its own primary actions and gets the first say
 * on action clicks and key events. The base behaviour runs only when the listener declines to
 * handle them.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.player

import android.content.Context
import androidx.leanback.widget.Action
import androidx.leanback.widget.ArrayObjectAdapter
import android.view.KeyEvent
import android.view.View

import com.garlavo.media.tv.PrimaryPlaybackControlsGlue
import com.garlavo.media.tv.adapter.NLMediaControllerAdapter
import com.garlavo.media.tv.callback.SupportFeatureCallBack
import com.garlavo.media.tv.callback.VideoControllerCallBack

class UFCPlaybackControlsGlue(
    context: Context,
    adapter: NLMediaControllerAdapter,
    videoControllerCallBack: VideoControllerCallBack,
    private val listener: PlaybackControlsGlueListener,
    supportFeatureCallBack: SupportFeatureCallBack
) : PrimaryPlaybackControlsGlue(context, adapter, videoControllerCallBack, supportFeatureCallBack) {

    /**
     * Each Boolean callback reports whether the listener handled the event itself.
     */
    interface PlaybackControlsGlueListener {

        fun getPrimaryActions(): List<Action>

        fun onCustomAction(action: Action?): Boolean

        fun onCustomKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean
    }

    override fun onCreatePrimaryActions(primaryActionsAdapter: ArrayObjectAdapter?) {
        super.onCreatePrimaryActions(primaryActionsAdapter)
        // Inserting at size() places the listener's actions after those the base class added. For
        // example, with three base actions, the listener's actions take positions 3 and up.
        primaryActionsAdapter?.addAll(primaryActionsAdapter.size(), listener.getPrimaryActions())
    }

    override fun onActionClicked(action: Action?) {
        // A true return means the listener consumed the action, so the base handling is skipped.
        if (!listener.onCustomAction(action)) {
            super.onActionClicked(action)
        }
    }

    override fun onKey(v: View?, keyCode: Int, event: KeyEvent?): Boolean {
        // Returns true without calling the base when the listener consumes the key; otherwise the
        // base decides.
        return if (!listener.onCustomKey(v, keyCode, event)) super.onKey(v, keyCode, event) else true
    }
}
