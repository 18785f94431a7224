/*
 * Dialog fragment base that reports each lifecycle step to CrashlyticsUtil: construction, view
 * creation with its arguments, start, resume, pause, stop and view teardown. Each step is logged
 * before the superclass runs, except view creation, which is logged after it. It also offers
 * isDestroyed, for dropping late results, and postAction, which sends work through the hosting
 * activity's own queue when the host is a BaseActionBarActivity.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.garlavo.engine.ui.activity.BaseActionBarActivity;
import com.garlavo.engine.ui.fragment.BaseDialogFragment;
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil;

public class UFCBaseDialogFragment extends BaseDialogFragment {

    public UFCBaseDialogFragment() {
        CrashlyticsUtil.logFragmentNewInstance(this);
    }

    /** Detached or its activity is finishing: late results are dropped. */
    public boolean isDestroyed() {
        return !isAdded() || getActivity() == null || getActivity().isFinishing();
    }

    /** Runs the action on the main thread once the hosting screen is resumed (see its postAction). */
    public void postAction(int id, Runnable action) {
        if (getActivity() instanceof BaseActionBarActivity) {
            ((BaseActionBarActivity) getActivity()).postAction(id, action);
        } else {
            // Any other host, or no host at all (instanceof is false for null), gets a plain
            // main-thread post that does not wait for resume.
            new Handler(Looper.getMainLooper()).post(action);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments may be null; they are passed to the log as they are.
        Bundle bundle = getArguments();
        CrashlyticsUtil.logFragmentViewCreated(this, bundle);
    }

    @Override
    public void onPause() {
        CrashlyticsUtil.onFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        CrashlyticsUtil.onFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void onStart() {
        CrashlyticsUtil.logFragmentStart(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        CrashlyticsUtil.logFragmentStop(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        CrashlyticsUtil.logFragmentViewDestroyed(this);
        super.onDestroyView();
    }
}
