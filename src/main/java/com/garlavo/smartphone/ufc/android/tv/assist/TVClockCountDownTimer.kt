/*
 * Counts down to a target in one-second ticks, splits the remaining time into days, hours, minutes
 * and seconds written into optional TextViews, and tells a listener when the count ends. Set the
 * views and the listener before start. CountDownTimer's onTick and onFinish drive updateDisplay,
 * and onFinish then hands off to notifyCompletion, which either calls the listener at once or
 * posts it on a Handler after a delay. release cancels the timer and any pending delayed callback.
 */
package com.garlavo.smartphone.ufc.android.tv.assist

import android.os.CountDownTimer
import android.os.Handler
import android.widget.TextView

class TVClockCountDownTimer
/**
 * @param millisInFuture    The number of millis in the future from the call
 * to [start] until the countdown is done and [onFinish] is called.
 */
(millisInFuture: Long) : CountDownTimer(millisInFuture, 1000) {

    private var finishState: Int = 0

    private var daysView: TextView? = null
    private var hoursView: TextView? = null
    private var minutesView: TextView? = null
    private var secondsView: TextView? = null

    private var listener: OnCompletedListener? = null
    // Created with no Looper argument, so it posts to the looper of the thread that constructs the
    // timer, and delayed completion runs on that thread.
    private val handler = Handler()

    private var displayEnabled = true
    // Zero or less, including the default of -1, means the listener is called directly from
    // onFinish instead of being posted.
    private var completionDelay: Long = -1

    fun setDaysView(text: TextView) {
        this.daysView = text
    }

    fun setHoursView(text: TextView) {
        this.hoursView = text
    }

    fun setMinutesView(text: TextView) {
        this.minutesView = text
    }

    fun setSecondsView(text: TextView) {
        this.secondsView = text
    }

    /**
     * @param millisFinishedDelay               Millis will be delayed after counter stopped
     */
    fun setOnCompletedListener(onCompletedListener: OnCompletedListener, millisFinishedDelay: Long) {
        this.completionDelay = millisFinishedDelay
        this.listener = onCompletedListener
    }

    override fun onTick(millisUntilFinished: Long) {
        updateDisplay(millisUntilFinished)
    }

    // The final update writes zeros to every set view before the listener is notified.
    override fun onFinish() {
        finishState = STATE_FINISHED

        if (displayEnabled) {
            finishState = STATE_FINISH_NOTIFIED
            updateDisplay(0)
            notifyCompletion()
        }
    }

    // Clearing the listener also makes completionRunnable do nothing if it has already been
    // dequeued, since it checks the listener before calling it.
    fun release() {
        cancel()
        handler.removeCallbacks(completionRunnable)
        listener = null
    }

    // Uses truncating division at each step. For example, 90061000 ms gives 90061 s, 1501 min and
    // 25 h, which shows 1 day, 1 hour, 1 minute and 1 second. Days are not capped.
    private fun updateDisplay(millisUntilFinished: Long) {
        val secondsUntilFinished = millisUntilFinished / 1000
        val minutesUntilFinished = secondsUntilFinished / 60
        val hoursUntilFinished = minutesUntilFinished / 60

        val days = (hoursUntilFinished / 24).toInt()
        val hours = (hoursUntilFinished % 24).toInt()
        val minutes = (minutesUntilFinished % 60).toInt()
        val seconds = (secondsUntilFinished % 60).toInt()

        if (displayEnabled) {
            setFieldText(daysView, days)
            setFieldText(hoursView, hours)
            setFieldText(minutesView, minutes)
            setFieldText(secondsView, seconds)
        }
    }

    private fun setFieldText(view: TextView?, value: Int) {
        view?.text = value.toString()
    }

    private fun notifyCompletion() {
        if (listener != null) {
            if (completionDelay <= 0) {
                listener!!.onCompleted()
            } else {
                handler.postDelayed(completionRunnable, completionDelay)
            }
        }
    }

    interface OnCompletedListener {
        fun onCompleted()
    }

    private val completionRunnable = Runnable {
        if (listener != null)
            listener!!.onCompleted()
    }

    companion object {

        private val STATE_FINISHED = 1
        private val STATE_FINISH_NOTIFIED = 2
    }
}
