/*
 * Fragment that reports changes in its child fragment back stack to a FragmentCallback provider
 * found on attach, and lets the back key pop child entries. The child back stack listener is
 * registered in onAttach and removed in onDetach along with the callback, so onBackStackChanged
 * reaches the provider only while attached.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseFragment;

public class UFCBaseMasterFragment extends UFCBaseFragment {

    public static final String BACK_STACK_BACKABLE = "com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseMasterFragment.back_stack.BACKABLE";

    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            UFCBaseMasterFragment.this.onBackStackChanged();
        }
    };

    private FragmentCallback mFragmentCallback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mFragmentCallback = NLFragments.findProvider(this, FragmentCallback.class);
        getChildFragmentManager().addOnBackStackChangedListener(mOnBackStackChangedListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentCallback = null;
        getChildFragmentManager().removeOnBackStackChangedListener(mOnBackStackChangedListener);
    }

    /**
     * Pops only when NLFragments.getLastBackStackEntry finds an entry for BACK_STACK_BACKABLE, and
     * returns false otherwise or when popBackStackImmediate has nothing to pop, leaving back
     * handling to the caller.
     */
    public boolean onBackPressed() {
        FragmentManager fm =  getChildFragmentManager();
        return NLFragments.getLastBackStackEntry(fm, BACK_STACK_BACKABLE) != null
                && fm.popBackStackImmediate();
    }

    public void onBackStackChanged() {
        if (mFragmentCallback != null) {
            mFragmentCallback.onBackStackChanged(this);
        }
    }

    public interface FragmentCallback {
        void onBackStackChanged(UFCBaseMasterFragment fragment);
    }
}
