package com.garlavo.android.nlwidgetkit.timer;

/**
 * Gets the ticks of a timer provider (the formatted remaining time, and the observer's key when it
 * was registered with one) and its end.
 */
public interface INLTimerObserver {

    void onTick(String time, String key);

    void onFinish();
}
