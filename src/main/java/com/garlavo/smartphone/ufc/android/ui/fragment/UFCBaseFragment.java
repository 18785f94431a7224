package com.garlavo.smartphone.ufc.android.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.app.core.ui.fragment.BaseTrackingFragment;
import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.util.CrashlyticsUtil;

/**
 * Subclasses supply the layout through getLayoutResId and receive API callbacks only while a view
 * exists.
 */
public abstract class UFCBaseFragment extends BaseTrackingFragment implements APIManager.NLAPIListener {

    public UFCBaseFragment() {
        CrashlyticsUtil.logFragmentNewInstance(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(getLayoutResId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        CrashlyticsUtil.logFragmentViewCreated(this, bundle);
        // Registered for each view and removed in onDestroyView, so callbacks stop when the view
        // is gone and resume when it is re-created.
        APIManager.getDefault().addListener(this);
    }

    @Override
    public void onStart() {
        CrashlyticsUtil.logFragmentStart(this);
        super.onStart();
    }

    @Override
    public void onResume() {
        CrashlyticsUtil.onFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void onPause() {
        CrashlyticsUtil.onFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onStop() {
        CrashlyticsUtil.logFragmentStop(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        CrashlyticsUtil.logFragmentViewDestroyed(this);
        APIManager.getDefault().removeListener(this);
        super.onDestroyView();
    }

    protected int getLayoutResId() {
        return getLayoutId();
    }

    /** The layout, under the names some pages give it. */
    protected int getLayoutId() {
        return getLayoutResource();
    }

    protected int getLayoutResource() {
        return 0;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    /** The page was shown (true) or hidden (false) in place. */
    public void onVisibilityChanged(boolean visible) {
    }

    @Nullable
    public <T extends View> T findView(@IdRes int id) {
        View v = getView();
        if (v == null) {
            return null;
        }
        return v.findViewById(id);
    }

    /** {@link #findView(int)} under the name some pages call. */
    public <T extends View> T findViewById(@IdRes int id) {
        return findView(id);
    }

    public <T> T findCallback(Class<T> clazz) {
        return getCallback(clazz);
    }

    /** Detached, being removed, or its activity is finishing: late results are dropped. */
    public boolean isDestroyed() {
        return !isAdded() || isRemoving() || getActivity() == null || getActivity().isFinishing();
    }

    public boolean isViewDestroyed() {
        return getView() == null;
    }

    public boolean isFragmentInvalid() {
        return isDestroyed() || isViewDestroyed();
    }

    public boolean isAttached() {
        return isAdded();
    }

    public boolean isNotAdded() {
        return !isAdded();
    }

    /** Not resumed (another screen or the home screen is in front). */
    public boolean isInBackground() {
        return !isResumed();
    }

    public void postDelayed(int delayMillis, Runnable action) {
        handler.postDelayed(action, delayMillis);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private final Handler handler = new Handler(Looper.getMainLooper());

    // Falls back to looking the callback up through the fragment hierarchy.
    @Override
    public <T> T getCallback(Class<T> clazz) {
        T provider = super.getCallback(clazz);
        return provider != null ? provider : NLFragments.findProvider(this, clazz);
    }

    /** @return true when this page consumed the back key */
    public boolean onBackPressed() {
        return false;
    }

    /** The callback under the name some pages call it by. */
    public <T> T resolveCallback(Class<T> clazz) {
        return getCallback(clazz);
    }

    @Nullable
    protected String getArgumentString(@Nullable String key) {
        Bundle bundle = getArguments();
        // A null key or missing arguments yields null instead of an exception.
        return (key == null || bundle == null) ? null : bundle.getString(key);
    }

    /**
     * Empty defaults, so subclasses override only the API callbacks they need.
     */
    @Override
    public void onAPIChanged(int tag) {

    }

    @Override
    public void onAPIReady(boolean completed) {

    }//no op

    /**
     * The fragment's view, which must exist (the TV screens call this; the served Fragment 1.0.0
     * does not have it yet).
     */
    public final View requireView() {
        View view = getView();
        if (view == null) {
            throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
        }
        return view;
    }
}
