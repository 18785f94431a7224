/*
 * Replaces the height measure spec with an exact height taken from the width spec, before the
 * frame measures its children. Until setRatio is given two positive values, it measures like a
 * plain FrameLayout.
 */
package com.garlavo.android.nlwidgetkit.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that keeps a width to height ratio: its height follows its measured width.
 */
public class NLFixedRatioLayout extends FrameLayout {

    private float ratioWidth;
    private float ratioHeight;

    public NLFixedRatioLayout(Context context) {
        super(context);
    }

    public NLFixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRatio(float ratioWidth, float ratioHeight) {
        this.ratioWidth = ratioWidth;
        this.ratioHeight = ratioHeight;
        // Asks for a new layout pass, so the new ratio takes effect on the next measure.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratioWidth > 0 && ratioHeight > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // For example, a 16:9 ratio with a width of 320 gives round(320 * 9 / 16) = 180. The
            // size of the width spec is used whatever its mode.
            int height = Math.round(width * ratioHeight / ratioWidth);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
