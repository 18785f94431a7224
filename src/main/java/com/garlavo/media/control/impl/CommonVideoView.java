package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.control.VideoView;

/**
 * The video view the app places: a {@link VideoView} with extra features (bit flags; 1 shows
 * position texts).
 */
public class CommonVideoView extends VideoView {

    public static final int FEATURE_POSITION_TEXT = 1;

    private final int extraFeatures = FEATURE_POSITION_TEXT;

    public CommonVideoView(Context context) {
        super(context);
    }

    public CommonVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean checkExtraFeatures(int features) {
        return (extraFeatures & features) == features;
    }
}
