package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A screen header that can collapse; a player shown in it follows through the listener.
 */
public class CollapsingHeaderLayout extends FrameLayout {

    /**
     * What a player shown in the header does as the header collapses or expands.
     */
    public interface OnHeaderCollapsingChangedListener {

        void hideVideo();

        void showVideo();

        void collapseInline();

        void expandInline();

        void onExpandRequested();
    }

    public CollapsingHeaderLayout(Context context) {
        super(context);
    }

    public CollapsingHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
