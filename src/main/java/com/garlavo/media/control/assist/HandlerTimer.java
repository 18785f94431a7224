package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Calls {@link #onUpdate()} on the main thread again after the interval it returns, until it
 * returns a negative interval.
 */
public abstract class HandlerTimer {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long interval = onUpdate();
            if (interval >= 0) {
                handler.postDelayed(this, interval);
            } else {
                running = false;
            }
        }
    };

    /** Starts ticking now; does nothing while already running. */
    public void startUpdate() {
        if (running) {
            return;
        }
        running = true;
        handler.post(tick);
    }

    public void stopUpdate() {
        running = false;
        handler.removeCallbacks(tick);
    }

    /** The shorter of two intervals, where a negative one means none yet. */
    protected static long chooseInterval(long current, long candidate) {
        return current < 0 ? candidate : Math.min(current, candidate);
    }

    /** Returns the delay to the next tick in milliseconds, or a negative value to stop. */
    protected abstract long onUpdate();
}
