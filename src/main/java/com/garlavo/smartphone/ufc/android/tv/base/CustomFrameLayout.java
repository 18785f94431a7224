/*
 * A focus search asks the search listener first, and the default search runs only when the
 * listener returns null. A request for focus to enter the frame asks the child-focus listener
 * first, and the default handling is skipped when the listener returns true. When a child takes
 * focus, the listener is told after the framework has handled the request. Either listener may be
 * null, and then the plain FrameLayout behaviour applies.
 */
package com.garlavo.smartphone.ufc.android.tv.base;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame that lets its owner steer focus: where focus goes next, and what happens when a child
 * takes it or focus enters from outside.
 */
public class CustomFrameLayout extends FrameLayout {

    public interface OnFocusSearchListener {
        View onFocusSearch(View focused, int direction);
    }

    public interface OnChildFocusListener {
        boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect);

        void onRequestChildFocus(View child, View focused);
    }

    private OnFocusSearchListener mOnFocusSearchListener;
    private OnChildFocusListener mOnChildFocusListener;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFocusSearchListener(OnFocusSearchListener listener) {
        mOnFocusSearchListener = listener;
    }

    public void setOnChildFocusListener(OnChildFocusListener listener) {
        mOnChildFocusListener = listener;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        // A listener that returns true has placed focus itself, so the default pass, which would
        // move focus to a child of its own choosing, is skipped.
        if (mOnChildFocusListener != null && mOnChildFocusListener.onRequestFocusInDescendants(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (mOnFocusSearchListener != null) {
            View view = mOnFocusSearchListener.onFocusSearch(focused, direction);
            // A null result means the listener declines, so the normal search still runs rather
            // than leaving focus stuck.
            if (view != null) {
                return view;
            }
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The framework records the new focus first, so the listener sees the frame in its updated
        // state.
        super.requestChildFocus(child, focused);
        if (mOnChildFocusListener != null) {
            mOnChildFocusListener.onRequestChildFocus(child, focused);
        }
    }
}
