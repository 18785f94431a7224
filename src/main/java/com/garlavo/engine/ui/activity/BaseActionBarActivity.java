package com.garlavo.engine.ui.activity;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the phone screens (with an action bar): onCreateActivity then onInitialize after
 * onCreate, onPostCreateActivity after onPostCreate, onDestroyActivity before onDestroy; a task
 * context that lives with the screen; actions that change fragments wait until the screen is in
 * the foreground.
 */
public class BaseActionBarActivity extends AppCompatActivity implements CommonActivityAware {

    private final TaskContext taskContext = new TaskContext();
    private final SparseArray<Runnable> pendingActions = new SparseArray<>();
    private boolean foreground;

    public TaskContext getTaskContext() {
        return taskContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
        onInitialize(savedInstanceState);
    }

    public void onCreateActivity(Bundle savedInstanceState) {
    }

    public void onInitialize(Bundle savedInstanceState) {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onPostCreateActivity(savedInstanceState);
    }

    public void onPostCreateActivity(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        taskContext.resume();
    }

    @Override
    protected void onStop() {
        taskContext.pause();
        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        foreground = true;
        while (foreground && pendingActions.size() > 0) {
            Runnable action = pendingActions.valueAt(0);
            pendingActions.removeAt(0);
            action.run();
        }
    }

    @Override
    protected void onPause() {
        foreground = false;
        super.onPause();
    }

    /** Whether the screen is resumed (fragment transactions and dialogs may run now). */
    public boolean e() {
        return foreground;
    }

    /**
     * Runs the action now when the screen is resumed, else when it is resumed again; a waiting
     * action is replaced by a later one with the same id.
     */
    public void a(int id, Runnable action) {
        if (foreground) {
            action.run();
        } else {
            pendingActions.put(id, action);
        }
    }

    @Override
    protected void onDestroy() {
        pendingActions.clear();
        onDestroyActivity();
        taskContext.destroy();
        super.onDestroy();
    }

    public void onDestroyActivity() {
    }

    @Override
    public <T> T findByClass(Class<T> cls) {
        return cls.isInstance(this) ? cls.cast(this) : null;
    }
}
