/*
 * A lazily created, process-wide singleton that forwards every schedule and cancel call unchanged
 * to one delegate, which the constructor always sets to the native scheduler delegate.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import androidx.annotation.NonNull;

import com.garlavo.android.nlwidgetkit.scheduler.delegates.NLNativeSchedulerDelegate;

public class NLScheduler implements INLScheduler {

    private INLScheduler delegate;

    private static volatile NLScheduler instance;

    public static NLScheduler getInstance() {
        // Double-checked locking: the volatile field lets this unsynchronized check see a fully
        // built instance, and the second check inside the lock stops two threads from each
        // creating one.
        if (instance == null) {
            synchronized (NLScheduler.class) {
                if (instance == null) {
                    instance = new NLScheduler();
                }
            }
        }
        return instance;
    }

    private NLScheduler() {
        delegate = new NLNativeSchedulerDelegate();
    }

    @Override
    public NLSchedulerConfig schedule(@NonNull NLSchedulerConfig config) {
        return delegate.schedule(config);
    }

    @Override
    public void cancel(@NonNull NLSchedulerConfig config) {
        delegate.cancel(config);
    }

    @Override
    public void cancelByTag(@NonNull String tag) {
        delegate.cancelByTag(tag);
    }
}
