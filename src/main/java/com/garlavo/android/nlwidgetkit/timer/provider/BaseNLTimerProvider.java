/*
 * Base state for timer providers that notify either one keyed observer or a list of observers.
 * start always calls stop first and only then records the start time from elapsedRealtime. A
 * subclass's stop must therefore end any previous timer before a restart.
 */
package com.garlavo.android.nlwidgetkit.timer.provider;

import android.os.SystemClock;

import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;

import java.util.ArrayList;

public abstract class BaseNLTimerProvider {

    protected boolean started;

    /**
     * When true, numbers under 10 get a leading zero in the countdown text.
     */
    protected boolean padded;

    protected ArrayList<INLTimerObserver> observers;

    protected INLTimerObserver observer;

    /**
     * 回调给单个 observer 的 key
     */
    protected String key;

    /**
     * 开始时间，由 start 操作设置
     */
    protected long startTime;

    /**
     * Clears only the single observer and its key; the observer list is kept.
     */
    public void reset() {
        observer = null;
        key = null;
    }

    public void removeObserver(INLTimerObserver obseriver) {
        if (observers != null && !observers.isEmpty()) {
            observers.remove(obseriver);
        }
    }

    public void start() {
        stop();
        startTime = SystemClock.elapsedRealtime();
        started = true;
    }

    public abstract void stop();

    /**
     * Empties and nulls the list, then clears the single observer, leaving no one to notify.
     */
    public void release() {
        if (observers != null) {
            observers.clear();
            observers = null;
        }
        reset();
    }

    public static class TimerProviderConfig {

        public static class Builder {

            long interval = 1000;
        }

    }
}
