package com.garlavo.engine.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import androidx.appcompat.app.AppCompatActivity;

import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the phone screens (with an action bar): onCreateActivity (the screen's base sets
 * its layout), then the screens' own create hooks, after onCreate; onPostCreateActivity after
 * onPostCreate; the stop hooks before onStop; the release hooks then onDestroyActivity before
 * onDestroy. The hooks of one step stand under the several names the screens override. A task
 * context lives with the screen; posted actions run on the main thread while the screen is
 * resumed, and wait for it otherwise.
 */
public class BaseActionBarActivity extends AppCompatActivity implements CommonActivityAware {

    private final TaskContext taskContext = new TaskContext();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> pendingActions = new SparseArray<>();
    private boolean foreground;
    private boolean destroyed;

    public TaskContext getTaskContext() {
        return taskContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onCreateActivity(savedInstanceState);
        onActivityCreate(savedInstanceState);
        initActivity(savedInstanceState);
        onCreate2(savedInstanceState);
        onCreate3(savedInstanceState);
        initComponent(savedInstanceState);
        onInitialize(savedInstanceState);
    }

    public void onCreateActivity(Bundle savedInstanceState) {
    }

    public void onActivityCreate(Bundle savedInstanceState) {
    }

    public void initActivity(Bundle savedInstanceState) {
    }

    public void onCreate2(Bundle savedInstanceState) {
    }

    public void onCreate3(Bundle savedInstanceState) {
    }

    public void initComponent(Bundle savedInstanceState) {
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
    protected void onPostResume() {
        super.onPostResume();
        foreground = true;
        handler.post(runPendingActions);
    }

    @Override
    protected void onPause() {
        foreground = false;
        super.onPause();
    }

    /** Whether the screen is resumed (fragment transactions and dialogs may run now). */
    public boolean isActive() {
        return foreground;
    }

    public boolean isActivityDestroyed() {
        return destroyed;
    }

    /**
     * Runs the action on the main thread once the screen is resumed (at once if it is); a waiting
     * action is replaced by a later one with the same id.
     */
    public void postAction(int id, Runnable action) {
        pendingActions.put(id, action);
        if (foreground) {
            handler.post(runPendingActions);
        }
    }

    public void postDelayed(int delayMillis, Runnable action) {
        handler.postDelayed(action, delayMillis);
    }

    private final Runnable runPendingActions = new Runnable() {
        @Override
        public void run() {
            while (foreground && pendingActions.size() > 0) {
                Runnable action = pendingActions.valueAt(0);
                pendingActions.removeAt(0);
                action.run();
            }
        }
    };

    @Override
    protected void onStop() {
        onStop7();
        onStop8();
        onPageStop();
        taskContext.pause();
        super.onStop();
    }

    public void onStop7() {
    }

    public void onStop8() {
    }

    public void onPageStop() {
    }

    @Override
    protected void onDestroy() {
        destroyed = true;
        onActivityDestroy();
        releaseActivity();
        onDestroyActivity();
        handler.removeCallbacksAndMessages(null);
        pendingActions.clear();
        taskContext.destroy();
        super.onDestroy();
    }

    public void onActivityDestroy() {
    }

    public void releaseActivity() {
    }

    public void onDestroyActivity() {
    }

    @Override
    public <T> T findByClass(Class<T> cls) {
        return cls.isInstance(this) ? cls.cast(this) : null;
    }
}
