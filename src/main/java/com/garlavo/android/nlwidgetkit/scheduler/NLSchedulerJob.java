package com.garlavo.android.nlwidgetkit.scheduler;

/**
 * A scheduled task that is told, before each run, whether it runs on the main thread and whether
 * this is its first run.
 */
public abstract class NLSchedulerJob implements Runnable {

    private volatile boolean mainThread;
    private volatile boolean firstRun;

    public void setMainThread(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public boolean isMainThread() {
        return mainThread;
    }

    public void setFirstRun(boolean firstRun) {
        this.firstRun = firstRun;
    }

    public boolean isFirstRun() {
        return firstRun;
    }
}
