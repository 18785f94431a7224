package com.garlavo.android.nlwidgetkit.imageview;

/**
 * How an image load ended.
 */
public interface NLImageViewCallback {

    void onImageLoaded();

    /** Not loaded because of low bandwidth mode; the placeholder shows. */
    void onLowBandwidth();

    void onImageFailed();
}
