package com.garlavo.android.nlwidgetkit.imageview;

/**
 * A view that shows an image from a url (adapters hand the url on through this).
 */
public interface NLImageViewAware {

    void setImageUrl(String imageUrl);

    default void loadImage(String imageUrl) {
        setImageUrl(imageUrl);
    }
}
