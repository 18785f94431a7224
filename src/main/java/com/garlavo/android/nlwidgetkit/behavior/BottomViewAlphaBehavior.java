/*
 * Animates the bottom view with an animator from AlphaAnimatorFactory each time
 * ReactingScrollingBehavior decides to show or hide it. shouldReact always returns true here, so
 * snackbar and FAB margins follow the animation.
 */
package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.content.Context;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Interpolator;

import com.garlavo.android.nlwidgetkit.behavior.animators.AlphaAnimatorFactory;

public class BottomViewAlphaBehavior extends ReactingScrollingBehavior
{

    private static final Interpolator interpolator = new LinearOutSlowInInterpolator();

    public BottomViewAlphaBehavior()
    {
    }

    public BottomViewAlphaBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected boolean shouldReact()
    {
        return true;
    }

    @Override
    protected ObjectAnimator createAnimator(View bottomView, int mScrollDirection)
    {
        // Direction -1 passes 0f then 1f to the factory. Any other direction passes 1f then 0f; in
        // practice that is only 1, since animateVisibility proceeds for no other value.
        return AlphaAnimatorFactory.create(bottomView, mScrollDirection == -1 ? 0f : 1f, mScrollDirection == -1 ? 1f : 0f);
    }
}
