/*
 * Timer view made of day, hour, minute and second text switchers. After XML inflation it finds
 * each switcher by an ID that a subclass supplies. Each switcher it finds gets the interval that
 * NLTimer read in its constructor.
 */
package com.garlavo.android.nlwidgetkit.timer.view;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.android.nlwidgetkit.textview.NLTextSwitcher;

public abstract class NLComposedTimer extends NLTimer {

    protected NLTextSwitcher dayView;
    protected NLTextSwitcher hourView;
    protected NLTextSwitcher minuteView;
    protected NLTextSwitcher secondView;

    public NLComposedTimer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLComposedTimer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflateRootLayout();
    }

    private void inflateRootLayout() {
        // NLTimer's constructor has already added the root content, so the switchers can be found
        // here. This private method is separate from NLTimer's private method of the same name. An
        // ID with no match leaves its field null with no animation set. A view that matches but is
        // not an NLTextSwitcher fails the cast.
        dayView = (NLTextSwitcher) findViewById(getDayViewId());
        if (dayView != null) {
            dayView.setAnimation(intervalInMillis);
        }
        hourView = (NLTextSwitcher) findViewById(getHourViewId());
        if (hourView != null) {
            hourView.setAnimation(intervalInMillis);
        }
        minuteView = (NLTextSwitcher) findViewById(getMinuteViewId());
        if (minuteView != null) {
            minuteView.setAnimation(intervalInMillis);
        }
        secondView = (NLTextSwitcher) findViewById(getSecondViewId());
        if (secondView != null) {
            secondView.setAnimation(intervalInMillis);
        }
    }

    protected abstract int getDayViewId();
    protected abstract int getHourViewId();
    protected abstract int getMinuteViewId();
    protected abstract int getSecondViewId();
}
