package com.garlavo.app.core.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's image view: the widget kit's image view, loading an image by its URL.
 */
public class NLImageView extends com.garlavo.android.nlwidgetkit.imageview.NLImageView {

    public NLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Loads the image of the URL (checking the low bandwidth mode).
     */
    public void loadImage(String url) {
        loadImage(url, true);
    }

    public void setUrl(String url) {
        loadImage(url);
    }
}
