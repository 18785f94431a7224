/*
 * Forwards each lifecycle callback to a BaseFragmentDelegate, which also answers class lookups and
 * back handling, and ties a task context to the same lifecycle: reset on create, resumed after
 * start, paused before stop, destroyed before the delegate's destroy. Subclasses extend BaseTask
 * to run work bound to that context, and override onOrientationChanged to hear the delegate's
 * orientation reports.
 */
package com.garlavo.engine.ui.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.garlavo.toolkit.assist.task.Task;
import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the app's fragments, run through a {@link BaseFragmentDelegate} (status, task
 * context and orientation).
 */
public class BaseFragment extends Fragment implements BaseFragmentAware, BaseFragmentDelegate.BaseFragmentDelegateCallbacks {

    /**
     * The fragment is passed both as the fragment and as the callbacks that receive orientation
     * changes.
     */
    private final BaseFragmentDelegate delegate = new BaseFragmentDelegate(this, this);
    private final TaskContext taskContext = new TaskContext();

    public TaskContext getTaskContext() {
        return taskContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        delegate.onCreate(savedInstanceState);
        // Reset after the delegate's onCreate, giving the context a clean start each time the
        // fragment is created.
        taskContext.reset();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        delegate.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        delegate.onStart();
        taskContext.resume();
    }

    @Override
    public void onResume() {
        super.onResume();
        delegate.onResume();
    }

    @Override
    public void onPause() {
        delegate.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        // The context is paused before the delegate hears of the stop.
        taskContext.pause();
        delegate.onStop();
        super.onStop();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        delegate.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The delegate adds its own state to the same bundle after the framework's.
        delegate.onSaveState(outState);
    }

    @Override
    public void onDestroyView() {
        // The delegate runs before super so the fragment's view is still in place.
        delegate.onDestroyView();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Torn down first, before the delegate and the framework finish destroying the fragment.
        taskContext.destroy();
        delegate.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onOrientationChanged(int orientation, boolean isAfterChanged) {
    }

    @Override
    public <T> T findByClass(Class<T> cls) {
        return delegate.findByClass(cls);
    }

    @Override
    public boolean isBackHandled() {
        return delegate.isBackHandled();
    }

    /** Back inside the fragment: pops its own back stack, else closes its screen. */
    public void navigateBack() {
        FragmentManager children = getChildFragmentManager();
        // Child fragments come first: e.g. with two child entries, one is popped and the screen
        // stays; popBackStack runs asynchronously.
        if (children.getBackStackEntryCount() > 0) {
            children.popBackStack();
            return;
        }
        FragmentActivity activity = getActivity();
        // Null when the fragment is detached, in which case nothing happens.
        if (activity != null) {
            activity.finish();
        }
    }

    /** Runs the action on the main thread after the given delay in milliseconds. */
    public void postRunnable(long delayMillis, Runnable action) {
        // A new Handler is made for each call, so nothing here can cancel the action; it runs even
        // if the fragment is destroyed before the delay ends.
        new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }

    /** A task bound to the fragment's task context. */
    public abstract class BaseTask<Result> extends Task<Result> {
        public BaseTask() {
            super(BaseFragment.this.getTaskContext());
        }

        public BaseTask(TaskContext context) {
            super(context);
        }
    }
}
