/*
 * Tracks a fixed set of named steps and calls a listener when every step has been marked. A
 * Builder collects trimmed step names, each starting unmarked, together with the listener.
 * markStep marks a step at once, while markStepDelayed posts the mark through a Handler. The
 * completeness check runs after every mark, so marking again after completion calls the listener
 * again. cancel stops later listener calls and drops pending delayed marks.
 */
package com.garlavo.app.core.assist;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class StepsMarker {

    private static final int WHAT_MARK_STEP = 1;

    /**
     * Maps each step name to its state: null means added but not yet marked, true means marked.
     * This is the builder's own map, used directly.
     */
    private final Map<String, Boolean> steps;
    /**
     * When true, the default, marking a name that was never added throws. When false, such a name
     * is simply added as a marked step.
     */
    private final boolean strictSteps;
    private final OnStepsMarkedListener listener;

    private Handler handler;
    private boolean cancelled;

    private StepsMarker(Builder builder) {
        steps = builder.steps;
        strictSteps = builder.strictSteps;
        listener = builder.listener;
    }

    public StepsMarker markStep(String step) {
        checkStep(step);
        // The name is trimmed again here because checkStep trimmed only its local copy.
        steps.put(step.trim(), true);
        notifyIfComplete();
        return this;
    }

    public StepsMarker markStepDelayed(String step, long delayMS) {
        checkStep(step);

        if (handler == null) {
            // The Handler is created on the first delayed mark. Handler(Callback) binds to the
            // calling thread's looper, so that thread needs a looper, and the callback later runs
            // on it.
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean handled = true;
                    switch (msg.what) {
                        case WHAT_MARK_STEP:
                            String step = (String) msg.obj;
                            steps.put(step, true);
                            notifyIfComplete();
                            break;

                        default:
                            handled = false;
                            break;
                    }
                    return handled;
                }
            });
        }

        // The strict check has already run, so a delayed mark of a known step cannot fail when it
        // is delivered.
        Message msg = handler.obtainMessage(WHAT_MARK_STEP, step.trim());
        // A zero or negative delay still goes through the message queue, so the mark lands after
        // the current call returns rather than inside it.
        if (delayMS <= 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delayMS);
        }
        return this;
    }

    public void cancel() {
        // After cancel, direct marks still update the map, but notifyIfComplete returns early, so
        // the listener is not called again.
        cancelled = true;
        if (handler != null) {
            handler.removeMessages(WHAT_MARK_STEP);
        }
    }

    private void checkStep(String step) {
        if (step == null || step.trim().length() == 0) {
            throw new IllegalArgumentException("Step is empty.");
        }

        step = step.trim();
        if (strictSteps && !steps.containsKey(step)) {
            throw new IllegalArgumentException("No such step: " + step);
        }
    }

    private void notifyIfComplete() {
        if (cancelled) {
            return;
        }

        boolean complete = true;
        Set<Map.Entry<String, Boolean>> entrySet = steps.entrySet();
        for (Map.Entry<String, Boolean> entry : entrySet) {
            Boolean state = entry.getValue();
            // A single unmarked step ends the scan; for example, with steps a and b and only a
            // marked, complete stays false.
            if (state == null || !state) {
                complete = false;
                break;
            }
        }

        if (complete) {
            listener.onStepsMarked();
        }
    }

    public static class Builder {

        final Map<String, Boolean> steps = new HashMap<>();
        boolean strictSteps = true;
        OnStepsMarkedListener listener;

        public Builder setStrictSteps(boolean strictSteps) {
            this.strictSteps = strictSteps;
            return this;
        }

        public Builder setListener(OnStepsMarkedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder addStep(String step) {
            if (step == null || step.trim().length() == 0) {
                // A null, empty or whitespace-only name throws here; adding the same trimmed name
                // twice keeps a single unmarked entry.
                throw new NullPointerException("Step is empty.");
            }
            steps.put(step.trim(), null);
            return this;
        }

        public StepsMarker build() {
            // build requires a listener and at least one step; a missing one throws
            // IllegalStateException.
            if (listener == null) {
                throw new IllegalStateException("OnStepsMarkedListener has not been set.");
            }
            if (steps.isEmpty()) {
                throw new IllegalStateException("No steps added.");
            }
            return new StepsMarker(this);
        }

    }

    public interface OnStepsMarkedListener {

        void onStepsMarked();
    }

}
