package com.garlavo.engine.ui.activity;

import androidx.fragment.app.FragmentActivity;

import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the app's plain screens (launch dispatchers, splash): a task context that lives
 * with the screen (results held while it is stopped) and class lookup for its fragments.
 */
public class CommonActivity extends FragmentActivity implements CommonActivityAware {

    private final TaskContext taskContext = new TaskContext();
    private boolean stopped;

    public TaskContext getTaskContext() {
        return taskContext;
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
        taskContext.resume();
    }

    @Override
    protected void onStop() {
        taskContext.pause();
        stopped = true;
        super.onStop();
    }

    /** Whether the screen is stopped (no longer visible); dialogs are not shown then. */
    public boolean isStopped() {
        return stopped;
    }

    @Override
    protected void onDestroy() {
        taskContext.destroy();
        super.onDestroy();
    }

    @Override
    public <T> T findByClass(Class<T> cls) {
        return cls.isInstance(this) ? cls.cast(this) : null;
    }
}
