/*
 * Builds tasks whose background step either returns "data" or throws NotFoundException. The
 * background step runs inline on the calling thread. Whatever reaches onPostExecute or onError is
 * recorded in one shared list. The single test steps one TaskContext through pause, resume and
 * destroy, and checks the list after each step.
 */
package com.garlavo.toolkit.assist.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garlavo.common.connection.exception.NotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A task's answer reaches its owner on the main thread: held while the owner's context is paused,
 * dropped once it is destroyed; a failure is reported by kind.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    /**
     * Every task the test makes shares this list, so its indexes follow the order in which answers
     * arrive.
     */
    private final List<Object> delivered = new ArrayList<>();

    private Task<String> task(TaskContext context, final boolean fail) {
        Task<String> task = new Task<String>(context) {
            @Override
            protected String doInBackground() throws Exception {
                if (fail) {
                    throw new NotFoundException("none");
                }
                return "data";
            }

            @Override
            protected void onPostExecute(String result, boolean isAborted) {
                delivered.add(result);
            }

            @Override
            protected void onError(TaskError error, boolean isAborted) {
                delivered.add(error);
            }
        };
        // Runnable::run makes doInBackground run on the calling thread, so only the main-looper
        // delivery is left to pump.
        task.setExecutor(Runnable::run);
        return task;
    }

    @Test
    public void deliversThroughTheContext() {
        TaskContext context = new TaskContext();
        context.pause();
        task(context, false).execute();
        // The context was paused before execute, so the answer is held and idling the looper
        // leaves the list empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, delivered.size());
        context.resume();
        // resume alone delivers the held answer, with no further idling of the looper.
        assertEquals("data", delivered.get(0));

        task(context, true).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The thrown NotFoundException reaches onError as DATA_NOT_FOUND, at index 1.
        assertEquals(TaskError.DATA_NOT_FOUND, delivered.get(1));

        context.pause();
        task(context, false).execute();
        shadowOf(Looper.getMainLooper()).idle();
        // The context is destroyed while the third answer is still held, so the resume after it
        // delivers nothing and the count stays at 2.
        context.destroy();
        context.resume();
        assertEquals(2, delivered.size());
    }
}
