/*
 * Abstract FrameLayout that hosts one content view and moves it between an anchor view elsewhere
 * on screen and a small floating box near the bottom-right corner. Positions are the anchor's
 * screen offset from this layout, applied as top-left margins on the content's FrameLayout params.
 * positionAtAnchor copies the anchor's size and offset, minimize switches to the floating size,
 * and the two animate methods tween the params over 240 ms before settling through setAnchor or
 * minimize. The minimized and animating flags decide which animation may start and block a second
 * one while one runs.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.garlavo.smartphone.ufc.android.R;

public abstract class InlineLayout extends FrameLayout {
    /**
     * View whose size and screen position the content copies; null while minimized or hidden.
     */
    private View anchor;

    /**
     * The last child added; addView overwrites it each time, so only one child is tracked.
     */
    private View content;

    private boolean minimized = false;
    /**
     * Size of the minimized box, taken from the floatingHeight and floatingWidth attributes or
     * from dimension resources.
     */
    protected int floatingHeight;
    protected int floatingWidth;

    /**
     * Set while an animation runs, so a call to either animate method returns at once.
     */
    private boolean animating = false;

    public InlineLayout(Context context) {
        super(context);
    }

    @TargetApi(21)
    public InlineLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Only the attribute constructors read attributes; with the Context-only constructor the
        // floating size stays 0.
        readAttributes(context, attrs, defStyleAttr);
    }

    public InlineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    public InlineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InlineLayout, defStyleAttr, 0);
        floatingHeight = a.getDimensionPixelOffset(R.styleable.InlineLayout_floatingHeight, getResources().getDimensionPixelOffset(R.dimen.video_floating_height));
        floatingWidth = a.getDimensionPixelOffset(R.styleable.InlineLayout_floatingWidth, getResources().getDimensionPixelOffset(R.dimen.video_floating_width));
        a.recycle();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        content = child;
        // Each added child starts hidden until positionAtAnchor shows it.
        content.setVisibility(View.GONE);
    }

    public View getAnchor() {
        return anchor;
    }

    public void setAnchor(View anchor) {
        // Clears the minimized flag before storing the anchor, then lays the content over the
        // anchor right away.
        resetAnchor();
        this.anchor = anchor;
        positionAtAnchor();
    }

    public void animateToAnchor(final View anchor) {
        // Runs only from the minimized state.
        if (!isMinimized() || animating)
            return;

        // Both are copies of the current params, so the start value stays fixed while the
        // evaluator changes the live params.
        final LayoutParams startParams = new LayoutParams((ViewGroup.MarginLayoutParams) content.getLayoutParams());
        final LayoutParams endParams = new LayoutParams((ViewGroup.MarginLayoutParams) content.getLayoutParams());

        // Example: an anchor at screen (0, 500) and this layout at (0, 100) give the offset (0,
        // 400).
        int[] position = getRelativeLocation(anchor);

        endParams.gravity = Gravity.TOP | Gravity.LEFT;
        endParams.width = anchor.getWidth();
        endParams.height = anchor.getHeight();
        // Negative offsets, as for an anchor above this layout's top, are clamped to 0 only for
        // the animation end; setAnchor afterwards uses the raw values.
        endParams.leftMargin = position[0] < 0 ? 0 : position[0];
        endParams.topMargin = position[1] < 0 ? 0 : position[1];

        final ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<LayoutParams>() {
            @Override
            public LayoutParams evaluate(float fraction, LayoutParams startValue, LayoutParams endValue) {
                return evaluateParams(fraction, startValue, endValue);
            }

            public LayoutParams evaluateParams(float fraction, LayoutParams startValue, LayoutParams endValue) {
                // Writes into the content's live params and returns them, so every frame reuses
                // one object.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();

                // Linear interpolation. Example: width 300 to 1080 at fraction 0.5 gives 300 +
                // 780*0.5 = 690.
                lp.width = (int) (startValue.width + (endValue.width - startValue.width) * fraction);
                lp.height = (int) (startValue.height + (endValue.height - startValue.height) * fraction);

                // Both branches give start + (end - start) * fraction; the split only keeps the
                // multiplied difference nonnegative.
                if (endValue.leftMargin > startValue.leftMargin) {
                    lp.leftMargin = (int) (startValue.leftMargin + (endValue.leftMargin - startValue.leftMargin) * fraction);
                } else {
                    lp.leftMargin = (int) (startValue.leftMargin - (startValue.leftMargin - endValue.leftMargin) * fraction);
                }

                if (endValue.topMargin > startValue.topMargin) {
                    lp.topMargin = (int) (startValue.topMargin + (endValue.topMargin - startValue.topMargin) * fraction);
                } else {
                    lp.topMargin = (int) (startValue.topMargin - (startValue.topMargin - endValue.topMargin) * fraction);
                }

                return lp;
            }
        }, startParams, endParams);


        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) animation.getAnimatedValue();
                content.setLayoutParams(lp);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the tween, setAnchor clears minimized and snaps the content to the
                // anchor's current position.
                animating = false;
                setAnchor(anchor);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    public void positionAtAnchor() {
        // Returns with no anchor or a GONE anchor; an INVISIBLE anchor is still followed.
        if (anchor == null || anchor.getVisibility() == GONE)
            return;

        content.setVisibility(VISIBLE);

        int[] position = getRelativeLocation(anchor);

        LayoutParams lp = (LayoutParams) content.getLayoutParams();

        lp.gravity = Gravity.TOP | Gravity.LEFT;
        lp.width = anchor.getWidth();
        lp.height = anchor.getHeight();
        // Unlike animateToAnchor, offsets here are not clamped, so a negative margin can place the
        // content partly outside this layout.
        lp.leftMargin = position[0];
        lp.topMargin = position[1];

        content.setLayoutParams(lp);
    }

    public void minimize() {
        // Drops the anchor, so later positioning does not pull the content back over it.
        resetAnchor();

        LayoutParams lp = (LayoutParams) content.getLayoutParams();

        lp.width = floatingWidth;
        lp.height = floatingHeight;

        lp.gravity = Gravity.TOP | Gravity.LEFT;
        // Uses the measured size, so a measure pass must have run. Example: a 1080x1920 layout, a
        // 320x180 box and a 100 px bottom-margin resource give left 1080-320-20 = 740 and top
        // 1920-180-100-20 = 1620.
        lp.leftMargin = getMeasuredWidth() - floatingWidth - 20;
        lp.topMargin = getMeasuredHeight() - floatingHeight - getResources().getDimensionPixelOffset(R.dimen.inline_video_bottom_margin) - 20;

        content.setLayoutParams(lp);

        minimized = true;
    }

    public void animateToMinimized() {
        // Runs only when not already minimized and no animation is in progress.
        if (isMinimized() || animating)
            return;

        final LayoutParams startParams = new LayoutParams((ViewGroup.MarginLayoutParams) content.getLayoutParams());
        // Start margins are forced to 0, so the tween begins at the layout's top-left whatever the
        // content's current margins are.
        startParams.topMargin = 0;
        startParams.leftMargin = 0;

        final LayoutParams endParams = new LayoutParams((ViewGroup.MarginLayoutParams) content.getLayoutParams());
        endParams.width = floatingWidth;
        endParams.height = floatingHeight;
        endParams.gravity = Gravity.TOP | Gravity.LEFT;
        endParams.leftMargin = getMeasuredWidth() - floatingWidth - 20;
        endParams.topMargin = getMeasuredHeight() - floatingHeight - getResources().getDimensionPixelOffset(R.dimen.inline_video_bottom_margin) - 20;

        final ValueAnimator animator = ValueAnimator.ofObject(new TypeEvaluator<LayoutParams>() {
            @Override
            public LayoutParams evaluate(float fraction, LayoutParams startValue, LayoutParams endValue) {
                return evaluateParams(fraction, startValue, endValue);
            }

            public LayoutParams evaluateParams(float fraction, LayoutParams startValue, LayoutParams endValue) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) content.getLayoutParams();

                // The same linear size interpolation as animateToAnchor, written as the start
                // minus the shrink.
                lp.width = (int) (startValue.width - (startValue.width - endValue.width) * fraction);
                lp.height = (int) (startValue.height - (startValue.height - endValue.height) * fraction);

                if (endValue.leftMargin > startValue.leftMargin) {
                    // Margins grow from 0 by the absolute difference times the fraction; with the
                    // start at 0, an end margin of 740 reaches 740 at fraction 1.
                    lp.leftMargin = (int) ((endValue.leftMargin - startValue.leftMargin) * fraction);
                } else {
                    lp.leftMargin = (int) ((startValue.leftMargin - endValue.leftMargin) * fraction);
                }

                if (endValue.topMargin > startValue.topMargin) {
                    lp.topMargin = (int) ((endValue.topMargin - startValue.topMargin) * fraction);
                } else {
                    lp.topMargin = (int) ((startValue.topMargin - endValue.topMargin) * fraction);
                }

                return lp;
            }
        }, startParams, endParams);


        animator.setDuration(240);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                LayoutParams lp = (LayoutParams) animation.getAnimatedValue();
                content.setLayoutParams(lp);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
                // The final state comes from minimize(), which also clears the anchor and sets
                // minimized.
                minimize();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animator.start();
    }

    public void hide() {
        // Hides the content and drops the anchor; the content's params are left as they are.
        content.setVisibility(GONE);
        resetAnchor();
    }

    public boolean isContentVisible() {
        return content.getVisibility() == VISIBLE;
    }

    public void setContentVisibility(int visibility) {
        content.setVisibility(visibility);
    }

    public boolean isMinimized() {
        return minimized;
    }

    private void resetAnchor() {
        minimized = false;
        anchor = null;
    }

    public void setMinimized(boolean minimized) {
        // Sets the flag alone, without moving the content.
        this.minimized = minimized;
    }

    /**
     * Offset of the given view's top-left corner from this layout's, with both read in screen
     * coordinates.
     */
    protected int[] getRelativeLocation(View parent) {
        int[] locationParent = new int[2];
        parent.getLocationOnScreen(locationParent);
        int[] locationThis = new int[2];
        getLocationOnScreen(locationThis);
        return new int[]{locationParent[0] - locationThis[0], locationParent[1] - locationThis[1]};
    }
}
