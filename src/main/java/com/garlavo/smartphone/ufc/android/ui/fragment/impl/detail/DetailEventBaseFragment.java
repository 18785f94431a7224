/*
 * Defers subclass content loading until the page is visible. Views are always set up, but
 * loadContent runs once per created view: at creation if already visible, otherwise on the first
 * visible hint after resume.
 */
package com.garlavo.smartphone.ufc.android.ui.fragment.impl.detail;

import android.os.Bundle;
import android.view.View;

import com.garlavo.smartphone.ufc.android.ui.fragment.BaseTabTrackingFragment;

public abstract class DetailEventBaseFragment extends BaseTabTrackingFragment {

    private boolean contentLoaded;

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before any load, since loadContent may run right after.
        setupViews(savedInstanceState);
        // Reset for each new view, so a recreated view loads again.
        contentLoaded = false;
        if (getUserVisibleHint()) {
            loadContent();
            contentLoaded = true;
        }
    }

    protected abstract void setupViews(Bundle savedInstanceState);

    protected abstract void loadContent();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // make sure the fragment view has been created
            if (isResumed() && !contentLoaded) {
                loadContent();
                contentLoaded = true;
            }
        }
    }
}
