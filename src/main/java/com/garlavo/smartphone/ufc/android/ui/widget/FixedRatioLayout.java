/*
 * Sizes a RelativeLayout to a width:height ratio, 16:9 by default, which a "ratio" XML attribute
 * or setRatio with a string such as "4:3" can replace. When exactly one measure dimension is
 * EXACTLY, onMeasure derives the other from the ratio and passes both on as EXACTLY to the normal
 * RelativeLayout measure. A ratio with a zero side turns this off, and the specs then pass through
 * unchanged.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

public class FixedRatioLayout extends RelativeLayout {

    /**
     * Ratio sides; ratio sizing applies only while both are above zero, and setRatioValues clamps
     * negatives to zero.
     */
    private float ratioWidth;
    private float ratioHeight;

    public FixedRatioLayout(Context context) {
        super(context);
        init(context, null);
    }

    public FixedRatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Defaults are set before attributes are read, so a null attribute set or a missing
        // attribute leaves 16:9.
        ratioWidth = 16f;
        ratioHeight = 9f;
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FixedRatioLayout, 0, 0);

        if (a.hasValue(R.styleable.FixedRatioLayout_ratio)) {
            setRatio(a.getString(R.styleable.FixedRatioLayout_ratio));
        }

        // The TypedArray is released once the single attribute has been read and must not be used
        // after this.
        a.recycle();
    }

    public void setRatio(String ratioString) {
        // A null, empty or all-blank string sets 0:0, which disables ratio sizing instead of
        // failing.
        ratioString = ratioString == null ? null : ratioString.trim();
        if (ratioString == null || ratioString.length() == 0) {
            setRatioValues(0f, 0f);
            return;
        }

        // Exactly one colon is required: "16:9" splits into two parts, while "16", "16:" or
        // "1:2:3" throw.
        String[] fragments = ratioString.split(":");
        if (fragments.length != 2) {
            throw new IllegalArgumentException("Illegal ratio string: " + ratioString);
        }

        // Each side is trimmed, so " 4 : 3 " is accepted; a NumberFormatException from parsing is
        // rethrown as IllegalArgumentException with the cause kept.
        try {
            setRatioValues(
                    AssistUtil.parseFloat(fragments[0].trim()),
                    AssistUtil.parseFloat(fragments[1].trim())
            );
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("Illegal ratio string: " + ratioString, e);
        }
    }

    public void setRatioValues(final float ratioWidth, final float ratioHeight) {
        final float newRatioWidth = Math.max(ratioWidth, 0f);
        final float newRatioHeight = Math.max(ratioHeight, 0f);
        // Layout is requested only when the clamped values differ and either the new or the old
        // ratio is valid. Moving from one invalid ratio to another, such as 0:0 to 5:0, stores
        // nothing, since measurement would not change.
        if (this.ratioWidth != newRatioWidth || this.ratioHeight != newRatioHeight) {
            if (isValidRatio(newRatioWidth, newRatioHeight) || isValidRatio(this.ratioWidth, this.ratioHeight)) {
                this.ratioWidth = newRatioWidth;
                this.ratioHeight = newRatioHeight;
                requestLayout();
            }
        }
    }

    private static boolean isValidRatio(float ratioWidth, float ratioHeight) {
        return ratioWidth > 0f && ratioHeight > 0f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float ratioWidth = this.ratioWidth;
        final float ratioHeight = this.ratioHeight;
        if (isValidRatio(ratioWidth, ratioHeight)) {
            int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
            int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
            // When both or neither dimension is EXACTLY, neither branch runs and the ratio has no
            // effect.
            if (widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY) {
                // Know width, decide height.
                final int w = View.MeasureSpec.getSize(widthMeasureSpec);
                // Example: width 1080 at 16:9 gives 1080*9/16 = 607.5, truncated to 607; under
                // AT_MOST the parent's limit caps it.
                final int h = (int) ((float) w * ratioHeight / ratioWidth);
                heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        heightMode == View.MeasureSpec.AT_MOST ? Math.min(h, View.MeasureSpec.getSize(heightMeasureSpec)) : h,
                        View.MeasureSpec.EXACTLY
                );
            } else if (heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY) {
                // Know height, decide width.
                final int h = View.MeasureSpec.getSize(heightMeasureSpec);
                // Example: height 360 at 16:9 gives 640; an AT_MOST width limit below that wins,
                // and the result is then narrower than the ratio.
                final int w = (int) ((float) h * ratioWidth / ratioHeight);
                widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                        widthMode == View.MeasureSpec.AT_MOST ? Math.min(w, View.MeasureSpec.getSize(widthMeasureSpec)) : w,
                        View.MeasureSpec.EXACTLY
                );
            }
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
