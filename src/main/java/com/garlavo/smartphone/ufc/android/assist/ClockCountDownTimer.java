/*
 * Counts down to a fixed moment in one-second ticks and writes the remaining days, hours, minutes
 * and seconds into up to four optional TextViews. When time runs out it shows zeros and notifies a
 * listener, either at once or after a delay through a Handler. release() cancels the timer and
 * drops the listener and the handler.
 */
package com.garlavo.smartphone.ufc.android.assist;

import android.os.CountDownTimer;
import android.os.Handler;
import android.widget.TextView;

/**
 * DESC: for ufc countdown time
 */
public class ClockCountDownTimer extends CountDownTimer {
    private TextView daysView;
    private TextView hoursView;
    private TextView minutesView;
    private TextView secondsView;

    private OnCompletedListener completedListener;
    private final Runnable notifyRunnable = new Runnable() {
        @Override
        public void run() {
            if (completedListener != null) {
                completedListener.onCompleted();
            }
        }
    };

    /**
     * The default constructor binds it to the Looper of the thread that creates the timer, so
     * delayed notifications run there.
     */
    private Handler handler = new Handler();
    private boolean active = true;
    private int finishState = 0;
    /**
     * A value of 0 or less makes onFinish call the listener directly; a positive value delays the
     * call by that many milliseconds.
     */
    private long completionDelay = -1;

    private static void setDigit(TextView view, int digit) {
        if (view == null) {
            return;
        }
        // Digits are not zero-padded, so 5 minutes shows as 5.
        view.setText(String.valueOf(digit));
    }

    public ClockCountDownTimer(long millisInFuture) {
        super(millisInFuture, 1000);
    }

    public void setDaysView(TextView daysView) {
        this.daysView = daysView;
    }

    public void setHoursView(TextView hoursView) {
        this.hoursView = hoursView;
    }

    public void setMinutesView(TextView minutesView) {
        this.minutesView = minutesView;
    }

    public void setSecondsView(TextView secondsView) {
        this.secondsView = secondsView;
    }

    public void setCompletionListener(OnCompletedListener listener, long delay) {
        completionDelay = delay;
        completedListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        updateDisplay(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        finishState = 1;
        if (active) {
            finishState = 2;
            // The last onTick can come before zero, so the views are set to 0 here explicitly.
            updateDisplay(0);
            notifyCompleted();
        }
    }

    public void release() {
        cancel();

        if (handler != null) {
            handler.removeCallbacks(notifyRunnable);
        }

        completedListener = null;
        // With handler null, notifyCompleted can no longer post a delayed call.
        handler = null;
    }

    private void updateDisplay(long countDown) {
        // Example: 90061000 ms gives 90061 s, 1501 min and 25 h, shown as 1 day, 1 hour, 1 minute
        // and 1 second. Hours wrap at 24, and days have no cap.
        long seconds = countDown / 1000;
        long minutes = seconds / 60;
        long hours = minutes / 60;
        int days = (int) (hours / 24);
        int hour = (int) (hours % 24);
        int minute = (int) (minutes % 60);
        int second = (int) (seconds % 60);
        if (active) {
            setDigit(daysView, days);
            setDigit(hoursView, hour);
            setDigit(minutesView, minute);
            setDigit(secondsView, second);
        }
    }

    private void notifyCompleted() {
        if (completedListener != null) {
            if (completionDelay <= 0) {
                completedListener.onCompleted();
            } else if (handler != null) {
                handler.postDelayed(notifyRunnable, completionDelay);
            }
        }
    }

    public interface OnCompletedListener {
        void onCompleted();
    }
}
