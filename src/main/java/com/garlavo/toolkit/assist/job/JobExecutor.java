package com.garlavo.toolkit.assist.job;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the jobs of one task: foreground jobs are posted to the main thread, background jobs run on
 * the calling thread ({@link #execute}) or on a pool thread ({@link #submit}). Once cancelled,
 * every running job is cancelled and every wait ends with a {@link JobInterruptedException}.
 */
public class JobExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<Job> running = new LinkedHashSet<Job>();
    private volatile boolean cancelled;

    /** Runs the job and waits until it is finished. */
    public <T extends Job> T execute(T job) throws JobInterruptedException {
        submit(job);
        return await(job);
    }

    /** Starts the job without waiting for it. */
    public <T extends Job> T submit(final T job) throws JobInterruptedException {
        checkCancelled();
        job.reset();
        synchronized (running) {
            checkCancelled();
            running.add(job);
        }
        Runnable start = new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    job.start();
                }
            }
        };
        if (job.runsInForeground()) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                start.run();
            } else {
                mainHandler.post(start);
            }
        } else {
            POOL.execute(start);
        }
        return job;
    }

    /** Waits until a submitted job is finished. */
    public <T extends Job> T await(T job) throws JobInterruptedException {
        try {
            job.await();
        } finally {
            synchronized (running) {
                running.remove(job);
            }
        }
        checkCancelled();
        return job;
    }

    public Job executeForeground(Job.ForegroundJob job) throws JobInterruptedException {
        return execute(job);
    }

    public Job executeBackground(Job.BackgroundJob job) throws JobInterruptedException {
        return execute(job);
    }

    public boolean isCancelled() {
        return cancelled;
    }

    /** Cancels the running jobs; later calls throw {@link JobInterruptedException}. */
    public void cancel() {
        cancelled = true;
        Job[] jobs;
        synchronized (running) {
            jobs = running.toArray(new Job[running.size()]);
        }
        for (Job job : jobs) {
            job.cancel();
        }
    }

    private void checkCancelled() throws JobInterruptedException {
        if (cancelled) {
            throw new JobInterruptedException();
        }
    }
}
