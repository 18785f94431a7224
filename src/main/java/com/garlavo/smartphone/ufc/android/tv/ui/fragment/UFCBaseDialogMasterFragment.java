/*
 * Dialog fragment that reports changes in its child fragment back stack to a host callback and
 * lets the back key pop child entries. onAttach looks up a FragmentCallback provider through
 * NLFragments.findProvider and registers a listener on the child FragmentManager. onDetach clears
 * the callback and removes the listener, so reports go out only while the fragment is attached.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.fragment;

import android.app.Activity;
import androidx.fragment.app.FragmentManager;

import com.garlavo.engine.ui.util.NLFragments;
import com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogFragment;

public class UFCBaseDialogMasterFragment extends UFCBaseDialogFragment {

    /**
     * Tag checked by onBackPressed; the back key pops only when NLFragments.getLastBackStackEntry
     * finds an entry for it.
     */
    public static final String BACK_STACK_BACKABLE = "com.garlavo.smartphone.ufc.android.ui.fragment.UFCBaseDialogMasterFragment.back_stack.BACKABLE";

    private final FragmentManager.OnBackStackChangedListener mOnBackStackChangedListener = new FragmentManager.OnBackStackChangedListener() {

        @Override
        public void onBackStackChanged() {
            UFCBaseDialogMasterFragment.this.onBackStackChanged();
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
     * True only when a matching entry exists and the pop succeeds; false leaves back handling to
     * the caller.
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
        void onBackStackChanged(UFCBaseDialogMasterFragment fragment);
    }
}
