/*
 * Ties the dialog's task context to its lifecycle: reset on create, resumed after start, paused
 * before stop, destroyed before the fragment's own destroy.
 */
package com.garlavo.engine.ui.fragment;

import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.garlavo.toolkit.assist.task.TaskContext;

/**
 * The base of the app's dialogs: a task context that lives with the dialog.
 */
public class BaseDialogFragment extends DialogFragment {

    private final TaskContext taskContext = new TaskContext();

    public TaskContext getTaskContext() {
        return taskContext;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        taskContext.reset();
    }

    @Override
    public void onStart() {
        super.onStart();
        taskContext.resume();
    }

    @Override
    public void onStop() {
        // Paused before super.onStop; the resume in onStart lets the context continue when the
        // dialog starts again.
        taskContext.pause();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        taskContext.destroy();
        super.onDestroy();
    }
}
