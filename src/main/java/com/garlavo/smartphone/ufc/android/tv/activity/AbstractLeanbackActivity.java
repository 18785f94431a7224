/*
 * Base leanback activity that, on creation, builds a presenter selector that draws ListRow items
 * with a ListRowPresenter and attaches the BackgroundManager to the window. It also keeps a
 * Picasso target, the splash drawable and the display metrics. Subclasses read the selector
 * through getPresenterSelector and can override updateBackground, which does nothing here; a
 * search request opens TVSearchActivity.
 */
package com.garlavo.smartphone.ufc.android.tv.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.ClassPresenterSelector;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ListRowPresenter;
import androidx.leanback.widget.PresenterSelector;
import android.util.DisplayMetrics;

import com.garlavo.engine.ui.activity.BaseActivity;
import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.tv.PicassoBackgroundManagerTarget;
import com.squareup.picasso.Target;

import java.net.URI;

public class AbstractLeanbackActivity extends BaseActivity {

    private Drawable mDefaultBackground;
    private Target mBackgroundTarget;
    private DisplayMetrics mMetrics;
    private PresenterSelector mPresenterSelector;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Built per activity; getPresenterSelector returns null until this runs.
        mPresenterSelector = buildPresenterSelector();

        final BackgroundManager backgroundManager = BackgroundManager.getInstance(this);
        // The manager is attached before the target wraps it, since the target ignores images
        // while the manager is detached.
        backgroundManager.attach(this.getWindow());
        mBackgroundTarget = new PicassoBackgroundManagerTarget(backgroundManager);
        mDefaultBackground = getResources().getDrawable(R.drawable.tv_bg_splash);
        mMetrics = new DisplayMetrics();
        // Fills the metrics with the default display's size in pixels.
        this.getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    private PresenterSelector buildPresenterSelector() {
        ClassPresenterSelector presenterSelector = new ClassPresenterSelector();
        presenterSelector.addClassPresenter(ListRow.class, new ListRowPresenter());
        return presenterSelector;
    }

    protected PresenterSelector getPresenterSelector() {
        return mPresenterSelector;
    }

    protected void updateBackground(URI uri) {

    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, TVSearchActivity.class));
        // Returning true marks the search request as handled.
        return true;
    }
}
