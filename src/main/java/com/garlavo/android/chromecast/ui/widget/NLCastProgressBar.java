/*
 * Indeterminate spinner view. Every constructor runs init, which installs a new
 * NLCastProgressDrawable as the indeterminate drawable and then tints it from the android:color
 * attribute of the CastControllerLoadingView styleable. setColor forwards to that drawable, so the
 * drawable has to be created before applyStyle calls setColor, which is the order init uses.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.garlavo.android.chromecast.R;

public class NLCastProgressBar extends ProgressBar {
    private NLCastProgressDrawable progressDrawable;

    public NLCastProgressBar(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument ProgressBar constructor exists only from Lollipop, so this constructor is
     * marked for that API level.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NLCastProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        progressDrawable = new NLCastProgressDrawable();
        setIndeterminateDrawable(progressDrawable);
        applyStyle(context, attrs, defStyleAttr, defStyleRes);
    }

    private void applyStyle(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CastControllerLoadingView, defStyleAttr, defStyleRes);
        // When no color attribute is given, the fallback is black with alpha 0x42, which is about
        // 26% opacity.
        int color = a.getColor(R.styleable.CastControllerLoadingView_android_color, 0x42000000);
        setColor(color);
        // The color has already been copied out, so the TypedArray can be returned to the pool
        // here.
        a.recycle();
    }

    public void setColor(int color) {
        progressDrawable.setColor(color);
    }
}
