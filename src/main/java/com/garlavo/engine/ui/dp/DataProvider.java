/*
 * Gives loading tasks the screen's context and task context, and turns each task's result or error
 * into a DataProviderCallback call.
 */
package com.garlavo.engine.ui.dp;

import android.content.Context;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.TaskError;

/**
 * Loads data for a screen in tasks bound to the screen's task context and hands it to a
 * {@link DataProviderCallback}.
 */
public class DataProvider {

    private final Context context;
    private final TaskContext taskContext;

    public DataProvider(Context context, TaskContext taskContext) {
        this.context = context;
        this.taskContext = taskContext;
    }

    public Context getContext() {
        return context;
    }

    public TaskContext getTaskContext() {
        return taskContext;
    }

    /** A loading task: its result or error goes to the callback. */
    public abstract class BaseTask<Result> extends Task<Result> {

        private final DataProviderCallback<Result> callback;

        public BaseTask(DataProviderCallback<Result> callback) {
            // Uses the enclosing provider's task context, so the task follows that screen's
            // lifecycle.
            super(taskContext);
            this.callback = callback;
        }

        public boolean isTaskRunning() {
            return isRunning();
        }

        @Override
        protected void onPostExecute(Result result, boolean isAborted) {
            if (callback != null) {
                // A fresh status: not refreshing, not from cache, not unmodified, no error;
                // isAborted is not consulted, and a null callback drops the result.
                callback.onDataLoaded(result, new DataProviderStatus());
            }
        }

        @Override
        protected void onError(TaskError error, boolean isAborted) {
            if (callback != null) {
                DataProviderStatus status = new DataProviderStatus();
                // Maps by enum name, e.g. TaskError CONNECTION_ERROR becomes
                // Error.CONNECTION_ERROR; a name with no matching Error makes valueOf throw
                // IllegalArgumentException.
                status.setError(DataProviderStatus.Error.valueOf(error.name()));
                callback.onDataError(status);
            }
        }
    }
}
