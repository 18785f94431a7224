/*
 * A count-down provider that owns one CountDownTimer and supplies zero-padding for formatted
 * numbers when padded is set.
 */
package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.CountDownTimer;

public class NLCountDownTimerProvider extends BaseNLTimerProvider {

    private CountDownTimer timer;

    long remainingTime;

    /**
     * Returns only a prefix, not the number: for 7 with padding it gives "0", making "07" once the
     * caller appends the digits.
     */
    String padNumber(int number) {
        if (padded) {
            return number < 10 ? "0" : "";
        }
        return "";
    }

    @Override
    public void stop() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void release() {
        // Cancels the timer before the base release drops the observers.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.release();
    }
}
