package com.garlavo.toolkit.assist.task;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.garlavo.common.connection.exception.ConnectionException;
import com.garlavo.common.connection.exception.NotFoundException;
import com.garlavo.common.parser.exception.ParserException;

import java.util.concurrent.Executor;

/**
 * Background work of a screen or manager, bound to a {@link TaskContext}: {@link #execute()} asks
 * {@link #onPreExecute(boolean)}, runs {@link #doInBackground()} on the executor, then delivers
 * {@link #onPostExecute} or {@link #onError} on the main thread through the context (held while
 * it is paused, dropped once it is destroyed or the task is cancelled).
 */
public abstract class Task<Result> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final TaskContext context;
    private Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
    private volatile boolean running;
    private volatile boolean cancelled;

    public Task(TaskContext context) {
        this.context = context;
    }

    public final void setExecutor(Executor executor) {
        if (executor != null) {
            this.executor = executor;
        }
    }

    public final TaskContext getTaskContext() {
        return context;
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    /** Called on the caller's thread before the work starts; false skips this run. */
    protected boolean onPreExecute(boolean isRunning) {
        return true;
    }

    protected abstract Result doInBackground() throws Exception;

    /** The result, on the main thread. The flag is always false here (the task was not aborted). */
    protected void onPostExecute(Result result, boolean isAborted) {
    }

    protected void onError(TaskError error, boolean isAborted) {
    }

    /** Called when the task is cancelled, on the cancelling thread. */
    protected void onCancelled() {
    }

    /** Starts the work; a running task is not started twice. */
    public void execute() {
        if (running || !onPreExecute(false)) {
            return;
        }
        if (context != null && !context.add(this)) {
            return;
        }
        running = true;
        cancelled = false;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Result result = null;
                TaskError error = null;
                try {
                    result = doInBackground();
                } catch (NotFoundException e) {
                    error = TaskError.DATA_NOT_FOUND;
                } catch (ConnectionException e) {
                    error = TaskError.CONNECTION_ERROR;
                } catch (ParserException e) {
                    error = TaskError.DATA_PARSE_ERROR;
                } catch (Exception e) {
                    error = cancelled ? null : TaskError.UNKNOWN_ERROR;
                    if (error != null) {
                        e.printStackTrace();
                    }
                }
                post(result, error);
            }
        });
    }

    private void post(final Result result, final TaskError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                running = false;
                if (context != null) {
                    context.remove(Task.this);
                }
                if (cancelled) {
                    return;
                }
                Runnable delivery = new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (error != null) {
                            onError(error, false);
                        } else {
                            onPostExecute(result, false);
                        }
                    }
                };
                if (context != null) {
                    context.deliver(Task.this, delivery);
                } else {
                    delivery.run();
                }
            }
        });
    }

    /** Cancels the task: no result is delivered. */
    public void cancel() {
        if (!cancelled) {
            cancelled = true;
            onCancelled();
        }
    }

    /** Cancels the task and unbinds it from its context. */
    public void destroy() {
        cancel();
        if (context != null) {
            context.remove(this);
        }
    }
}
