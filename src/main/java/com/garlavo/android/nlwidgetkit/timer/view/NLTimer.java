/*
 * Base layout for timer views. The constructor reads an optional intervalInMillis attribute, then
 * fills the layout from a subclass hook, which is either a layout resource or a ready-made view.
 * start() and stop() drive the provider field and do nothing while it is null. Leaving the window
 * calls stop(), and attaching again does not restart the timer.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.garlavo.android.nlwidgetkit.R;
import com.garlavo.android.nlwidgetkit.timer.INLTimerObserver;
import com.garlavo.android.nlwidgetkit.timer.provider.BaseNLTimerProvider;

public abstract class NLTimer extends LinearLayout implements INLTimerObserver {

    protected BaseNLTimerProvider provider;
    /**
     * Tick interval in milliseconds, 1000 unless the XML sets intervalInMillis. The constructor
     * settles it before onFinishInflate runs, where NLComposedTimer reads it.
     */
    protected int intervalInMillis = 1000;
    private boolean started;

    public NLTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public NLTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        // With no attributes this returns early after adding the root content.
        if (attrs == null) {
            inflateRootLayout();
            return;
        }
        TypedArray styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.NLTimer, 0, 0);
        if (styledAttributes.hasValue(R.styleable.NLTimer_intervalInMillis)) {
            intervalInMillis = styledAttributes.getInteger(R.styleable.NLTimer_intervalInMillis, 1000);
        }
        styledAttributes.recycle();
        inflateRootLayout();
    }

    /**
     * This runs from the constructor, so subclass overrides of both hooks run before the
     * subclass's own field initializers and must not depend on them. A nonzero layout ID wins.
     * Otherwise getInflatedRootView() is called twice, and the second result is the one added.
     */
    private void inflateRootLayout() {
        // if a layout is provided, inflate it and add it to this view
        if (getRootLayoutId() != 0) {
            LayoutInflater.from(getContext()).inflate(getRootLayoutId(), this, true);
            // else, check if an inflated view is provided and add it
        } else {
            if (getInflatedRootView() != null) {
                addView(getInflatedRootView());
            } else {
                throw new NullPointerException("Root view cannot be null");
            }
        }
    }

    public void start() {
        if (provider != null) {
            // This removes this view as an observer and then resets and starts the provider, so
            // each call starts again from the reset state.
            provider.removeObserver(this);
            provider.reset();
            provider.start();
            started = true;
        }
    }

    public void stop() {
        if (provider != null) {
            provider.removeObserver(this);
            provider.stop();
            started = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching runs stop(), which removes this view as a provider observer before calling
        // provider.stop().
        stop();
    }

    protected int getRootLayoutId() {
        return 0;
    }

    protected View getInflatedRootView() {
        return null;
    }
}
