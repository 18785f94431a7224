package com.garlavo.android.nlwidgetkit.customrecyclerview;

/**
 * An adapter the kit's recycler views control: image loading paused while scrolling and resumed
 * (pending images flushed) when it stops.
 */
public interface INLAdapter {

    void setEnabled(boolean enabled);

    void flushPendingImages();

    void unregisterObserver();
}
