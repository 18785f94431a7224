/*
 * Inflates the playback controls layout, labels the four buttons with translated strings, and
 * manages their visibility and D-pad focus. showPlaying and showPaused swap play and pause, so
 * only one of them is visible at a time. focusPlayButton moves focus to whichever of the two is
 * visible. The container passes any focus it receives to that button. Down navigation is
 * recomputed at init and whenever the toggles change, and right navigation on forward is pinned
 * while at the live edge.
 */
package com.alletec.doris.custom.ui.view.components.tv.controls

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alletec.doris.custom.ui.R
import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.components.tv.TvLabeledImageView
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel

internal class DorisTvPlaybackControlsView internal constructor(
    parent: ViewGroup,
    viewModel: DorisViewModel
) : BaseView(parent, viewModel) {

    /**
     * The buttons stay null until init finds them in the inflated layout.
     */
    var playButton: TvLabeledImageView? = null
    var pauseButton: TvLabeledImageView? = null
    var rewindButton: TvLabeledImageView? = null
    var forwardButton: TvLabeledImageView? = null

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.component_playback_controls, this)
        // The container itself must be focusable so that onFocusChanged can run and pass focus on
        // to a button.
        isFocusable = true
        isFocusableInTouchMode = true

        playButton = findViewById(R.id.exo_play)
        playButton?.setLabel(parent, translation["player_play_button"])
        pauseButton = findViewById(R.id.exo_pause)
        pauseButton?.setLabel(parent, translation["player_pause_button"])
        rewindButton = findViewById(R.id.exo_rew)
        rewindButton?.setLabel(parent, translation["rewind"])
        forwardButton = findViewById(R.id.exo_ffwd)
        forwardButton?.setLabel(parent, translation["fastForward"])

        // This runs after the findViewById calls so that the buttons exist when their focus
        // targets are set.
        updateBottomFocusNavigation()
    }

    override fun onTogglesViewModelChanged(forceNotifyStateChange: Boolean) {
        updateBottomFocusNavigation()
    }

    // Without the playlist UI, moving focus down stays on the same button.
    private fun updateBottomFocusNavigation() {
        val isPlaylistUiEnabled = viewModel.togglesViewModel.isPlaylistUiEnabled
        // NO_ID hands the choice to Android's default focus search. A missing button also ends up
        // with NO_ID through the elvis operator.
        playButton?.nextFocusDownId = if (isPlaylistUiEnabled) View.NO_ID else playButton?.id ?: View.NO_ID
        pauseButton?.nextFocusDownId = if (isPlaylistUiEnabled) View.NO_ID else pauseButton?.id ?: View.NO_ID
        rewindButton?.nextFocusDownId = if (isPlaylistUiEnabled) View.NO_ID else rewindButton?.id ?: View.NO_ID
        forwardButton?.nextFocusDownId = if (isPlaylistUiEnabled) View.NO_ID else forwardButton?.id ?: View.NO_ID
    }

    fun focusPlayButton() {
        // If play is GONE or INVISIBLE, pause gets focus instead. This relies on showPlaying and
        // showPaused keeping exactly one of the two visible.
        if (playButton?.visibility == View.VISIBLE) {
            playButton?.requestFocus()
        } else {
            pauseButton?.requestFocus()
        }
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // Focus that lands on the container is sent on to the active play or pause button.
        if (gainFocus) {
            focusPlayButton()
        }
    }

    fun showPlaying() {
        pauseButton?.visibility = View.VISIBLE
        playButton?.visibility = View.GONE
    }

    fun showPaused() {
        pauseButton?.visibility = View.GONE
        playButton?.visibility = View.VISIBLE
    }

    fun setIsOnLiveEdge(isOnLiveEdge: Boolean) {
        // At the live edge, pressing right on forward keeps focus on forward. Otherwise the
        // default focus search applies.
        forwardButton?.nextFocusRightId = if (isOnLiveEdge) forwardButton?.id ?: View.NO_ID else View.NO_ID
    }
}
