/*
 * Keeps a player frame inside a CoordinatorLayout and swaps its behavior when full screen changes.
 * setLayoutParams records the params and the behavior they carry. When the observer callback
 * reports that full screen has started, the behavior is replaced by an empty one. Leaving full
 * screen puts the recorded behavior back.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.media.control.assist.FullScreenManager;

/**
 * Intro: drops the {@link CoordinatorLayout.Behavior} while in full screen and restores it afterwards.
 */
public class NeuPlayerFrameLayout extends FrameLayout implements FullScreenManager.FullScreenObserver {

    /**
     * One shared empty behavior; setLayoutParams compares against this exact instance so it is
     * never recorded as the original.
     */
    private final CoordinatorLayout.Behavior fullScreenBehavior = new NoBehavior();
    private CoordinatorLayout.LayoutParams coordinatorParams;
    /**
     * Last behavior found in the params other than the empty one; null when the params carry no
     * behavior.
     */
    private CoordinatorLayout.Behavior originalBehavior;

    public NeuPlayerFrameLayout(Context context) {
        super(context);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NeuPlayerFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        // The parent must be a CoordinatorLayout, since other params types fail this cast. The
        // behavior is captured again each time params are set, unless it is the full-screen one.
        this.coordinatorParams = (CoordinatorLayout.LayoutParams) getLayoutParams();
        CoordinatorLayout.Behavior behavior = coordinatorParams.getBehavior();
        if (behavior != fullScreenBehavior) {
            this.originalBehavior = behavior;
        }
    }

    @Override
    public void onFullScreenChanged(boolean isInFullScreenMode) {
        // Nothing happens until params have been set with a non-null behavior, so a frame that has
        // no behavior is never switched.
        if (coordinatorParams == null || originalBehavior == null) {
            return;
        }
        if (isInFullScreenMode) {
            coordinatorParams.setBehavior(fullScreenBehavior);
        } else {
            coordinatorParams.setBehavior(originalBehavior);
        }
    }

    /**
     * Overrides no callbacks, so CoordinatorLayout gets the default Behavior responses for this
     * child.
     */
    private static class NoBehavior extends CoordinatorLayout.Behavior<View> {}

}
