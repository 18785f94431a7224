/*
 * Runs an endless scale-and-fade loop on an image view. The constructors read the optional
 * scaleTo, alphaTo and duration attributes over the defaults, then build and start one
 * ObjectAnimator that drives scaleX, scaleY and alpha from 1.0 toward those targets and back.
 * Visibility changes and window attach or detach stop and restart that same animator through
 * pauseAnimator and resumeAnimator. Cancelling it snaps the view back to full size and opacity.
 */
package com.garlavo.android.nlwidgetkit.imageview;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.res.TypedArray;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Custom view that has a breathing animation, i.e. it repeatedly scales (scale_x, scale_y) and fades (alpha).
 * Main Attributes see also R.styleable.BreathingView
 */
public class NLBreathingImageView extends AppCompatImageView {

    /**
     * Created once by startAnimator during construction and reused afterwards; pausing cancels it,
     * and resuming starts it again from its start values.
     */
    private ObjectAnimator animator;

    /**
     * Peak scale factor; with the default 1.2 the view grows to 120% of its size at the turning
     * point.
     */
    private float scaleTo = 1.2f;

    /**
     * Lowest alpha reached; the default 0.6 fades the view to 60% opacity.
     */
    private float alphaTo = 0.6f;

    /**
     * Milliseconds for one half-cycle; in REVERSE mode a full grow-and-shrink takes twice this,
     * 3000 ms by default.
     */
    private int duration = 1500;

    public NLBreathingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLBreathingImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Without attributes the defaults stay, and the animation still starts.
        if (attrs == null) {
            startAnimator();
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BreathingView, 0, 0);
        // The hasValue guards keep the field defaults when an attribute is absent.
        if (a.hasValue(R.styleable.BreathingView_scaleTo)) {
            scaleTo = a.getFloat(R.styleable.BreathingView_scaleTo, NLBreathingImageView.this.scaleTo);
        }
        if (a.hasValue(R.styleable.BreathingView_alphaTo)) {
            alphaTo = a.getFloat(R.styleable.BreathingView_alphaTo, NLBreathingImageView.this.alphaTo);
        }
        if (a.hasValue(R.styleable.BreathingView_duration)) {
            duration = a.getInteger(R.styleable.BreathingView_duration, NLBreathingImageView.this.duration);
        }
        a.recycle();

        // Started only after the fields are read, so the animator is built with the configured
        // targets.
        startAnimator();
    }

    private void startAnimator() {
        // Every property starts at 1.0, so each restart begins from the view's natural size and
        // opacity.
        animator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1.0f, scaleTo),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1.0f, scaleTo),
                PropertyValuesHolder.ofFloat(View.ALPHA, 1.0f, alphaTo)
        );
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        // With INFINITE repeats this plays 1.0 to scaleTo, then scaleTo back to 1.0, and so on
        // without end.
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Cancelling leaves the view at its mid-animation values, so they are reset by
                // hand here.
                setAlpha(1.0f);
                setScaleX(1.0f);
                setScaleY(1.0f);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Pause the animation.
     */
    public void pauseAnimator() {
        if (animator != null) {
            // cancel triggers onAnimationCancel above, which restores full size and opacity.
            animator.cancel();
        }
    }

    /**
     * Resume the animation.
     */
    public void resumeAnimator() {
        // The isRunning check keeps an animation that is already playing from jumping back to its
        // start when attach and visibility callbacks both arrive.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only VISIBLE resumes; INVISIBLE and GONE both pause, including when an ancestor's
        // visibility changes.
        if (visibility == VISIBLE) {
            resumeAnimator();
        } else {
            pauseAnimator();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pauseAnimator();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeAnimator();
    }
}
