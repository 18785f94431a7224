package com.garlavo.engine.ui.activity;

import android.os.Bundle;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the TV screens: onCreateActivity/onActivityCreated after onCreate,
 * onActivityDestroyed/onDestroyActivity before onDestroy, whether the screen is resumed, and a
 * task context that lives with the screen.
 */
public class BaseActivity extends CommonActivity {

    private boolean activityResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
        onActivityCreated(savedInstanceState);
    }

    public void onCreateActivity(Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityResumed = true;
    }

    @Override
    protected void onPause() {
        activityResumed = false;
        super.onPause();
    }

    public boolean isActivityResumed() {
        return activityResumed;
    }

    @Override
    protected void onDestroy() {
        onActivityDestroyed();
        onDestroyActivity();
        super.onDestroy();
    }

    public void onActivityDestroyed() {
    }

    public void onDestroyActivity() {
    }

    /** A task bound to the screen's task context. */
    public abstract class BaseTask<Result> extends Task<Result> {
        public BaseTask() {
            super(BaseActivity.this.getTaskContext());
        }

        public BaseTask(TaskContext context) {
            super(context);
        }
    }
}
