package com.garlavo.engine.ui.activity;

import android.os.Bundle;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of a splash screen: the subclass calls {@link #notifyLaunchCompleted(boolean)} when its
 * launch steps are done; {@link #onLaunchCompleted()} then runs (on the main thread, after
 * onCreate has returned) and finishes the screen by default.
 */
public class BaseLaunchActivity extends CommonActivity {

    private boolean launchCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @param immediately true to run onLaunchCompleted now, false to post it to the main thread
     */
    public void notifyLaunchCompleted(boolean immediately) {
        if (launchCompleted || isFinishing()) {
            return;
        }
        launchCompleted = true;
        if (immediately) {
            onLaunchCompleted();
        } else {
            getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        onLaunchCompleted();
                    }
                }
            });
        }
    }

    public void onLaunchCompleted() {
        finish();
    }

    /** A task bound to the screen's task context. */
    public abstract class BaseTask<Result> extends Task<Result> {
        public BaseTask() {
            super(BaseLaunchActivity.this.getTaskContext());
        }

        public BaseTask(TaskContext context) {
            super(context);
        }
    }
}
