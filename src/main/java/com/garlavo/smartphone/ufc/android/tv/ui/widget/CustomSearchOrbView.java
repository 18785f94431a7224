/*
 * Leanback search orb that grows to 1.2 times its size over 150 ms when it gains focus and shrinks
 * back when it loses it.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import androidx.leanback.widget.SearchOrbView;
import android.util.AttributeSet;

public class CustomSearchOrbView extends SearchOrbView {

    public CustomSearchOrbView(Context context) {
        super(context);
    }

    public CustomSearchOrbView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSearchOrbView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        float scaleFactor = gainFocus ? 1.2f : 1.0f;
        animate().scaleX(scaleFactor).scaleY(scaleFactor).setDuration(150).start();
        // The orb color animation is switched on and off with focus, so it stops when focus leaves
        // the orb.
        enableOrbColorAnimation(gainFocus);
    }
}
