/*
 * Drives a repeating tick callback on an Android Handler and supports start, pause, resume and
 * stop. A state field (init, running, paused, stopped) decides what start does: from init or
 * stopped it schedules a fresh first tick, and otherwise it resumes. nextTime holds an absolute
 * uptime while running but a remaining delay while paused, and pause and resume convert between
 * the two. Each delivered tick queues the next one a period later and then calls the listener with
 * a running count.
 */
package com.garlavo.android.tracking.qos;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.garlavo.android.tracking.core.tracker.NLTrackerLog;

class QoSTimer {

    private final TimerHandler handler;
    private final EventsListener listener;

    private long period;
    private int state = STATE_INIT;
    private int tickCount = 0;
    private long nextTime = -1;

    public QoSTimer(EventsListener listener, long timePeriodMS) {
        this.listener = listener;
        // The no-argument Handler binds to the Looper of the constructing thread, so the timer
        // must be built on a thread that has one, and ticks arrive on that thread.
        this.handler = new TimerHandler();
        setPeriod(timePeriodMS);
    }

    public void start() {
        scheduleStart(this.period);
    }

    private void scheduleStart(long delay) {
        if (!hasValidPeriod()) {
            return;
        }
        if (state != STATE_INIT && state != STATE_STOPPED) {
            resume();
        } else {
            state = STATE_RUNNING;
            nextTime = SystemClock.uptimeMillis() + period;
            handler.scheduleTick(delay);
            NLTrackerLog.debug("QoS_Timer", "Timer be started! period: " + period + " ms");
        }
    }

    public void pause() {
        if (hasValidPeriod() && nextTime > 0 && state == STATE_RUNNING) {
            state = STATE_PAUSED;
            nextTime = nextTime - SystemClock.uptimeMillis();
            // Less than a second left counts as none: 700 ms remaining becomes 0, so the next
            // resume ticks at once.
            if (nextTime < 0 || nextTime < 1000) nextTime = 0;
            handler.cancel();
            NLTrackerLog.debug("QoS_Timer", "Timer pause.");
        }
    }

    /** Stops the ticks; a later start begins a new count of the period. */
    public void stop() {
        state = STATE_STOPPED;
        nextTime = -1;
        handler.cancel();
    }

    /** Stops for good: no tick is left queued. */
    public void release() {
        stop();
    }

    /** Back to the state of a new timer (neither running nor paused). */
    public void initState() {
        stop();
        state = STATE_INIT;
    }

    public boolean isPaused() {
        return state == STATE_PAUSED;
    }

    public void setPeriod(long timePeriodMS) {
        if (timePeriodMS <= 0) {
            NLTrackerLog.error("QoS_Timer", "period time is less or equal 0!");
        }
        // Values up to 1000 are taken as seconds, so 5 becomes 5000 ms and 1000 becomes 1000000
        // ms. A zero or negative period stays non-positive, so hasValidPeriod fails and start,
        // pause and resume do nothing.
        this.period = timePeriodMS <= 1000 ? (timePeriodMS * 1000) : timePeriodMS;
    }

    public boolean isRunning() {
        return hasValidPeriod() && (state != STATE_INIT && state != STATE_STOPPED);
    }

    private void resume() {
        if (hasValidPeriod() && nextTime >= 0) {
            // When paused, nextTime already holds the remaining delay; when running, the delay is
            // the time left until the stored uptime, clamped so a time already past fires at once.
            long delay = state == STATE_PAUSED ? nextTime : Math.max(0, nextTime - SystemClock.uptimeMillis());
            state = STATE_RUNNING;
            nextTime = SystemClock.uptimeMillis() + delay;
            handler.scheduleTick(delay);
            NLTrackerLog.debug("QoS_Timer", "Timer resume ,next timer will be " + delay + " ms later.");
        }
    }

    private boolean hasValidPeriod() {
        return period > 0;
    }

    @SuppressLint("HandlerLeak")
    private class TimerHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            // The next tick is queued before the listener runs, so ticks stay one period apart
            // however long onTick takes.
            sendEmptyMessageDelayed(MSG_TICK, period);
            nextTime = SystemClock.uptimeMillis() + period;
            if (isRunning()) {
                // tickCount starts at 0, and neither stop nor initState resets it.
                listener.onTick(tickCount++);
            } else {
                NLTrackerLog.debug("QoS_Timer", "Timer exit.");
            }
        }

        public void scheduleTick(long delay) {
            // Clearing first keeps at most one tick queued, so repeated start or resume calls
            // cannot double the tick rate.
            removePending();
            sendEmptyMessageDelayed(MSG_TICK, delay);
        }

        public void cancel() {
            removePending();
        }

        private void removePending() {
            removeMessages(MSG_TICK);
        }
    }

    public interface EventsListener {
        void onTick(int tickCount);
    }

    private static final int STATE_INIT = 0;
    private static final int STATE_RUNNING = 1;
    private static final int STATE_PAUSED = 2;
    private static final int STATE_STOPPED = 3;

    private static final int MSG_TICK = 1;
}
