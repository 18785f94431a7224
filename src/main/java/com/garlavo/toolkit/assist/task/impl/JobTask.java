package com.garlavo.toolkit.assist.task.impl;

import com.garlavo.toolkit.assist.job.JobExecutor;
import com.garlavo.toolkit.assist.job.JobInterruptedException;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * A task whose background work is a sequence of jobs run by a {@link JobExecutor}; cancelling the
 * task cancels the running job.
 */
public abstract class JobTask<Result> extends Task<Result> {

    private volatile JobExecutor jobExecutor;

    public JobTask(TaskContext context) {
        super(context);
    }

    protected abstract Result doInBackground(JobExecutor executor) throws JobInterruptedException;

    @Override
    protected final Result doInBackground() throws Exception {
        JobExecutor executor = new JobExecutor();
        jobExecutor = executor;
        if (isCancelled()) {
            executor.cancel();
        }
        return doInBackground(executor);
    }

    @Override
    protected void onCancelled() {
        JobExecutor executor = jobExecutor;
        if (executor != null) {
            executor.cancel();
        }
    }
}
