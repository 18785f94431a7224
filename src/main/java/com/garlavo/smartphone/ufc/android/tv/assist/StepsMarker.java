/*
 * Waits until every named step has been marked, then calls a listener. A Builder collects the
 * listener and the step names, each with an unset state. mark sets a step at once and postMark
 * sets it later through a Handler; after each set, the whole map is checked. destroy drops pending
 * posted marks and stops further listener calls.
 */
package com.garlavo.smartphone.ufc.android.tv.assist;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

public class StepsMarker
{
    private static final int MESSAGE_MARK = 1;

    private final Map<String, Boolean> mSteps;
    private final boolean mStrict;
    private final OnStepsMarkedListener mOnStepsMarkedListener;

    private Handler mHandler;
    private boolean mDestroyed;

    private StepsMarker(Builder builder)
    {
        // The marker keeps the builder's own map, not a copy, so steps added to that builder after
        // build also count for this marker.
        mSteps = builder.mSteps;
        mStrict = builder.mStrict;
        mOnStepsMarkedListener = builder.mOnStepsMarkedListener;
    }

    public StepsMarker mark(String step) throws IllegalArgumentException
    {
        checkStep(step);
        // In non-strict mode an unknown step is added here already marked, so it never holds up
        // the listener.
        mSteps.put(step.trim(), true);
        // Once all steps are set, the listener fires on every later mark, not only the first time.
        checkStates();
        return this;
    }

    public StepsMarker postMark(String step, long delay)
    {
        checkStep(step);
        if (mHandler == null)
        {
            // The Handler is created on the first postMark without an explicit Looper, so it binds
            // to the calling thread's looper; that thread must have one, and the marks are applied
            // there.
            mHandler = new Handler(new Handler.Callback()
            {
                @Override
                public boolean handleMessage(Message msg)
                {
                    boolean handled = msg.what == MESSAGE_MARK;
                    if (handled)
                    {
                        mSteps.put((String) msg.obj, true);
                        checkStates();
                    }
                    return handled;
                }
            });
        }

        Message message = mHandler.obtainMessage(MESSAGE_MARK, step.trim());
        // Even with no delay, the mark goes through the message queue and is applied later by the
        // handler, not during this call.
        if (delay <= 0)
        {
            mHandler.sendMessage(message);
        }
        else
        {
            mHandler.sendMessageDelayed(message, delay);
        }
        return this;
    }

    public void destroy()
    {
        mDestroyed = true;
        if (mHandler != null)
        {
            // This drops posted marks not yet delivered; direct mark calls still update the map
            // but no longer reach the listener.
            mHandler.removeMessages(MESSAGE_MARK);
        }
    }

    private void checkStep(String step) throws IllegalArgumentException
    {
        if (step == null || (step = step.trim()).length() == 0)
        {
            throw new IllegalArgumentException("Step is empty.");
        }

        if (mStrict && !mSteps.containsKey(step))
        {
            throw new IllegalArgumentException("No such step: " + step);
        }
    }

    private void checkStates()
    {
        if (!mDestroyed)
        {
            for (Map.Entry<String, Boolean> entry : mSteps.entrySet())
            {
                Boolean state = entry.getValue();
                // Steps added by the Builder hold null until marked, so null counts as unmarked.
                if (state == null || !state)
                {
                    return;
                }
            }

            mOnStepsMarkedListener.onStepsMarked();
        }
    }

    public interface OnStepsMarkedListener
    {
        void onStepsMarked();
    }

    public static class Builder
    {
        final Map<String, Boolean> mSteps = new HashMap<>();
        boolean mStrict = true;
        OnStepsMarkedListener mOnStepsMarkedListener;

        public Builder setStrict(boolean strict)
        {
            mStrict = strict;
            return this;
        }

        public Builder setListener(OnStepsMarkedListener listener) throws NullPointerException
        {
            mOnStepsMarkedListener = listener;
            return this;
        }

        public Builder add(String step) throws NullPointerException
        {
            if (step == null || (step = step.trim()).length() == 0)
            {
                throw new NullPointerException("Step is empty.");
            }
            mSteps.put(step, null);
            return this;
        }

        public Builder add(String... steps) throws NullPointerException
        {
            if (steps == null || steps.length == 0)
            {
                throw new NullPointerException("Steps are empty.");
            }

            // Unlike the single-name add, these names are stored as given, without trimming or an
            // emptiness check; a repeated name leaves one entry.
            for (String step : steps)
            {
                mSteps.put(step, null);
            }
            return this;
        }

        public StepsMarker build() throws IllegalStateException
        {
            if (mOnStepsMarkedListener == null)
            {
                throw new IllegalStateException("OnStepsMarkedListener has not been set.");
            }

            if (mSteps.isEmpty())
            {
                throw new IllegalStateException("No steps added.");
            }

            return new StepsMarker(this);
        }
    }
}
