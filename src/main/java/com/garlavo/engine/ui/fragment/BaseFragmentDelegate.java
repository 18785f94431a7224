/*
 * Holds the lifecycle logic that a fragment forwards to it. Each lifecycle callback sets a status
 * code on a StatusHelper and drives a TaskContext: the context is reset on create, resumed on
 * resume or when the fragment becomes visible, paused on stop or when it is hidden, and destroyed
 * on destroy. Callers can queue work for a status through runWhenStatus. Orientation is reported
 * to the optional callbacks once when the activity is created, and again only when a configuration
 * change brings a different value.
 */
package com.garlavo.engine.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.garlavo.engine.ui.assist.StatusHelper;
import com.garlavo.toolkit.assist.task.TaskContext;

public class BaseFragmentDelegate implements BaseFragmentAware {

    protected final Fragment fragment;

    private final StatusHelper statusHelper;

    private final TaskContext taskContext;

    private final BaseFragmentDelegateCallbacks callbacks;

    /**
     * Last orientation passed to the callbacks; it is 0 until onActivityCreated records the
     * current configuration value.
     */
    private int orientation;

    public BaseFragmentDelegate(Fragment fragment, BaseFragmentDelegateCallbacks callbacks) {
        this.fragment = fragment;
        this.callbacks = callbacks;
        statusHelper = new StatusHelper();
        taskContext = new TaskContext();
    }

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
        statusHelper.setStatus(1);
        // Resets the task context at creation, before onResume or setVisibleToUser can resume it.
        taskContext.reset();
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        notifyOrientationChanged(fragment.getResources().getConfiguration().orientation, false);
    }

    public void onStart() {
        statusHelper.setStatus(2);
    }

    public void onStop() {
        statusHelper.setStatus(3);
        taskContext.pause();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        notifyOrientationChanged(newConfig.orientation, true);
    }

    /**
     * Lets the host pause or resume tasks on visibility alone, without waiting for onStop or
     * onResume.
     */
    public void setVisibleToUser(boolean isVisibleToUser) {
        if (isVisibleToUser) {
            taskContext.resume();
        } else {
            taskContext.pause();
        }
    }

    public void onSaveState(Bundle outState) {
    }

    public void onResume() {
        statusHelper.setStatus(2);
        taskContext.resume();
    }

    public void onPause() {
        statusHelper.setStatus(1);
    }

    public void onDestroyView() {
    }

    public void onDetach() {
    }

    public void onDestroy() {
        statusHelper.setStatus(0);
        taskContext.destroy();
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    @Override
    public <T> T findByClass(Class<T> cls) {
        // Returns the fragment itself when it is an instance of cls. For example,
        // findByClass(Fragment.class) yields the fragment, while an unrelated interface yields
        // null. The unchecked cast is guarded by the isAssignableFrom test.
        return cls.isAssignableFrom(fragment.getClass()) ? (T) fragment : null;
    }

    public boolean isStatusReady() {
        return statusHelper.isReady();
    }

    public void runWhenStatus(int status, Runnable action) {
        statusHelper.runOnStatus(status, action);
    }

    protected void notifyOrientationChanged(int orientation, boolean force) {
        // Unforced calls always store the value and notify. Forced calls, made on configuration
        // changes, notify only when the orientation differs from the stored one, so a change that
        // keeps the orientation, such as a locale change, stays silent.
        if (!force || this.orientation != orientation) {
            this.orientation = orientation;
            if (callbacks != null) {
                callbacks.onOrientationChanged(orientation, force);
            }
        }
    }

    /**
     * Callback interface for orientation changes.
     */
    public interface BaseFragmentDelegateCallbacks {
        /**
         * isAfterChanged receives the force flag: false for the initial report from
         * onActivityCreated, true for a report after a configuration change.
         */
        void onOrientationChanged(int orientation, boolean isAfterChanged);
    }
}
