/*
 * Null-tolerant helpers for Android views. The id lookups cast the result to whatever view type
 * the caller expects, the visibility and click-listener setters do nothing when given a null view,
 * and flip swaps two views with an optional cross-fade.
 */
package com.garlavo.engine.ui.util;

import android.view.View;

/**
 * View helpers.
 */
public final class NLViews {

    /**
     * Milliseconds for both the fade-in and the fade-out in flip; the two run at the same time, so
     * the whole swap takes this long.
     */
    private static final long FLIP_DURATION = 200L;

    private NLViews() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findViewById(View parent, int id) {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here; a null parent yields null instead of throwing.
        return parent == null ? null : (T) parent.findViewById(id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return findViewById(parent, id);
    }

    public static <T extends View> T getView(View parent, int id) {
        return findViewById(parent, id);
    }

    /** Shows or hides (GONE) the view. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public static void setOnClickListener(View view, View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    /** Shows the first view and hides the second, cross-fading when animate is true. */
    public static void flip(final View show, final View hide, boolean animate) {
        if (show != null) {
            show.setVisibility(View.VISIBLE);
            if (animate) {
                // Starting at 0 makes the fade begin from invisible even if an earlier call left
                // the view at some other alpha.
                show.setAlpha(0f);
                show.animate().alpha(1f).setDuration(FLIP_DURATION).start();
            } else {
                // Resets an alpha that an earlier animated flip may have left below 1.
                show.setAlpha(1f);
            }
        }
        if (hide != null) {
            if (animate) {
                // The view stays VISIBLE while it fades and is set GONE only when the fade ends.
                hide.animate().alpha(0f).setDuration(FLIP_DURATION).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        hide.setVisibility(View.GONE);
                        // Restores full alpha so that a later plain setVisibility(VISIBLE) shows
                        // the view opaque.
                        hide.setAlpha(1f);
                    }
                }).start();
            } else {
                hide.setVisibility(View.GONE);
            }
        }
    }
}
