/*
 * Drives an InlineVideoLayout from app bar scrolling and from expand and collapse requests,
 * docking the player at the anchor view or minimizing it. Each layout action runs only while
 * content is visible and the layout is not full screen. The null checks make the positioning
 * methods do nothing when the delegate has no layout or view.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import com.google.android.material.appbar.AppBarLayout;
import android.view.View;

import com.garlavo.smartphone.ufc.android.ui.fragment.callback.InlineVideoPlayerAware;

public class DefaultInlineVideoPlayerDelegate implements InlineVideoPlayerAware {
    private InlineVideoLayout layout;
    private View view;

    public DefaultInlineVideoPlayerDelegate(InlineVideoLayout layout, View view){
        this.layout = layout;
        this.view = view;
    }

    /**
     * Returns true only when it actually left full screen, and false when there was nothing to
     * exit.
     */
    public boolean exitFullScreen() {
        if (layout != null && layout.isFullScreen()) {
            layout.setFullScreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        if(layout == null || view == null) return;

        // With a scrollRange of 300, an offset of -300 counts as fully collapsed and minimizes the
        // player. An offset of -120 docks a minimized player back at the anchor, or keeps a docked
        // one positioned there.
        int scrollRange = appBarLayout.getTotalScrollRange();
        if(layout.isContentVisible() && !layout.isFullScreen()) {
            if (layout.isMinimized()) {
                if (Math.abs(verticalOffset) < scrollRange) {
                    layout.animateToAnchor(view);
                }
            } else {
                if (Math.abs(verticalOffset) >= scrollRange) {
                    layout.animateToMinimized();
                } else {
                    layout.positionAtAnchor();
                }
            }
        }
    }

    @Override
    public void hideVideo() {
        view.setVisibility(View.GONE);
    }

    @Override
    public void collapseInline() {
        if(layout == null || view == null) return;
        if(layout.isContentVisible() && !layout.isFullScreen()) {
            layout.animateToMinimized();
        }
    }

    @Override
    public void expandInline() {
        if(layout == null || view == null) {
            return;
        }

        if(layout.isContentVisible() && !layout.isFullScreen()) {
            layout.animateToAnchor(view);
        }
    }

    @Override
    public void showVideo() {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public void onExpandRequested() {
        if(layout == null || view == null) return;

        if(layout.isContentVisible() && !layout.isFullScreen() && !layout.isMinimized())
        {
            layout.positionAtAnchor();
        }
    }
}
