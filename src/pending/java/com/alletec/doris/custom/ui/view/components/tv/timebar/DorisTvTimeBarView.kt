/*
 * Provides the TV player's progress bar component: it inflates a layout holding a time bar, a time
 * label, a seek label with direction arrows, a preview thumbnail, a fast-seek tooltip and a
 * go-to-live button. While the time bar has focus, remote keys reach it through dispatchKeyEvent
 * and focusSearch and are fed to a TvSeekGestureHandler. That handler's callbacks move the bar,
 * refresh the labels and forward each step to the Output listener. Player progress arrives through
 * update(), which leaves the bar alone while isScrubbing is true. init() must run before any other
 * call, because every view field is lateinit and assigned there.
 */
package com.alletec.doris.custom.ui.view.components.tv.timebar

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.media3.ui.DefaultTimeBar

import com.alletec.doris.custom.ui.view.components.common.base.BaseView
import com.alletec.doris.custom.ui.view.plugin.tv.TvSeekGestureHandler
import com.alletec.doris.custom.ui.view.viewmodels.DorisViewModel
import com.alletec.doris.entity.VideoType
import com.alletec.doris.ui.R
import com.alletec.doris.utils.DateTimeUtils
import com.alletec.doris.utils.isActionUp
import com.alletec.doris.utils.isCenterButton
import com.alletec.doris.utils.ScreenUtils
import com.alletec.doris.utils.getColorCompat

import java.util.Formatter
import java.util.Locale

import kotlin.math.abs

