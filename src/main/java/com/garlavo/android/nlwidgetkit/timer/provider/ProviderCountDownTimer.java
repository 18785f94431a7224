/*
 * A CountDownTimer that formats each tick's remaining time as days, hours, minutes and seconds,
 * passes the text to the provider's observers, and notifies them on finish. A single observer
 * takes precedence, and while it is set the list is skipped. The provider field is read by both
 * callbacks, so it must be set before the timer starts.
 */
package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.CountDownTimer;

import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;

import java.util.ArrayList;

class ProviderCountDownTimer extends CountDownTimer {

    NLCountDownTimerProvider provider;

    protected ProviderCountDownTimer() {
        super(0L, 0L);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        provider.remainingTime = millisUntilFinished;
        // Example: 90,061,000 ms gives 1 day, leaving 3,661,000, then 1 hour, leaving 61,000, then
        // 1 minute, leaving 1,000, then 1 second.
        final int days = (int)(millisUntilFinished / (1000 * 60 * 60 * 24));
        // Multiplying by 1000L keeps the subtraction in long arithmetic, so large day counts do
        // not overflow int.
        millisUntilFinished = millisUntilFinished - days * 1000L * 60 * 60 * 24;
        final int hours = (int)(millisUntilFinished / (1000 * 60 * 60));
        millisUntilFinished = millisUntilFinished - hours * 1000L * 60 * 60;
        final int minutes = (int)(millisUntilFinished / (1000 * 60));
        millisUntilFinished = millisUntilFinished - minutes * 1000L * 60;
        final int seconds = (int)((millisUntilFinished) / 1000);

        StringBuilder sb = new StringBuilder();
        // Each field is followed by a dash, so with padding the example gives "01-01-01-01-",
        // trailing dash included.
        sb.append(provider.padNumber(days)).append(String.valueOf(days)).append("-");
        sb.append(provider.padNumber(hours)).append(String.valueOf(hours)).append("-");
        sb.append(provider.padNumber(minutes)).append(String.valueOf(minutes)).append("-");
        sb.append(provider.padNumber(seconds)).append(String.valueOf(seconds)).append("-");

        String time = sb.toString();

        if (provider.observer != null) {
            provider.observer.onTick(time, provider.key);
        } else if (provider.observers != null && !provider.observers.isEmpty()) {
            for (INLTimerObserver observer : provider.observers) {
                if (observer == null) {
                    continue;
                }
                // List observers get a null key; only the single observer receives the provider's
                // key.
                observer.onTick(time, null);
            }
        }
    }

    @Override
    public void onFinish() {
        if (provider.observer != null) {
            provider.observer.onFinish();
        } else if (provider.observers != null) {
            if (!provider.observers.isEmpty()) {
                // Iterates over a copy, so observers may remove themselves from the provider's
                // list during onFinish without a ConcurrentModificationException.
                ArrayList<INLTimerObserver> cloneObservers = new ArrayList<>(provider.observers);
                for (INLTimerObserver observer : cloneObservers) {
                    if (observer == null) {
                        continue;
                    }
                    observer.onFinish();
                }
            }
            // Both list-related branches release the provider and clear its observers. When a
            // single observer is set, release is not called here.
            provider.release();
        }else{
        	provider.release();
        }
    }
}
