/*
 * An ImageView whose measured size follows a ratio held by FixedRatioLayoutDelegate. The ratio is
 * read from XML attributes at construction and can be changed with setRatio. On each measure pass
 * the delegate rewrites the incoming specs, and the ImageView measures against those adjusted
 * specs, so callers must handle the declared Throwable.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class FixedRatioImageView extends ImageView implements FixedRatioLayoutAware {

    private final FixedRatioLayoutDelegate ratioDelegate = new FixedRatioLayoutDelegate(this);

    public FixedRatioImageView(Context context, AttributeSet attrs) throws Throwable {
        super(context, attrs);
        ratioDelegate.initAttributes(context, attrs);
    }

    public FixedRatioImageView(Context context, AttributeSet attrs, int defStyleAttr) throws Throwable {
        super(context, attrs, defStyleAttr);
        ratioDelegate.initAttributes(context, attrs);
    }

    public void setRatio(String ratio) throws Throwable {
        ratioDelegate.setRatio(ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ratioDelegate.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec);
        // Measuring must use the specs the delegate just resolved, not the original arguments, or
        // the ratio would have no effect.
        super.onMeasure(ratioDelegate.getWidthMeasureSpec(), ratioDelegate.getHeightMeasureSpec());
    }

}
