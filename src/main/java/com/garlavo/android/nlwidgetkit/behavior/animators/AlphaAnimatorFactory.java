package com.garlavo.android.nlwidgetkit.behavior.animators;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Fade animators of the scrolling behaviours.
 */
public final class AlphaAnimatorFactory {

    /** An animator of the view's alpha from one value to another. */
    public static ObjectAnimator create(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, View.ALPHA, from, to);
    }

    private AlphaAnimatorFactory() {
    }
}
