/*
 * Shows the current program's title and secondary title, plus a now-playing label, time range and
 * live dot for live content whose start and end dates are both set. init inflates the layout,
 * looks up the five children and runs the three updaters once. Metadata changes refresh the
 * titles, and toggle changes refresh only the title's visibility. updateNowPlayingState is public,
 * and its onLiveEdge flag chooses between the playingLive and nowPlaying texts.
 * updateTitleVisibility always runs after updateProgramInfo, so its toggle and screen checks
 * decide the title's final visibility.
 */
package com.alletec.doris.custom.ui.view.components.common.nowplaying

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.ui.R
import com.alletec.doris.utils.isTv
import com.alletec.doris.utils.DateTimeUtils

class DorisNowPlayingView(parent: ViewGroup, viewModel: DorisViewModel) : BaseView(parent, viewModel) {

    private var liveIndicator: ImageView? = null
    private var nowPlayingLabel: TextView? = null
    private var titleLabel: TextView? = null
    private var secondaryTitleLabel: TextView? = null
    private var timeLabel: TextView? = null

    override fun init() {
        LayoutInflater.from(context).inflate(R.layout.component_now_playing, this)

        // Clickable but not focusable: the view takes touches yet is skipped by key or D-pad focus
        // movement, while accessibility services still see it.
        importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        isClickable = true
        isFocusable = false

        liveIndicator = findViewById(R.id.now_playing_live_dot)
        nowPlayingLabel = findViewById(R.id.now_playing_label)
        titleLabel = findViewById(R.id.now_playing_title)
        secondaryTitleLabel = findViewById(R.id.now_playing_title_secondary)
        timeLabel = findViewById(R.id.now_playing_time)

        updateProgramInfo()
        // Called with the default onLiveEdge = false, so the live dot starts hidden and the label
        // reads nowPlaying.
        updateNowPlayingState()
        updateTitleVisibility()
    }

    /**
     * Toggles affect only whether the title is shown, so program text and the live state are left
     * as they are.
     */
    override fun onTogglesViewModelChanged(forceNotifyStateChange: Boolean) {
        updateTitleVisibility()
    }

    override fun onMetadataViewModelChanged() {
        updateProgramInfo()
        updateTitleVisibility()
    }

    fun updateNowPlayingState(onLiveEdge: Boolean = false) {
        // The time row appears only for live video with both dates nonzero; in any other case the
        // dot, label and time are all hidden.
        if (viewModel.mediaViewModel.videoType.isLive && isValidDateRange()) {
            timeLabel?.visibility = View.VISIBLE
            nowPlayingLabel?.visibility = View.VISIBLE

            // Formatting uses the style's dateTimeFormat, so the displayed range follows styling
            // and not the device locale alone.
            timeLabel?.text = DateTimeUtils.formatProgramTime(viewModel.metadataViewModel.startDate,
                    viewModel.metadataViewModel.endDate, this.viewModel.styleViewModel.dateTimeFormat)

            if (onLiveEdge) {
                liveIndicator?.visibility = View.VISIBLE
                nowPlayingLabel?.text = translation.get("playingLive")
            }
            else {
                liveIndicator?.visibility = View.GONE
                nowPlayingLabel?.text = translation.get("nowPlaying")
            }
        }
        else {
            liveIndicator?.visibility = View.GONE
            nowPlayingLabel?.visibility = View.GONE
            timeLabel?.visibility = View.GONE
        }
    }

    fun updateTitleVisibility() {
        // The title needs the toggle on and either a TV device or a max display type; for example,
        // a phone whose display type is not max hides it even with the toggle on.
        val shouldDisplayTitle = viewModel.togglesViewModel.isTitleOnFullscreenVisible &&
                (context.isTv || viewModel.screenStateViewModel.displayType.isMax)

        titleLabel?.visibility = if (shouldDisplayTitle) View.VISIBLE else View.GONE
    }

    private fun updateProgramInfo() {
        with(viewModel.metadataViewModel) {
            titleLabel?.apply {
                // Null or empty text hides the label, and the text is assigned either way.
                visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = title
            }

            secondaryTitleLabel?.apply {
                visibility = if (secondaryTitle.isNullOrEmpty()) View.GONE else View.VISIBLE
                text = secondaryTitle
            }
        }
    }

    private fun isValidDateRange(): Boolean {
        val startDate = viewModel.metadataViewModel.startDate
        val endDate = viewModel.metadataViewModel.endDate
        // Zero marks an unset date; if either date is zero, the live time row stays hidden.
        return startDate != 0L && endDate != 0L
    }
}
