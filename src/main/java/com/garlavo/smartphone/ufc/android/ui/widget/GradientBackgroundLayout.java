/*
 * FrameLayout that fades its own background drawable as a level rises toward maxLevel, scaled by a
 * base alpha given through setAlpha(int), an overload separate from View's float alpha.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class GradientBackgroundLayout extends FrameLayout implements View.OnClickListener {
    private int alpha;
    private int maxLevel = 1;
    private int level;

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setMaxLevel(int maxLevel) {
        // Clamped to at least 1, so the level/maxLevel division in onDraw never divides by zero.
        this.maxLevel = Math.max(maxLevel, 1);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: level 3 of maxLevel 4 with alpha 200 sets the background to (1-0.75)*200 = 50;
        // levels above maxLevel clamp to fully faded.
        float alpha = level * 1.0f / maxLevel;
        if(alpha > 1.0f)
            alpha = 1.0f;
        Drawable selfBackground = getBackground();
        if (selfBackground != null)
            selfBackground.setAlpha((int) ((1 - alpha) * this.alpha));
        super.onDraw(canvas);
    }

    protected GradientBackgroundLayout() {
        super(null);
    }

    public GradientBackgroundLayout(Context context) {
        super(context);
    }

    public GradientBackgroundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
