/*
 * Runs a job that reports itself waiting through JobExecutor on a separate thread. The test thread
 * then either finishes the job or cancels the executor, and checks what execute returned or threw.
 * Work posted to the main looper runs only when the test idles it, so idleUntil pumps the looper
 * while polling for onStart. The job's started and cancelled flags are the only state the two
 * threads share, besides the outcome reference.
 */
package com.garlavo.toolkit.assist.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A waiting foreground job holds the executing thread until it is finished; cancelling the
 * executor ends the wait with JobInterruptedException and cancels the job.
 */
@RunWith(RobolectricTestRunner.class)
public class JobExecutorTest {

    static class AskJob extends Job.ForegroundJob {
        /**
         * Both flags are volatile because they are written on the thread that runs the job and
         * read by the test thread.
         */
        volatile boolean started;
        volatile boolean cancelled;

        @Override
        protected Status onStart() {
            started = true;
            // Returning WAITING rather than a finished status is what keeps execute blocked.
            return Status.WAITING;
        }

        @Override
        protected void onCancel() {
            cancelled = true;
        }
    }

    /**
     * Only JobInterruptedException is caught, and outcome holds either the job result or that
     * exception, so the test can tell the two ends apart.
     */
    private static Thread run(final JobExecutor executor, final AskJob job, final AtomicReference<Object> outcome) {
        Thread t = new Thread(() -> {
            try {
                outcome.set(executor.execute(job).getJobResult());
            } catch (JobInterruptedException e) {
                outcome.set(e);
            }
        });
        t.start();
        return t;
    }

    private static void idleUntil(AskJob job) throws InterruptedException {
        // Gives up after 200 rounds of 10 ms, about 2 s; the caller's check on started then fails
        // instead of hanging.
        for (int i = 0; i < 200 && !job.started; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void waitsForTheJobToFinish() throws Exception {
        AskJob job = new AskJob();
        AtomicReference<Object> outcome = new AtomicReference<>();
        Thread t = run(new JobExecutor(), job, outcome);
        idleUntil(job);
        assertTrue(job.started);
        // The result is set before finishJob, so getJobResult gives -1 once the wait ends.
        job.setJobResult(-1);
        job.finishJob();
        // With a 2 s limit, a wait that never ends leaves outcome null, and the assertion fails
        // instead of hanging.
        t.join(2000);
        assertEquals(-1, outcome.get());
    }

    @Test
    public void cancellingInterruptsTheWait() throws Exception {
        AskJob job = new AskJob();
        AtomicReference<Object> outcome = new AtomicReference<>();
        JobExecutor executor = new JobExecutor();
        Thread t = run(executor, job, outcome);
        idleUntil(job);
        executor.cancel();
        t.join(2000);
        assertTrue(outcome.get() instanceof JobInterruptedException);
        assertTrue(job.cancelled);
    }
}
