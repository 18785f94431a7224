package com.garlavo.toolkit.assist.job;

/**
 * Thrown by a {@link JobExecutor} when its task is cancelled while a job runs or is awaited.
 */
public class JobInterruptedException extends Exception {

    private static final long serialVersionUID = 1L;

    public JobInterruptedException() {
        super("Job interrupted.");
    }
}
