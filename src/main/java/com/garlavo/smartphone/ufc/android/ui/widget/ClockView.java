/*
 * Shows a countdown to a target date in four text views for days, hours, minutes and seconds,
 * driven by a ClockCountDownTimer. The view hides itself when no date is set, when the date has
 * already passed, or when the timer completes. setTargetDate computes the remaining time and
 * builds the timer. Detaching releases the timer, and reattaching calls setTargetDate again with
 * the stored date to rebuild it.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.ui.widget.NLTextView;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.assist.ClockCountDownTimer;

import java.util.Date;

/**
 * Count-down clock that shows the days, hours, minutes and seconds left until a target date
 * and hides itself once that date has passed.
 */
public class ClockView extends LinearLayout {

    /**
     * Holds the timer currently writing into the four digit views; each setTargetDate call
     * releases it and may replace it.
     */
    private ClockCountDownTimer countDownTimer;

    /**
     * Kept so that onAttachedToWindow can rebuild the countdown after a detach released the timer.
     */
    private Date targetDate;

    public ClockView(final Context context) {
        super(context);
    }

    public ClockView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ClockView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public ClockView(final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void localizeLabels(){
        NLTextView clockDays = (NLTextView) findViewById(R.id.clock_day_name);
        clockDays.setLocalizationText("nl.p.event.days");
        NLTextView clockHours = (NLTextView) findViewById(R.id.clock_hour_name);
        clockHours.setLocalizationText("nl.p.event.hours");
        NLTextView clockMinutes = (NLTextView) findViewById(R.id.clock_minute_name);
        clockMinutes.setLocalizationText("nl.p.event.mins");
        NLTextView clockSeconds = (NLTextView) findViewById(R.id.clock_second_name);
        clockSeconds.setLocalizationText("nl.p.event.secs");
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        localizeLabels();
        // The remaining time is recomputed from the current date, so a view reattached later
        // resumes with the correct countdown or hides if the date has passed.
        setTargetDate(targetDate);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (countDownTimer != null) {
            countDownTimer.release();
        }
    }

    /**
     * Any previous timer is released first so that two timers never write into the same text
     * views.
     */
    public void setTargetDate(Date date) {
        targetDate = date;
        if (countDownTimer != null) {
            countDownTimer.release();
        }

        if (date == null) {
            setVisibility(GONE);
            return;
        }

        long currentTime = APIManager.getDefault().getCurrentDate(false).getTime();

        // The remaining time is measured against the date from APIManager, not the device clock.
        // For example, a target 90 seconds ahead gives 90000 ms and a visible clock, while a past
        // target gives a negative value and hides the view.
        long millisUntilFinished = date.getTime() - currentTime;

        if (millisUntilFinished <= 0) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
            countDownTimer = new ClockCountDownTimer(millisUntilFinished);
            countDownTimer.setDaysView((TextView) findViewById(R.id.text_Clock_D));
            countDownTimer.setHoursView((TextView) findViewById(R.id.text_Clock_H));
            countDownTimer.setMinutesView((TextView) findViewById(R.id.text_Clock_M));
            countDownTimer.setSecondsView((TextView) findViewById(R.id.text_Clock_S));
            countDownTimer.setCompletionListener(onCompletedListener, 0);
            countDownTimer.start();
        }
    }

    /**
     * Hides the whole clock when the timer reports completion.
     */
    private final ClockCountDownTimer.OnCompletedListener onCompletedListener = new ClockCountDownTimer.OnCompletedListener() {
        @Override
        public void onCompleted() {
            setVisibility(GONE);
        }
    };

}
