package com.garlavo.engine.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the phone screens (with an action bar): onCreateActivity then onInitialize after
 * onCreate, onPostCreateActivity after onPostCreate, onDestroyActivity before onDestroy; a task
 * context that lives with the screen.
 */
public class BaseActionBarActivity extends AppCompatActivity implements CommonActivityAware {

    private final TaskContext taskContext = new TaskContext();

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
    protected void onDestroy() {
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
