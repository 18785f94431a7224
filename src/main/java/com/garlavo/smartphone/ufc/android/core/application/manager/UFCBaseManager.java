/*
 * Base class for the app's managers. It holds one SharedPreferences file that must be set up
 * before it is read, and it reaches the application's shared executor and TaskContext by casting
 * the Application. It also tracks an on/off flag driven by service create and destroy. The two
 * inner task classes use that executor and context by default, so manager work runs on the
 * application pool unless a caller passes others.
 */
package com.garlavo.smartphone.ufc.android.core.application.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.garlavo.engine.application.BaseManager;
import com.garlavo.smartphone.ufc.android.core.application.UFCBaseApplication;
import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;
import com.garlavo.toolkit.assist.task.impl.JobTask;

import java.util.concurrent.Executor;

public abstract class UFCBaseManager extends BaseManager {

    protected static final String DEFAULT_SHARED_PREFERENCES_FILE = "__app_settings";

    /**
     * Stays null until a setupSharedPreferences overload runs. Until then, getSharedPreferences
     * throws an exception.
     */
    private SharedPreferences mSharedPreferences;

    protected boolean isServiceOn;

    protected synchronized SharedPreferences setupSharedPreferences() {
        return setupSharedPreferences(DEFAULT_SHARED_PREFERENCES_FILE);
    }

    /**
     * Calling this again with a different name replaces the stored instance, so later reads go to
     * the new file. Setup and reads synchronize on the manager, so a read does not overlap a
     * replacement.
     */
    protected synchronized SharedPreferences setupSharedPreferences(String name) {
        mSharedPreferences = getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
        return mSharedPreferences;
    }

    protected synchronized SharedPreferences getSharedPreferences() {
        if (mSharedPreferences == null) {
            throw new IllegalStateException("setupSharedPreferences must be called first.");
        }
        return mSharedPreferences;
    }

    public final Executor getApplicationTaskExecutor() {
        // The cast assumes the app runs as a UFCBaseApplication; any other Application class makes
        // this throw ClassCastException.
        return ((UFCBaseApplication) getApplication()).getApplicationTaskExecutor();
    }

    public final TaskContext getApplicationTaskContext() {
        return ((UFCBaseApplication) getApplication()).getApplicationTaskContext();
    }

    /**
     * Sets the flag to true here; onServiceDestroy sets it back to false.
     */
    public void onServiceCreate() {
        isServiceOn = true;
    }

    public void onServiceDestroy() {
        isServiceOn = false;
    }

    /**
     * Returns true by default; subclasses may override it to report that they are not usable.
     */
    public boolean isValid() {
        return true;
    }

    protected abstract class BaseJobTask<Result> extends JobTask<Result> {
        /**
         * Non-static inner class, so this default constructor can call the enclosing manager's
         * getters. A task therefore needs a manager instance to be created.
         */
        public BaseJobTask() {
            this(getApplicationTaskContext(), getApplicationTaskExecutor());
        }

        public BaseJobTask(TaskContext context, Executor executor) {
            super(context);
            setExecutor(executor);
        }

        @Override
        protected boolean onPreExecute(boolean isJobAlreadyStarted) {
            return true;
        }
    }

    protected abstract class BaseTask<Result> extends Task<Result> {
        public BaseTask() {
            this(getApplicationTaskContext(), getApplicationTaskExecutor());
        }

        public BaseTask(TaskContext context, Executor executor) {
            super(context);
            setExecutor(executor);
        }

        @Override
        protected boolean onPreExecute(boolean isSerialCallback) {
            return true;
        }
    }
}
