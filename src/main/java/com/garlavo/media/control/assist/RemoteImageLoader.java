package com.garlavo.media.control.assist;

import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the marker images fetched by URL for a seek bar until it is released.
 */
public class RemoteImageLoader {

    private final Map<String, Drawable> images = new HashMap<>();

    public void release() {
        images.clear();
    }
}
