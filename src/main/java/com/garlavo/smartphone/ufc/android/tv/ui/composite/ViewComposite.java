/*
 * Holds a root view and runs a destroy-then-create cycle on it. Construction and each invalidate
 * call onDestroy and then onCreate with the root, where subclasses find their child views.
 * onCreate is skipped when the root is null.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.composite;

import android.view.View;

public class ViewComposite implements ViewCompositeAware {

    private final View mRoot;
    private boolean mValid;

    //<editor-fold desc="Constructors">
    public ViewComposite(View root) {
        mRoot = root;
        // Runs onCreate from this constructor, so subclass overrides execute before subclass field
        // initializers and constructor bodies.
        invalidate();
    }
    //</editor-fold>

    //<editor-fold desc="Life Cycle">
    protected void onCreate(View root) {

    }

    protected void onDestroy() {
        mValid = false;
    }
    //</editor-fold>

    //<editor-fold desc="Root">
    @Override
    public View getRoot() {
        return mRoot;
    }

    @Override
    public void invalidate() {
        onDestroy();
        ensureLayout();
    }

    private void ensureLayout() {
        // onDestroy has just cleared mValid, so every invalidate passes this check. With a null
        // root, the flag is still set and onCreate is skipped.
        if (!mValid) {
            mValid = true;
            if (mRoot != null) {
                onCreate(mRoot);
            }
        }
    }
    //</editor-fold>
}
