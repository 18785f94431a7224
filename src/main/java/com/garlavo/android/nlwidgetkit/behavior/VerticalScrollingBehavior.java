package com.garlavo.android.nlwidgetkit.behavior;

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
 * Turns nested scroll and fling events into a direction: 1 for positive dy or velocity, -1 for
 * negative, 0 before any change.
 */
public abstract class VerticalScrollingBehavior<V extends View> extends CoordinatorLayout.Behavior<V>
{
    /**
     * Totals start at -1. The first positive delta counts as a reversal and sets direction 1,
     * while a first negative delta only accumulates and leaves direction 0.
     */
    private int mTotalDyUnconsumed = -1, mTotalDy = -1, mOverScrollDirection = 0, mScrollDirection = 0;

    /**
     * Default constructor for instantiating VerticalScrollingBehavior in code.
     */

    public VerticalScrollingBehavior()
    {
        super();
    }

    /**
     * Default constructor for inflating VerticalScrollingBehavior from layout.
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */

    public VerticalScrollingBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes)
    {
        // Ensure we react to vertical scrolling
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(CoordinatorLayout coordinatorLayout, V child, View directTargetChild, View target, int nestedScrollAxes)
    {
        super.onNestedScrollAccepted(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target)
    {
        super.onStopNestedScroll(coordinatorLayout, child, target);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed)
    {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        // The direction flips only when the new delta opposes the sign of the running total; the
        // total then restarts from zero.
        if (dyUnconsumed > 0 && mTotalDyUnconsumed < 0)
        {
            // Scrolling down
            mTotalDyUnconsumed = 0;
            mOverScrollDirection = 1;
        }
        else if (dyUnconsumed < 0 && mTotalDyUnconsumed > 0)
        {
            // Scrolling up
            mTotalDyUnconsumed = 0;
            mOverScrollDirection = -1;
        }

        // Accumulate the unconsumed vertical scroll
        mTotalDyUnconsumed += dyUnconsumed;
        // The fourth argument is this step's consumed dy and the fifth is the running unconsumed
        // total, whatever the parameter names say.
        onScrolled(coordinatorLayout, child, mOverScrollDirection, dyConsumed, mTotalDyUnconsumed);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed)
    {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed);

        if (dy > 0 && mTotalDy < 0)
        {
            // Scrolling down
            mTotalDy = 0;
            mScrollDirection = 1;
        }
        else if (dy < 0 && mTotalDy > 0)
        {
            // Scrolling up
            mTotalDy = 0;
            mScrollDirection = -1;
        }

        // Example: with the total at -1, dy 3 resets it to 0 and gives 3 with direction 1. A later
        // dy -5 resets again and gives -5 with direction -1.
        mTotalDy += dy;
        onPreScroll(coordinatorLayout, child, target, dx, dy, consumed, mScrollDirection);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, boolean consumed)
    {
        super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        // Zero velocity counts as -1. Only the direction is set here; mTotalDy keeps its value, so
        // the next pre-scroll still compares against the old total.
        mScrollDirection = velocityY > 0 ? 1 : -1;
        return onFling(coordinatorLayout, child, target, velocityX, velocityY, mScrollDirection);
    }

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY)
    {
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(CoordinatorLayout coordinatorLayout, V child, WindowInsetsCompat insets)
    {
        return super.onApplyWindowInsets(coordinatorLayout, child, insets);
    }

    @Override
    public Parcelable onSaveInstanceState(CoordinatorLayout parent, V child)
    {
        return super.onSaveInstanceState(parent, child);
    }

    /**
     * Method gets called after the onNestedScroll event is triggered.
     *
     * @param coordinatorLayout The {@link CoordinatorLayout} parent.
     * @param child             The {@link V child} laid out using this behavior.
     * @param scrollDirection   The scrolling direction.
     * @param dxConsumed        y-axis distance consumed by the target in this step.
     * @param dyConsumed        total unconsumed y-axis distance in the current direction.
     */

    public abstract void onScrolled(CoordinatorLayout coordinatorLayout, V child, @ScrollDirection int scrollDirection, int dxConsumed, int dyConsumed);

    /**
     * Method gets called on the onNestedPreScroll event.
     *
     * @param coordinatorLayout The {@link CoordinatorLayout} parent.
     * @param child             The {@link V child} laid out using this behavior.
     * @param dx                x-axis distance the target wants to scroll.
     * @param dy                y-axis distance the target wants to scroll.
     * @param consumed          The calculated consumption values in order to compensate for the changes
     *                          made inside this method.
     * @param scrollDirection   The scrolling direction.
     */

    public abstract void onPreScroll(CoordinatorLayout coordinatorLayout, V child, View target, int dx, int dy, int[] consumed, @ScrollDirection int scrollDirection);

    /**
     * Method gets called whenever a fling is detected.
     *
     * @param coordinatorLayout The {@link CoordinatorLayout} parent.
     * @param child             The {@link V child} laid out using this behavior.
     * @param target            The descendant view of the CoordinatorLayout that is initiating the fling.
     * @param velocityX         x-axis velocity.
     * @param velocityY         y-axis velocity.
     * @param scrollDirection   The scrolling direction.
     * @return true if the fling was consumed.
     */

    protected abstract boolean onFling(CoordinatorLayout coordinatorLayout, V child, View target, float velocityX, float velocityY, @ScrollDirection int scrollDirection);

    /**
     * Source-only marker for the 1, -1 or 0 values above. It declares no allowed values, so
     * nothing checks them.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ScrollDirection
    {
    }
}
