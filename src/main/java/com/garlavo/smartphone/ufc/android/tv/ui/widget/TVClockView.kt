/*
 * Shows a countdown to a target date in four digit views, hiding itself when there is no date,
 * when the date has already passed, or when the countdown completes. setTargetDate releases any
 * earlier timer, measures the remaining time against the current date from APIManager, and starts
 * a TVClockCountDownTimer bound to the day, hour, minute and second views. The stored date is
 * re-applied on attach so the remaining time is recomputed from the current time, and the timer is
 * released on detach. Unit labels come from localization once inflation finishes.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.garlavo.app.core.application.manager.APIManager
import com.garlavo.engine.application.manager.ConfigurationManager
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.assist.TVClockCountDownTimer
import java.util.Date

class TVClockView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    /**
     * Replaced on each setTargetDate call, after the previous timer has been released.
     */
    private var countdownTimer: TVClockCountDownTimer? = null
    /**
     * Kept after detach so onAttachedToWindow can start a fresh countdown, and null keeps the view
     * hidden.
     */
    private var targetDate: Date? = null
    private val completedListener = object : TVClockCountDownTimer.OnCompletedListener {
        override fun onCompleted() {
            visibility = View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Recomputes the remaining time from now rather than resuming a stale duration from before
        // detach.
        setTargetDate(targetDate)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // targetDate is left intact so a later reattach restarts the countdown.
        countdownTimer?.release()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findViewById<TextView>(R.id.clock_day_name)
                .text = ConfigurationManager.NLConfigurations.NLLocalization.get("nl.p.event.days")
        findViewById<TextView>(R.id.clock_hour_name)
                .text = ConfigurationManager.NLConfigurations.NLLocalization.get("nl.p.event.hours")
        findViewById<TextView>(R.id.clock_minute_name)
                .text = ConfigurationManager.NLConfigurations.NLLocalization.get("nl.p.event.mins")
        findViewById<TextView>(R.id.clock_second_name)
                .text = ConfigurationManager.NLConfigurations.NLLocalization.get("nl.p.event.secs")
    }

    fun setTargetDate(date: Date?) {
        // Releases the earlier timer before the field is overwritten, so a new date never leaves
        // an old timer still running.
        countdownTimer?.release()
        targetDate = date
        if (date == null) {
            visibility = View.GONE
            return
        }

        val now = APIManager.getDefault().getCurrentDate(false).time
        val deterlineTime = date.time
        // Example: a target 90,000 ms ahead of now starts a 90,000 ms timer, while a target equal
        // to or earlier than now hides the view.
        if (now < deterlineTime) {
            visibility = View.VISIBLE
            countdownTimer = TVClockCountDownTimer(deterlineTime - now).also { timer ->
                timer.setDaysView(findViewById(R.id.clock_day))
                timer.setHoursView(findViewById(R.id.clock_hour))
                timer.setMinutesView(findViewById(R.id.clock_minute))
                timer.setSecondsView(findViewById(R.id.clock_second))
                timer.setOnCompletedListener(completedListener, 0)
                timer.start()
            }

        } else visibility = View.GONE
    }
}
