/*
 * Extends SwipeRefreshLayout so a nested child can stop it from intercepting touches for the rest
 * of one gesture. When attached, ScrollHacker finds the nearest enclosing NLSwipeRefreshLayout. It
 * then forwards each requestDisallowInterceptTouchEvent call to that layout through
 * setDisallowIntercept, and on to the layout's parent. dispatchTouchEvent clears the flag at the
 * start and end of every gesture, so one request lasts at most one gesture.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.view.MotionEventCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.garlavo.smartphone.ufc.android.R;

public class NLSwipeRefreshLayout extends SwipeRefreshLayout {

    private boolean mDisallowIntercept;

    public NLSwipeRefreshLayout(Context context) {
        super(context);

        initialize(context, null);
    }

    public NLSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        initialize(context, attrs);
    }

    private void initialize(Context context, AttributeSet attrs) {
        initStyleable(context, attrs);
    }

    /**
     * Index 0 names an int-array resource used as the spinner colours. Index 1 is handed to
     * setProgressBackgroundColor as a resource id, not a resolved colour. A value of 0 skips
     * either step.
     */
    private void initStyleable(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NLSwipeRefreshLayout,
                R.attr.swipeRefreshLayoutStyle, 0);

        int colorSchemeColors = a.getResourceId(0, 0);

        if (colorSchemeColors != 0) {
            setColorSchemeColors(context.getResources().getIntArray(colorSchemeColors));
        }

        int progressBackgroundColor = a.getResourceId(1, 0);

        if (progressBackgroundColor != 0) {
            setProgressBackgroundColor(progressBackgroundColor);
        }

        a.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        // Cleared before the superclass sees the down event, so a request left over from the
        // previous gesture cannot block the new one.
        if (action == MotionEvent.ACTION_DOWN) {
            setDisallowIntercept(false);
        }

        boolean result = super.dispatchTouchEvent(ev);

        // Cleared only after dispatch, so a request made during this gesture covers every event of
        // it, including the final one.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setDisallowIntercept(false);
        }

        return result;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While disallowed, the superclass intercept logic is not run at all, because && stops at
        // the first false operand.
        if (!mDisallowIntercept && super.onInterceptTouchEvent(ev)) {
            return true;
        }

        return false;
    }

    /**
     * Package-private so that ScrollHacker can set it.
     */
    void setDisallowIntercept(boolean disallowIntercept) {
        mDisallowIntercept = disallowIntercept;
    }

    /**
     * Wraps content inside an NLSwipeRefreshLayout so that disallow-intercept requests from its
     * descendants reach that refresh layout.
     */
    public static class ScrollHacker extends FrameLayout {

        private NLSwipeRefreshLayout mSwipeRefreshLayout;

        public ScrollHacker(Context context) {
            super(context);
        }

        public ScrollHacker(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public ScrollHacker(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public ScrollHacker(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();

            // Walks up the ancestors and stops at the first NLSwipeRefreshLayout. If none is
            // found, the field stays null and requests are handled only by FrameLayout.
            ViewParent parent = getParent();

            while (parent != null) {
                if (parent instanceof NLSwipeRefreshLayout) {
                    mSwipeRefreshLayout = (NLSwipeRefreshLayout) parent;

                    break;
                }
                else {
                    parent = parent.getParent();
                }
            }
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Dropping the reference stops forwarding after detach. The next attach searches the
            // ancestors again.
            mSwipeRefreshLayout = null;
        }

        @Override
        public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);

            if (mSwipeRefreshLayout != null) {
                mSwipeRefreshLayout.setDisallowIntercept(disallowIntercept);

                // The request also goes straight to the refresh layout's parent, so ancestors
                // above it receive it too.
                final ViewParent parent = mSwipeRefreshLayout.getParent();

                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(disallowIntercept);
                }
            }
        }

    }

}
