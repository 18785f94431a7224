/*
 * Lets the user drag the frame around by changing its translation. Touches pass through
 * onInterceptTouchEvent, which hands them to the inner Helper while movable is set. Helper tracks
 * the last raw touch point and shifts the translation by each step's delta, within bounds. Turning
 * movement off snaps the frame back to zero translation.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.garlavo.smartphone.ufc.android.R;

/**
 * Intro:fully support translationX and translationY.
 */
public class MovableFrameLayout extends FrameLayout {

    private Helper helper;
    /**
     * False by default, so touches are ignored until setMovable(true) is called.
     */
    private boolean movable;

    public MovableFrameLayout(Context context) {
        super(context);
        initHelper();
    }

    public MovableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHelper();
    }

    public MovableFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHelper();
    }

    public void setMovable(boolean movable) {
        this.movable = movable;
        if (!movable) {
            setTranslationX(0);
            setTranslationY(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (movable) {
            // The helper only observes the event; the return value still comes from FrameLayout,
            // so the drag does not claim the gesture by itself.
            helper.handleTouch(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Children added without params wrap their content instead of getting FrameLayout's usual
        // match-parent default.
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private void initHelper() {
        helper = new Helper();
    }

    private class Helper {

        private float downX;
        private float downY;
        private boolean dragging;

        /**
         * Raw screen coordinates are used, so the frame's own moving translation does not skew the
         * deltas. Each move applies the change since the previous event, not since the down, and
         * the point is updated even when moveBy rejects the step.
         */
        public boolean handleTouch(MotionEvent event) {
            if (!movable) {
                return true;
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:{
                    float x = event.getRawX();
                    float y = event.getRawY();
                    dragging = true;
                    downX = x;
                    downY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE:{
                    if (dragging) {
                        float x = event.getRawX();
                        float y = event.getRawY();
                        int movedX = (int) (x - downX);
                        int movedY = (int) (y - downY);
                        downX = x;
                        downY = y;
                        moveBy(movedX, movedY);
                    }
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE:{
                    if (dragging) {
                        downConsumed();
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:{
                    if (dragging) {
                        downConsumed();
                    }
                    break;
                }
            }
            return true;
        }

        private void moveBy(int x, int y) {
            float translationX = getTranslationX();
            float translationY = getTranslationY();
            translationX += x;
            translationY += y;
            // X may range from -getLeft(), which puts the frame at the parent's left edge, up to
            // 20; Y may range from -getTop() down to the inline_video_bottom_margin dimension plus
            // 20. A step that leaves its range is dropped for that axis rather than clamped: with
            // getLeft() 100 and translationX -95, a delta of -10 gives -105, so X stays -95.
            int valueLeft = -getLeft();
            int valueTop = -getTop();
            int valueBottom = getResources().getDimensionPixelOffset(R.dimen.inline_video_bottom_margin) + 20;
            if (translationX >= valueLeft && translationX <= 20.0F) {
                setTranslationX(translationX);
            }
            if (translationY >= valueTop && translationY <= valueBottom) {
                setTranslationY(translationY);
            }
        }

        private void downConsumed() {
            // Ends the drag, so later move events are ignored until the next down sets a new
            // anchor point.
            downX = downY = 0;
            dragging = false;
        }

    }

}
