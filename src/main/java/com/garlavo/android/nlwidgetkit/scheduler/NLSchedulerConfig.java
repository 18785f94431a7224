/*
 * Holds one scheduled task's settings, read from its Builder, plus the run state the scheduler
 * updates as the task runs. The scheduler calls recordRun before each run, which bumps the run
 * count and switches the next delay from the initial delay to the interval. isFinished then
 * compares that count with the maximum runs.
 */
package com.garlavo.android.nlwidgetkit.scheduler;

import android.os.SystemClock;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public class NLSchedulerConfig {

    private String tag;
    private volatile int runCount;
    private long nextDelay;
    private long startTime;

    private Builder builder;

    public NLSchedulerConfig(Builder builder) {
        this.builder = builder;
        tag = builder.tag;
        nextDelay = builder.delay;
    }

    public Runnable getRunnable() {
        Runnable r = this.builder.runnable;
        if (r instanceof NLSchedulerJob) {
            NLSchedulerJob schedulerJob = (NLSchedulerJob) r;
            schedulerJob.setMainThread(this.isMainThread());
            // runCount is already 1 on the first execution, because the scheduler calls recordRun
            // before getRunnable, so this flags exactly that run as first.
            schedulerJob.setFirstRun(runCount == 1);
        }
        return r;
    }

    /**
     * 记录一次 run。
     */
    public void recordRun() {
        runCount++;
        // From the first run on, the interval replaces the initial delay as the next delay.
        nextDelay = builder.interval;
        startTime = SystemClock.elapsedRealtime();
    }

    /**
     * 判断是否完成。
     *
     * @return true：完成
     */
    public boolean isFinished() {
        // With the Builder default of Integer.MAX_VALUE, this is true only after that many runs.
        return runCount >= getMaxRuns();
    }

    public boolean isMainThread() {
        return builder.isMainThread;
    }

    public int getDelay() {
        return builder.delay;
    }

    public int getInterval() {
        return builder.interval;
    }

    public int getMaxRuns() {
        return builder.maxRuns;
    }

    public boolean isKeepAlive() {
        return builder.keepAlive;
    }

    /**
     * 设置注册行为的 tag。
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTag() {
        return this.tag;
    }

    /**
     * 重置开始注册时间。
     */
    public void resetStartTime() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static class Builder {

        private Runnable runnable;
        /**
         * Milliseconds, since the scheduler passes it to Handler.postDelayed and with
         * TimeUnit.MILLISECONDS.
         */
        private int delay;
        private int interval;
        /**
         * Defaults: unlimited runs and keep-alive on. Delay and interval start at 0, which makes a
         * task run once with no delay.
         */
        private int maxRuns = Integer.MAX_VALUE;
        private boolean isMainThread;
        private boolean keepAlive = true;
        private String tag;

        public Builder(@NonNull Runnable task) {
            this.runnable = task;
        }

        public Builder setMainThread(boolean mainThread) {
            isMainThread = mainThread;
            return this;
        }

        public Builder setDelay(@IntRange(from = 0) int delay) {
            this.delay = delay;
            return this;
        }

        public Builder setInterval(@IntRange(from = 0) int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public NLSchedulerConfig build() {
            return new NLSchedulerConfig(this);
        }
    }
}
