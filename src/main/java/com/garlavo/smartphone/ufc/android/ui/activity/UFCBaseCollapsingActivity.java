/*
 * Extends the base activity for layouts with a collapsing header, sending every title change to
 * the collapsing toolbar as well as the action bar. The collapsing toolbar is looked up during
 * setupToolbar, so titles set earlier are not mirrored, and by default its expanded title is made
 * transparent.
 */
package com.garlavo.smartphone.ufc.android.ui.activity;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import androidx.appcompat.widget.Toolbar;

import com.garlavo.smartphone.ufc.android.R;

/**
 * A Activity with collapsing header as part of layout.
 */
public abstract class UFCBaseCollapsingActivity extends UFCBaseActivity {
    protected CollapsingToolbarLayout collapsingToolbar;

    @Override
    protected void setupToolbar(Toolbar toolbar) {
        super.setupToolbar(toolbar);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // Subclasses return false from isTransparentTitleEnabled to keep the expanded title
        // visible.
        if (collapsingToolbar != null && isTransparentTitleEnabled()) {
            collapsingToolbar.setExpandedTitleColor(getResources().getColor(android.R.color.transparent));
        }
    }

    @Override
    protected void setToolbarTitle(String title) {
        super.setToolbarTitle(title);
        setCollapsingTitle(title);
    }

    protected void setCollapsingTitle(String title) {
        // Does nothing when the layout has no collapsing_toolbar view.
        if (collapsingToolbar != null) {
            collapsingToolbar.setTitle(title);
        }
    }

    protected boolean isTransparentTitleEnabled() {
        return true;
    }
}
