/*
 * Runs scheduled tasks either on the main thread through a main-looper Handler or on a thread
 * pool, and keeps each job in a tag-to-list map so it can be cancelled later. schedule wraps the
 * task in a Runnable that records the run, executes it, and then either repeats or removes the
 * job. Repeating pool jobs are repeated by scheduleAtFixedRate, while repeating main-thread jobs
 * repost themselves. Map changes go through synchronized methods.
 */
package com.garlavo.android.nlwidgetkit.scheduler.delegates;

import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.garlavo.android.nlwidgetkit.helper.Utils;
import com.garlavo.android.nlwidgetkit.scheduler.INLScheduler;
import com.garlavo.android.nlwidgetkit.scheduler.NLSchedulerConfig;

import java.util.ArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class NLNativeSchedulerDelegate implements INLScheduler {

    private ScheduledThreadPoolExecutor executor;
    private ArrayMap<String, ArrayList<ScheduledJob>> jobsByTag;
    private Handler handler;

    public NLNativeSchedulerDelegate() {
        // Core count plus one threads, used only for jobs not bound to the main thread.
        executor = new ScheduledThreadPoolExecutor(Utils.getCoreCount() + 1);
        jobsByTag = new ArrayMap<>();
        // The Handler is bound to the main looper, so main-thread jobs run on the main thread
        // whichever thread builds this.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public NLSchedulerConfig schedule(@NonNull final NLSchedulerConfig config) {

        // Tagless configs all share this fixed tag, so cancelByTag on it cancels every one of them
        // together.
        if (TextUtils.isEmpty(config.getTag())) {
            config.setTag("default_scheduler_request_tag");
        }

        final Runnable r = new Runnable() {
            @Override
            public void run() {
                // Recorded before the task runs, so getRunnable sees runCount 1 on the first
                // execution and isFinished counts this run.
                config.recordRun();
                // execute
                config.getRunnable().run();
                // processing
                if (config.getInterval() > 0) {
                    // With maxRuns 3, after the third run runCount is 3 and isFinished is true, so
                    // the job is cancelled and no fourth run follows.
                    if (config.isFinished()) {
                        cancel(config);
                    } else if (config.isMainThread()) {
                        // 只处理主线程 of interval
                        handler.postDelayed(this, config.getInterval());
                    }
                } else {
                    // An interval of 0 means one run only, so the job is removed from the map
                    // right after it.
                    cancel(config);
                }
            }
        };

        ScheduledJob job;

        // There are four paths: repeating or once, on the main thread or the pool. Main-thread
        // jobs carry no future, so cancelling them relies on removing the Runnable from the
        // Handler.
        if (config.getInterval() > 0) {
            if (config.isMainThread()) {
                handler.postDelayed(r, config.getDelay());
                job = new ScheduledJob(config, r);
            } else {
                // The pool itself repeats the task every interval ms after the initial delay,
                // which is why the wrapper reposts only main-thread jobs.
                ScheduledFuture sf = executor.scheduleAtFixedRate(r, config.getDelay(), config.getInterval(), TimeUnit.MILLISECONDS);
                job = new ScheduledJob(config, r, sf);
            }
        } else {
            if (config.isMainThread()) {
                handler.postDelayed(r, config.getDelay());
                job = new ScheduledJob(config, r);
            } else {
                ScheduledFuture sf = executor.schedule(r, config.getDelay(), TimeUnit.MILLISECONDS);
                job = new ScheduledJob(config, r, sf);
            }
        }
        config.resetStartTime();
        // Registered under the tag, which may be the default one, so cancel and cancelByTag can
        // find it.
        addJob(config.getTag(), job);
        return config;
    }

    @Override
    public void cancel(@NonNull final NLSchedulerConfig config) {
        // The hook runs under the delegate lock inside removeJob. cancel(false) lets a pool run
        // that is already in progress finish.
        removeJob(config, new OnJobRemovingHook() {
            @Override
            public void onRemoving(ScheduledJob job) {
                if (job.isMainThread()) {
                    handler.removeCallbacks(job.getTask());
                } else {
                    job.getFuture().cancel(false);
                }
            }
        });
    }

    @Override
    public synchronized void cancelByTag(@NonNull String tag) {
        if (jobsByTag != null && jobsByTag.containsKey(tag)) {
            ArrayList<ScheduledJob> jobs = jobsByTag.get(tag);
            if (jobs == null) {
                return;
            }
            for (ScheduledJob job : jobs) {
                if (job == null) {
                    continue;
                }
                if (job.isMainThread()) {
                    handler.removeCallbacks(job.getTask());
                } else {
                    job.getFuture().cancel(false);
                }
            }
            jobsByTag.remove(tag);
        }
    }

    /**
     * Appends to the tag's list and creates it on first use, so several jobs can share one tag.
     */
    private synchronized void addJob(String tag, final ScheduledJob job) {
        if (jobsByTag == null) {
            return;
        }
        if (jobsByTag.containsKey(tag)) {
            jobsByTag.get(tag).add(job);
        } else {
            ArrayList<ScheduledJob> l = new ArrayList<>();
            l.add(job);
            jobsByTag.put(tag, l);
        }
    }

    /**
     * Matches by identity, not equality, so only the exact config object passed to schedule finds
     * its job. Its only caller is removeJob, which already holds the lock.
     */
    private ScheduledJob findJob(NLSchedulerConfig config) {
        if (jobsByTag == null) {
            return null;
        }
        if (jobsByTag.containsKey(config.getTag())) {
            for (ScheduledJob job : jobsByTag.get(config.getTag())) {
                if (job == null) {
                    continue;
                }
                if (job.getConfig() == config) {
                    return job;
                }
            }
        }
        return null;
    }

    private synchronized void removeJob(NLSchedulerConfig config, OnJobRemovingHook hook) {
        if (jobsByTag == null) {
            return;
        }
        if (jobsByTag.containsKey(config.getTag())) {
            ArrayList<ScheduledJob> l = jobsByTag.get(config.getTag());
            ScheduledJob job = findJob(config);
            if (job != null) {
                if (hook != null) {
                    hook.onRemoving(job);
                }
                l.remove(job);
            }
            if (l.isEmpty()) {
                jobsByTag.remove(config.getTag());
            }
        }
    }

    /**
     * Pairs a config with its wrapper Runnable and, for pool jobs, its future. The thread mode is
     * captured once, at construction.
     */
    private class ScheduledJob {

        private ScheduledFuture future;
        private Runnable task;
        private NLSchedulerConfig config;

        private boolean mainThread;
        private boolean keepAlive;

        ScheduledJob(NLSchedulerConfig config, Runnable r) {
            this(config, r, null);
        }

        ScheduledJob(NLSchedulerConfig config, Runnable r, ScheduledFuture f) {
            this.future = f;
            this.task = r;
            this.config = config;
            this.mainThread = config.isMainThread();
            this.keepAlive = config.isKeepAlive();
        }

        public ScheduledFuture getFuture() {
            return future;
        }

        public Runnable getTask() {
            return task;
        }

        public boolean isMainThread() {
            return mainThread;
        }

        public NLSchedulerConfig getConfig() {
            return config;
        }
    }

    private interface OnJobRemovingHook {
        void onRemoving(ScheduledJob job);
    }
}
