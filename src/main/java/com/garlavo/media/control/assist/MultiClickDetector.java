package com.garlavo.media.control.assist;

import android.os.Handler;
import android.os.Looper;

/**
 * Groups clicks that follow each other closely (repeated fast-forward presses): the first starts
 * a run, each click is passed on, and the run finishes once no click came for a while.
 * {@link #onCancelMultiClick()} is the subclass's own way to drop a run.
 */
public abstract class MultiClickDetector {

    public static final long DEFAULT_TIMEOUT = 800;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean active;

    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            active = false;
            onFinishMultiClick();
        }
    };

    /** clickType is passed to {@link #onSingleClick(int)} (for example a seek offset). */
    public void onClick(int clickType) {
        if (!active) {
            active = true;
            onStartMultiClick();
        }
        onSingleClick(clickType);
        handler.removeCallbacks(finish);
        handler.postDelayed(finish, DEFAULT_TIMEOUT);
    }

    protected abstract void onStartMultiClick();

    protected abstract void onSingleClick(int clickType);

    protected abstract void onFinishMultiClick();

    protected abstract void onCancelMultiClick();
}
