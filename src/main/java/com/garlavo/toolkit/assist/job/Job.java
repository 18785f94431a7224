package com.garlavo.toolkit.assist.job;

/**
 * A step run by a {@link JobExecutor}: a {@link ForegroundJob} runs on the main thread, a
 * {@link BackgroundJob} on the executing task's thread. {@link #onStart()} returns
 * {@link Status#FINISHED} when the job is done, or {@link Status#WAITING} when it finishes later
 * through {@link #finishJob()} (e.g. after the user answers a dialog). The job result is an
 * int set by the job; the launch code uses -1 for success.
 */
public abstract class Job {

    public enum Status {
        WAITING, FINISHED
    }

    private final Object lock = new Object();
    private volatile int jobResult;
    private boolean finished;
    private boolean cancelled;

    protected abstract Status onStart() throws InterruptedException;

    /** Called when the executing task is cancelled while the job runs or waits. */
    protected void onCancel() {
    }

    public final void setJobResult(int result) {
        jobResult = result;
    }

    public final int getJobResult() {
        return jobResult;
    }

    /** Ends a job that returned {@link Status#WAITING}. */
    public final void finishJob() {
        synchronized (lock) {
            finished = true;
            lock.notifyAll();
        }
    }

    public final boolean isFinished() {
        synchronized (lock) {
            return finished;
        }
    }

    abstract boolean runsInForeground();

    final void reset() {
        synchronized (lock) {
            finished = false;
            cancelled = false;
        }
    }

    /** Runs onStart on the current thread; a FINISHED status ends the job at once. */
    final void start() {
        Status status;
        try {
            status = onStart();
        } catch (InterruptedException e) {
            status = Status.FINISHED;
        } catch (RuntimeException e) {
            finishJob();
            throw e;
        }
        if (status != Status.WAITING) {
            finishJob();
        }
    }

    /** Waits until the job is finished or cancelled. */
    final void await() throws JobInterruptedException {
        synchronized (lock) {
            while (!finished) {
                if (cancelled) {
                    throw new JobInterruptedException();
                }
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    throw new JobInterruptedException();
                }
            }
        }
    }

    final void cancel() {
        boolean call;
        synchronized (lock) {
            call = !finished && !cancelled;
            cancelled = true;
            lock.notifyAll();
        }
        if (call) {
            onCancel();
        }
    }

    /** A job run on the main thread. */
    public abstract static class ForegroundJob extends Job {
        @Override
        final boolean runsInForeground() {
            return true;
        }
    }

    /** A job run off the main thread. */
    public abstract static class BackgroundJob extends Job {
        @Override
        final boolean runsInForeground() {
            return false;
        }
    }
}