class DorisTvTimeBarView(
    parent: ViewGroup,
    viewModel: DorisViewModel,
) : BaseView(parent, viewModel) {

    companion object {
        /**
         * A 10-second step handed to the time bar's own key seeking in initializeViews.
         */
        private const val KEY_TIME_INCREMENT_MS = 10000L
    }

    /**
     * These three getters are read again on each access, so they follow the media view model's
     * current video type without re-initialising.
     */
    private val isVod get() = viewModel.mediaViewModel.videoType == VideoType.VOD
    private val isLive get() = viewModel.mediaViewModel.videoType.isLive
    private val hasDvr get() = viewModel.mediaViewModel.videoType == VideoType.LIVE_WITH_DVR

    /**
     * One buffer and Formatter are shared by every time string that updateTimeTextView builds.
     */
    private val formatBuilder = StringBuilder()
    private val formatter = Formatter(formatBuilder, Locale.getDefault())

    /**
     * These fields hold the latest values from update() or from the seek callbacks; feedKeyEvent
     * seeds the gesture handler from currentPosition and duration.
     */
    private var duration: Long = 0L
    private var currentPosition: Long = 0L
    private var bufferedPosition: Long = 0L
    /**
     * This is true from onSeekStarted or onFastSeekStarted until commit, end or cancelOngoingSeek;
     * while it is true, update() does not move the bar.
     */
    private var isScrubbing = false
    private var isOnLiveEdge = false
    /**
     * The value is 1 for forward and -1 for backward. It is stored because the speed-change and
     * position callbacks carry no direction.
     */
    private var fastSeekDirection: Int = 1
    private var seekGestureHandler: TvSeekGestureHandler? = null

    /**
     * This main-looper handler only posts hideSeekLabelRunnable, and its callbacks are cleared on
     * detach.
     */
    private val seekLabelHandler = Handler(Looper.getMainLooper())

    private val isRtl get() = viewModel.screenStateViewModel.isLayoutDirectionRtl

    private lateinit var timeBar: DorisTvAccessibleTimeBar
    private lateinit var previewImageView: TvPreviewImageView
    private lateinit var timeTextView: TextView
    private lateinit var fastSeekToolTipTextView: TextView
    private lateinit var seekLabelContainer: LinearLayout
    private lateinit var seekLabelView: TextView
    private lateinit var fastSeekIndicatorView: ProgressiveSeekArrowsView
    private lateinit var seekIndicatorView: ImageView
    private lateinit var goToLiveView: RelativeLayout
    private lateinit var liveTextView: TextView

    /**
     * Each forward uses a safe call, so events that happen before setOutput are dropped.
     */
    private var output: ITvTimeBarComponent.Output? = null

    override fun init() {
        // The layout is inflated into this view, so the findViewById calls below find its
        // children.
        LayoutInflater.from(context).inflate(R.layout.component_time_bar, this)
        initializeViews()
        initSeekGestureHandler()
    }

    private fun initializeViews() {
        timeBar = findViewById(R.id.timeBar)
        // An accessibility click is replayed as a DPAD_CENTER press and release through
        // dispatchKeyEvent. It takes the same path as a remote centre press: the gesture handler
        // first, then onTimeBarTap.
        timeBar.setOnAccessibilityClick {
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
            dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER))
        }
        // Posted so it runs after the current pass; the scrubber stays hidden until the focus
        // listener shows it.
        timeBar.post {
            timeBar.hideScrubber(false)
        }
        timeBar.setKeyTimeIncrement(KEY_TIME_INCREMENT_MS)
        timeBar.setPlayedColor(viewModel.styleViewModel.accentColor)
        // These are the starting colours; for live streams updateTimeBarColors replaces them on
        // every update.
        timeBar.setUnplayedColor(getColorCompat(R.color.color_tv_seek_bar_live_un_played))
        timeBar.setBufferedColor(getColorCompat(R.color.color_tv_seek_bar_live_un_played))
        previewImageView = findViewById(R.id.previewImageView)
        timeTextView = findViewById(R.id.timeTextView)
        fastSeekToolTipTextView = findViewById(R.id.fastSeekToolTipTextView)
        seekLabelContainer = findViewById(R.id.seekLabelContainer)
        // Direction comes from the view model's RTL flag instead of being inherited from the
        // parent.
        seekLabelContainer.layoutDirection = if (isRtl) View.LAYOUT_DIRECTION_RTL else View.LAYOUT_DIRECTION_LTR
        seekLabelView = findViewById(R.id.seekLabelView)
        fastSeekIndicatorView = findViewById(R.id.fastSeekIndicatorView)
        seekIndicatorView = findViewById(R.id.seekIndicatorView)
        goToLiveView = findViewById(R.id.liveRelativeLayout)
        liveTextView = findViewById(R.id.liveTextView)

        liveTextView.text = getTranslation()["goLive"]
        goToLiveView.setOnClickListener {
            output?.onGoToLive()
        }
    }

    private fun initSeekGestureHandler() {
        // The handler is built once, and its callbacks are the only place, apart from update and
        // cancelOngoingSeek, where the seek state and labels change.
        seekGestureHandler = TvSeekGestureHandler(viewModel).also {
            it.setOutput(object : TvSeekGestureHandler.Output {
                override fun onSeekStarted(
                    accumulatedActions: Int,
                    accumulatedOffsetMs: Long,
                    targetPositionMs: Long,
                ) {
                    // Set first, so update() calls during the gesture stop repositioning the bar.
                    isScrubbing = true
                    // Example: target 60000 with offset -30000 puts the bar at 60 s and shows a
                    // label of 30 seconds with the rewind icon.
                    currentPosition = targetPositionMs
                    timeBar.setPosition(currentPosition)
                    showSeekLabel(accumulatedOffsetMs)
                    updateTimeTextView(currentPosition, duration)
                    output?.onSeekStarted(accumulatedActions, accumulatedOffsetMs, targetPositionMs, duration)
                }

                override fun onSeekUpdated(
                    accumulatedActions: Int,
                    accumulatedOffsetMs: Long,
                    targetPositionMs: Long,
                ) {
                    currentPosition = targetPositionMs
                    timeBar.setPosition(currentPosition)
                    showSeekLabel(accumulatedOffsetMs)
                    updateTimeTextView(currentPosition, duration)
                    output?.onSeekUpdated(accumulatedActions, accumulatedOffsetMs, targetPositionMs, duration)
                }

                // durationMs is passed straight through; the local duration is not changed, and
                // currentPosition keeps the last target.
                override fun onSeekCommitted(targetPositionMs: Long, durationMs: Long) {
                    isScrubbing = false
                    hideSeekLabel()
                    output?.onSeekCommitted(targetPositionMs, durationMs)
                }

                override fun onSeekThresholdReached(seekOffsetMs: Long) {
                    output?.onSeekThresholdReached(seekOffsetMs)
                }

                // The tooltip only appears if this start is at speed 1 and the tooltip has not
                // been shown before.
                override fun onFastSeekStarted(direction: Int, speed: Int) {
                    isScrubbing = true
                    fastSeekDirection = direction
                    showFastSeekLabel(direction, speed)
                    showFastSeekToolTip(speed)
                    output?.onFastSeekStarted(direction, speed)
                }

                // Any speed change hides the tooltip, so it stays up only during the first speed
                // level.
                override fun onFastSeekSpeedChanged(speed: Int) {
                    showFastSeekLabel(fastSeekDirection, speed)
                    hideFastSeekToolTip()
                    output?.onFastSeekSpeedChanged(fastSeekDirection, speed)
                }

                override fun onFastSeekPosition(positionMs: Long, speed: Int) {
                    currentPosition = positionMs
                    timeBar.setPosition(currentPosition)
                    showFastSeekLabel(fastSeekDirection, speed)
                    updateTimeTextView(currentPosition, duration)
                    output?.onFastSeekPosition(positionMs, speed)
                }

                // The bar is not moved here; the next update() does that once isScrubbing is
                // false.
                override fun onFastSeekEnded(targetPositionMs: Long) {
                    isScrubbing = false
                    currentPosition = targetPositionMs
                    hideSeekLabel()
                    hideFastSeekToolTip()
                    output?.onFastSeekEnded(targetPositionMs)
                }
            })
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The listener is installed on attach and removed on detach. Losing focus cancels the
        // seek, so leaving mid-gesture resets isScrubbing and hides the labels.
        timeBar.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (hasFocus) {
                timeBar.showScrubber()
            } else {
                timeBar.hideScrubber(false)
                hideSeekLabel()
                cancelOngoingSeek()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        timeBar.onFocusChangeListener = null
        // Pending hide runnables are dropped so none run after detach.
        seekGestureHandler?.cancel()
        seekLabelHandler.removeCallbacksAndMessages(null)
    }

    fun setOutput(output: ITvTimeBarComponent.Output?) {
        this.output = output
    }

    fun requestTimeBarFocus() {
        timeBar.requestFocus()
    }

    fun feedKeyEvent(event: KeyEvent): Boolean {
        // The handler is re-seeded before every event so its offsets start from the latest known
        // position. That is the last seek target or player tick. The method returns false when no
        // handler exists.
        seekGestureHandler?.setCurrentPosition(currentPosition, duration)
        return seekGestureHandler?.feedKeyEvent(event) ?: false
    }

    /**
     * LIVE hides both the bar and the text, LIVE_WITH_DVR shows only the bar, and every other type
     * shows both.
     */
    fun show() {
        when (viewModel.mediaViewModel.videoType) {
            VideoType.LIVE -> {
                timeBar.visibility = View.GONE
                timeTextView.visibility = View.GONE
            }
            VideoType.LIVE_WITH_DVR -> {
                timeBar.visibility = View.VISIBLE
                timeTextView.visibility = View.GONE
            }
            else -> {
                timeBar.visibility = View.VISIBLE
                timeTextView.visibility = View.VISIBLE
            }
        }
    }

    fun update(currentPosition: Long, bufferedPosition: Long, duration: Long) {
        // The fields and the time text update even during a seek, but the bar itself only moves
        // when not scrubbing.
        this.duration = duration
        this.currentPosition = currentPosition
        this.bufferedPosition = bufferedPosition
        updateTimeTextView(currentPosition, duration)
        if (!isScrubbing) {
            // At the live edge the playhead is drawn at the duration. For example, duration
            // 3600000 with position 3590000 is drawn at the end.
            timeBar.setPosition(if (isOnLiveEdge) duration else currentPosition)
            timeBar.setBufferedPosition(bufferedPosition)
            timeBar.setDuration(duration)
            updateLiveEdgeUi(isOnLiveEdge)
        }
    }

    fun updateAdMarkers(adGroupTimesMs: LongArray?, playedAdGroups: BooleanArray?) {
        // The count comes from the array size, and is 0 when the array is null.
        timeBar.setAdGroupTimesMs(adGroupTimesMs, playedAdGroups, adGroupTimesMs?.size ?: 0)
    }

    fun showPreview(bitmap: Bitmap?, position: Long) {
        // A null bitmap leaves the preview unchanged.
        bitmap ?: return
        previewImageView.visibility = View.VISIBLE

        // Positioning is posted so the preview's width is available to calculateThumbCenteredX. It
        // uses the stored duration, not a passed one.
        previewImageView.post {
            previewImageView.showBif(bitmap)
            previewImageView.x = calculateThumbCenteredX(timeBar, previewImageView, duration, position)
        }
    }

    fun setIsOnLiveEdge(isOnLiveEdge: Boolean) {
        this.isOnLiveEdge = isOnLiveEdge
        updateLiveEdgeUi(isOnLiveEdge)
    }

    /**
     * Only while the time bar is focused: keys consumed by the gesture handler return true,
     * otherwise a centre-button release becomes onTimeBarTap. Everything else goes to the
     * superclass.
     */
    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        if (event == null) return super.dispatchKeyEvent(event)
        if (timeBar.isFocused) {
            if (feedKeyEvent(event)) return true
            if (event.isActionUp() && event.isCenterButton()) {
                output?.onTimeBarTap()
                return true
            }
        }
        return super.dispatchKeyEvent(event)
    }

    /**
     * While the bar is focused, left and right focus moves become D-pad seek keys and return
     * timeBar, so horizontal navigation never moves focus away.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        if (timeBar.isFocused) {
            when (direction) {
                FOCUS_LEFT -> {
                    feedKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT))
                    feedKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_LEFT))
                    return timeBar
                }
                FOCUS_RIGHT -> {
                    feedKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
                    feedKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT))
                    return timeBar
                }
            }
        }
        return super.focusSearch(focused, direction)
    }

    private fun showSeekLabel(seekOffsetMs: Long) {
        // Integer division truncates: -15500 gives 15. The sign picks the icon, and 0 counts as
        // forward.
        val seconds = abs(seekOffsetMs) / 1000
        seekLabelView.text = "$seconds ${viewModel.translationViewModel.get("seconds")}"
        seekIndicatorView.setImageResource(
            if (seekOffsetMs >= 0) R.drawable.ic_forward_white else R.drawable.ic_rewind_white,
        )
        seekIndicatorView.visibility = View.VISIBLE
        fastSeekIndicatorView.visibility = View.GONE
        positionSeekLabelContainer()
    }

    private fun showFastSeekLabel(direction: Int, speed: Int) {
        seekLabelView.text = "${speed}x"
        // Compound drawables are cleared here, and showSeekLabel does not set them back.
        seekLabelView.setCompoundDrawables(null, null, null, null)
        fastSeekIndicatorView.direction = if (direction == -1) {
            ProgressiveSeekArrowsView.Direction.BACKWARD
        } else {
            ProgressiveSeekArrowsView.Direction.FORWARD
        }
        // The number of filled arrows equals the speed.
        fastSeekIndicatorView.filledCount = speed
        seekIndicatorView.visibility = View.GONE
        fastSeekIndicatorView.visibility = View.VISIBLE
        positionSeekLabelContainer()
    }

    private fun positionSeekLabelContainer() {
        // The container is made INVISIBLE rather than GONE, so it keeps taking part in layout and
        // has a width while not showing at its old x.
        seekLabelContainer.visibility = View.INVISIBLE
        if (seekLabelContainer.isLaidOut && !seekLabelContainer.isLayoutRequested) {
            seekLabelContainer.x = calculateThumbCenteredX(timeBar, seekLabelContainer, duration, currentPosition)
            seekLabelContainer.visibility = View.VISIBLE
        } else {
            // Wait for the next layout pass so the container width is known before positioning it.
            seekLabelContainer.addOnLayoutChangeListener(
                object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int,
                    ) {
                        // The listener removes itself so it runs once. It reads currentPosition at
                        // layout time, so it uses the newest position.
                        v.removeOnLayoutChangeListener(this)
                        seekLabelContainer.x = calculateThumbCenteredX(timeBar, seekLabelContainer, duration, currentPosition)
                        seekLabelContainer.visibility = View.VISIBLE
                    }
                },
            )
        }
    }

    private fun hideSeekLabel() {
        // Removing before reposting leaves at most one queued hide, and the zero delay defers it
        // to a later main-loop pass.
        seekLabelHandler.removeCallbacks(hideSeekLabelRunnable)
        seekLabelHandler.postDelayed(hideSeekLabelRunnable, 0)
    }

    private val hideSeekLabelRunnable = Runnable {
        seekLabelContainer.visibility = View.GONE
        fastSeekIndicatorView.visibility = View.GONE
        seekIndicatorView.visibility = View.GONE
        previewImageView.visibility = View.GONE
    }

    private fun showFastSeekToolTip(speed: Int) {
        // The view model flag limits this to the first speed-1 fast seek.
        if (speed == 1 && !viewModel.toolTipsViewModel.isFastSeekToolTipShown) {
            fastSeekToolTipTextView.text = viewModel.translationViewModel.get("skipSpeedTooltip")
            fastSeekToolTipTextView.visibility = View.VISIBLE
            viewModel.toolTipsViewModel.isFastSeekToolTipShown = true
        }
    }

    private fun hideFastSeekToolTip() {
        fastSeekToolTipTextView.visibility = View.GONE
    }

    /**
     * The gesture handler is cancelled and then the local seek state and labels are reset.
     */
    private fun cancelOngoingSeek() {
        seekGestureHandler?.cancel()
        isScrubbing = false
        hideSeekLabel()
        hideFastSeekToolTip()
    }

    /**
     * Returns the x coordinate that centers [view] over the scrubber thumb at [position],
     * clamped to the horizontal bounds of [timeBar].
     */
    private fun calculateThumbCenteredX(
        timeBar: DefaultTimeBar,
        view: View,
        duration: Long,
        position: Long,
    ): Float {
        // When the bar is unmeasured or the duration is zero, it returns the bar's left edge,
        // which also avoids dividing by zero.
        if (timeBar.width == 0 || duration == 0L) return timeBar.x
        val padding = (timeBar.paddingLeft + timeBar.paddingRight).toFloat()
        val thumbWidth = ScreenUtils.dpToPx(view.context, 16f)
        val thumbCenterFraction = position.toFloat() / duration
        // Example: width 1000, padding 40, thumb 16 px, fraction 0.5, view width 100, x 0 gives
        // 944 × 0.5 + 40 + 8 − 50 = 470, then clamped to the range 0 to 900.
        val thumbCenteredX = (timeBar.width - padding - thumbWidth) * thumbCenterFraction +
            timeBar.x + padding + thumbWidth / 2 - view.width / 2
        return thumbCenteredX.coerceIn(timeBar.x, timeBar.x + timeBar.width - view.width)
    }

    private fun updateLiveEdgeUi(isOnLiveEdge: Boolean) {
        // VOD content returns here, so its colours stay as set in initializeViews.
        if (!isLive) return
        // The go-to-live button shows only for DVR streams away from the live edge.
        goToLiveView.visibility = if (hasDvr && !isOnLiveEdge) View.VISIBLE else View.GONE
        timeBar.setKeepPlayHeadAtEnd(isOnLiveEdge)
        updateTimeBarColors(isOnLiveEdge)
    }

    private fun updateTimeBarColors(isOnLiveEdge: Boolean) {
        // At the live edge all three segments use the accent colour, so the bar reads as one solid
        // fill.
        if (isOnLiveEdge) {
            timeBar.setPlayedColor(viewModel.styleViewModel.accentColor)
            timeBar.setUnplayedColor(viewModel.styleViewModel.accentColor)
            timeBar.setBufferedColor(viewModel.styleViewModel.accentColor)
        } else {
            timeBar.setPlayedColor(getColorCompat(R.color.color_tv_seek_bar_live_played))
            timeBar.setUnplayedColor(getColorCompat(R.color.color_tv_seek_bar_live_un_played))
            timeBar.setBufferedColor(getColorCompat(R.color.color_tv_seek_bar_live_un_played))
        }
    }

    private fun updateTimeTextView(currentPositionMs: Long, durationMs: Long) {
        // This runs on every update and seek step; live and DVR streams keep what show() set.
        if (viewModel.mediaViewModel.videoType != VideoType.LIVE && !hasDvr) {
            timeTextView.visibility = View.VISIBLE
        }
        // VOD shows "elapsed / total". Other types show the remaining time with a leading "-": for
        // example, duration 120000 and position 90000 formats 30000.
        timeTextView.text = if (isVod) {
            DateTimeUtils.getStringForTime(formatBuilder, formatter, currentPositionMs) +
                " / " +
                DateTimeUtils.getStringForTime(formatBuilder, formatter, durationMs)
        } else {
            "-" + DateTimeUtils.getStringForTime(formatBuilder, formatter, durationMs - currentPositionMs)
        }
    }
}
