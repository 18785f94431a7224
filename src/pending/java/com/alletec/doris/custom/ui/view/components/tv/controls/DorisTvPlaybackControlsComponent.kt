/*
 * Connects the TV playback control buttons to the inherited output callbacks and passes playing,
 * paused and live-edge state on to the view. Click listeners are set once in init. A loading flag,
 * set through setLoading, makes pause clicks do nothing while play clicks still go through. The
 * seek step is read once, at construction, from the view model for the current video type.
 */
package com.alletec.doris.custom.ui.view.components.tv.controls

import com.alletec.doris.custom.ui.view.components.common.controls.base.PlaybackControlsComponent

internal class DorisTvPlaybackControlsComponent(
    controlsView: DorisTvPlaybackControlsView?
) : PlaybackControlsComponent<DorisTvPlaybackControlsView>(view = controlsView) {

    /**
     * Only setLoading changes this flag, and only the pause listener reads it.
     */
    private var isLoading: Boolean = false

    init {
        view?.playButton?.setOnClickListener {
            output.onPlay()
            requestFocus()
        }
        view?.pauseButton?.setOnClickListener {
            if (!isLoading) {
                output.onPause()
                requestFocus()
            }
        }
        // The listeners capture this value, so a later change of videoType does not change the
        // seek step.
        val seekInterval = viewModel.seekBarViewModel.getSeekInterval(viewModel.mediaViewModel.videoType)
        view?.rewindButton?.setOnClickListener {
            // The backward interval is negated, so an interval of 10000 ms is sent as -10000, with
            // 0 as the first argument.
            output.onSeekTimeChanged(0, -1 * seekInterval.seekBackwardIntervalMs)
        }
        view?.forwardButton?.setOnClickListener {
            output.onSeekTimeChanged(0, seekInterval.seekForwardIntervalMs)
        }
    }

    override fun requestFocus() {
        view.focusPlayButton()
    }

    override fun showPlaying() {
        view.showPlaying()
    }

    override fun showPaused() {
        view.showPaused()
    }

    override fun setIsOnLiveEdge(isOnLiveEdge: Boolean) {
        view.setIsOnLiveEdge(isOnLiveEdge)
    }

    override fun setLoading(loading: Boolean) {
        isLoading = loading
    }
}
