/*
 * Runs a subclass-made animator on its view whenever the vertical scroll direction flips. When
 * shouldReact allows, it also keeps a snackbar and a FAB positioned above that view by rewriting
 * their bottom margins. Both sibling views are captured as side effects of layoutDependsOn, so
 * they must have been seen there before animation frames can move them. Pre-scroll and fling
 * events from VerticalScrollingBehavior both feed animateVisibility.
 */
package com.garlavo.android.nlwidgetkit.behavior;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public abstract class ReactingScrollingBehavior<V extends View> extends VerticalScrollingBehavior<V>
{

    private Snackbar.SnackbarLayout mSnackbarLayout;
    private int mSnackbarHeight = -1;
    private ObjectAnimator mCurrentAnimator;
    /**
     * Guards mFabBottomMargin so the FAB's own bottom margin is read once, before this class
     * starts rewriting it.
     */
    private boolean marginInitialized = false;
    private float mSnackbarMargin = 0;
    private float mFabMargin = 0;
    private float mFabBottomMargin = 0;
    /**
     * The space taken by the snackbar, set by the snackbar layout listener; it stays 0 until a
     * snackbar is laid out.
     */
    private float mFabSnackbarOffset = 0;
    private FloatingActionButton mFab;

    /**
     * Default constructor for instantiating ReactingScrollingBehaviors
     * in code.
     */

    public ReactingScrollingBehavior()
    {
    }

    /**
     * Default constructor for inflating ReactingScrollingBehaviors from layout.
     *
     * @param context The {@link Context}.
     * @param attrs   The {@link AttributeSet}.
     */

    public ReactingScrollingBehavior(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection)
    {
        //noinspection RedundantIfStatement
        if (super.onLayoutChild(parent, child, layoutDirection))
        {
            return true;
        }

        return false;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, V child, View dependency)
    {
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onDependentViewRemoved(CoordinatorLayout parent, V child, View dependency)
    {
        super.onDependentViewRemoved(parent, child, dependency);
    }

    /**
     * Starts false, so the first event with direction 1 triggers an animation while -1 events are
     * ignored until then.
     */
    private boolean mIsVisible = false;


    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, V child, View dependency)
    {
        // CoordinatorLayout calls this for each sibling, and these calls capture a snackbar or FAB
        // as a side effect. The result is the base Behavior's default of false, so these views
        // trigger no dependency callbacks.
        updateSnackbar(child, dependency);
        updateFab(dependency);
        return super.layoutDependsOn(parent, child, dependency);
    }

    @Override
    public void onScrolled(CoordinatorLayout parent, V child, int scrollDirection, int dx, int dy)
    {
    }

    @Override
    public void onPreScroll(CoordinatorLayout parent, V child, View target, int dx, int dy, int[] consumed, int scrollDirection)
    {
        // Runs on every pre-scroll step. animateVisibility drops steps that change nothing,
        // including direction 0, which is the value before the first flip.
        animateVisibility(child, scrollDirection);
    }

    @Override
    protected boolean onFling(CoordinatorLayout parent, V child, View target, float velocityX, float velocityY, int scrollDirection)
    {
        animateVisibility(child, scrollDirection);
        // Returning true reports the fling as consumed back through
        // VerticalScrollingBehavior.onNestedFling.
        return true;
    }

    private void animateVisibility(final V view, int scrollDirection)
    {

        // Only a change of state proceeds: -1 while the flag is set clears it, and 1 while it is
        // clear sets it. A repeat or a direction of 0 returns.
        if (scrollDirection == -1 && mIsVisible)
        {
            mIsVisible = false;
        }
        else if (scrollDirection == 1 && !mIsVisible)
        {
            mIsVisible = true;
            /**
             * Exit here if there's nothing to animate
             */
        }
        else
        {
            return;
        }

        if (null != mCurrentAnimator)
        {
            // Cancelling the running animator before replacing it keeps two animators from driving
            // the view at once after a quick reversal.
            mCurrentAnimator.cancel();
        }
        mCurrentAnimator = createAnimator(view, scrollDirection);

        if (shouldReact())
        {
            mCurrentAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator)
                {
                    if (mSnackbarLayout != null && mSnackbarLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                    {
                        // The bottom margin is the child's height minus its translation. For
                        // example, height 56 with translationY 0 gives 56, and translationY 20
                        // gives 36.
                        mSnackbarMargin = view.getMeasuredHeight() - view.getTranslationY();
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mSnackbarLayout.getLayoutParams();
                        params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) mSnackbarMargin);
                        mSnackbarLayout.requestLayout();
                    }
                    if (mFab != null)
                    {
                        if (mFab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                        {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mFab.getLayoutParams();
                            // Example: a base margin of 16, translationY 0 and a snackbar offset
                            // of 48 give 64, which lifts the FAB above a showing snackbar.
                            mFabMargin = mFabBottomMargin - view.getTranslationY() + mFabSnackbarOffset;
                            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, (int) mFabMargin);
                            mFab.requestLayout();
                        }
                    }
                }
            });
        }

        mCurrentAnimator.start();
    }

    private void updateSnackbar(final View child, final View dependency)
    {
        if (dependency != null && dependency instanceof Snackbar.SnackbarLayout)
        {
            // Compared by reference so the layout listener is added once per snackbar instance
            // rather than on every layoutDependsOn call.
            final boolean isNewSnackbar = this.mSnackbarLayout != dependency;
            this.mSnackbarLayout = (Snackbar.SnackbarLayout) dependency;
            /**
             * Whenever the snack bar is laid out again, update the bottom margin
             * of the FAB accordingly.
             */
            if (isNewSnackbar && Build.VERSION.SDK_INT >= 19)
            {
                mSnackbarLayout.addOnLayoutChangeListener(new View.OnLayoutChangeListener()
                {

                    @Override
                    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom)
                    {
                        if (mFab == null) return;
                        if (mFab.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
                        {
                            ViewGroup.MarginLayoutParams paramsFaB = (ViewGroup.MarginLayoutParams) mFab.getLayoutParams();
                            // bottom is relative to the parent and getY is top plus translationY,
                            // so this is the snackbar height minus its translation. A 48-pixel
                            // snackbar at rest gives 48.
                            mFabSnackbarOffset = bottom - view.getY();
                            mFabMargin = mFabBottomMargin - child.getTranslationY() + mFabSnackbarOffset;
                            paramsFaB.setMargins(paramsFaB.leftMargin, paramsFaB.topMargin, paramsFaB.rightMargin, (int) mFabMargin);
                            mFab.requestLayout();
                        }

                    }
                });
            }
            if (mSnackbarHeight == -1)
            {
                mSnackbarHeight = dependency.getHeight();
            }

            // The snackbar bottom margin that clears the child; for example, a child height of 56
            // with translationY 0 gives 56.
            final int targetPadding = (int) (child.getMeasuredHeight() - child.getTranslationY());
            // Before API 21 views have no elevation, so moving the child to the front of the
            // drawing order keeps it above the snackbar.
            if (Build.VERSION.SDK_INT < 21)
            {
                child.bringToFront();
            }

            if (dependency.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
                params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, targetPadding);
                dependency.requestLayout();
            }
        }
    }

    private void updateFab(View dependency)
    {
        if (dependency != null && dependency instanceof FloatingActionButton)
        {
            // Each call replaces this with the latest FAB seen, while the base margin stays the
            // one read from the first.
            mFab = (FloatingActionButton) dependency;
            if (!marginInitialized && dependency.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)
            {
                marginInitialized = true;
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dependency.getLayoutParams();
                mFabBottomMargin = params.bottomMargin;
            }
        }
    }

    /**
     * Override and return true to move a snack bar and FAB along with the animated view.
     *
     * @return true to react.
     */

    protected abstract boolean shouldReact();

    /**
     * Override to create your own {@link ObjectAnimator} on scroll events.
     *
     * @param child           The child beeing scrolled.
     * @param scrollDirection The scrolling direction.
     * @return The {@link ObjectAnimator}.
     */

    protected abstract ObjectAnimator createAnimator(final V child, int scrollDirection);
}
