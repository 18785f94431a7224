/*
 * A CoordinatorLayout behavior that accepts only vertical nested scrolls and turns them into
 * direction-aware callbacks for subclasses. Unconsumed scroll and raw pre-scroll offsets are
 * summed in two separate running totals. Each total resets to zero when the sign reverses, which
 * is also when its direction field changes. A fling sets the pre-scroll direction from its
 * vertical velocity, and the totals and directions carry over between gestures because nothing
 * here resets them on stop.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.os.Parcelable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import android.util.AttributeSet;
import android.view.View;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Implementation of {@link CoordinatorLayout.Behavior} to be used with
 * views supporting vertical scroll events.
 */
public abstract class VerticalScrollingBehavior<V extends View>
        extends CoordinatorLayout.Behavior<V> {

    /**
     * Running sum of dyUnconsumed since the last change of sign, handed to onScroll.
     */
    private int accumulatedScroll = 0;
    private int accumulatedPreScroll = 0;
    /**
     * Stays 0 until the first reversal, because starting from a zero total a positive dy fails the
     * accumulatedScroll < 0 test.
     */
    @ScrollDirection
    private int scrollDirection = 0;

    @ScrollDirection
    private int preScrollDirection = 0;



    public VerticalScrollingBehavior() {
        super();
    }

    public VerticalScrollingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        // Accepts a nested scroll only when the vertical axis bit is set, so horizontal-only
        // scrolls never reach the callbacks below.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes) {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target) {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // With a total of -30 and dyUnconsumed 12, the total resets to 0, the direction becomes 1
        // and the total ends at 12. A further 5 of the same sign only raises it to 17.
        if (dyUnconsumed > 0 && accumulatedScroll < 0) {
            accumulatedScroll = 0;
            scrollDirection = 1;
        } else if (dyUnconsumed < 0 && accumulatedScroll > 0) {
            accumulatedScroll = 0;
            scrollDirection = -1;
        }
        accumulatedScroll += dyUnconsumed;
        // onScroll receives dyConsumed as its dy, while the total passed with it counts unconsumed
        // scroll.
        onScroll(coordinatorLayout, child, scrollDirection, dyConsumed, accumulatedScroll);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);
        // Uses the same reversal rule as onNestedScroll, applied to the raw dy before the child
        // scrolls. The consumed array is passed through so the subclass can record what it takes.
        if (dy > 0 && accumulatedPreScroll < 0) {
            accumulatedPreScroll = 0;
            preScrollDirection = 1;
        } else if (dy < 0 && accumulatedPreScroll > 0) {
            accumulatedPreScroll = 0;
            preScrollDirection = -1;
        }
        accumulatedPreScroll += dy;
        onPreScroll(coordinatorLayout, child, target, dx, dy, consumed, preScrollDirection);
    }

    public abstract void onScroll(CoordinatorLayout coordinatorLayout, V child, @ScrollDirection int scrollDirection, int dy, int accumulatedScroll);

    public abstract void onPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, @ScrollDirection int scrollDirection);

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed) {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // A velocityY of exactly 0 counts as -1. This overwrites the pre-scroll direction, so
        // later pre-scrolls report it until the next reversal, and the pre-scroll total is left
        // unchanged.
        preScrollDirection = velocityY > 0 ? 1 : -1;
        return onFling(coordinatorLayout, child, target, velocityX, velocityY, preScrollDirection);
    }

    protected abstract boolean onFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, @ScrollDirection int scrollDirection);

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY) {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets) {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout coordinatorLayout, V child) {
        return super.onSaveInstanceState(coordinatorLayout, child);
    }

    /**
     * Scroll direction: 1 for positive scroll values, -1 for negative ones.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection {
    }
}
