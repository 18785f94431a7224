/*
 * Passes a view's layer type straight to the platform View getter and setter, with no check of the
 * platform version.
 */
package com.garlavo.media.control.compat;

import android.graphics.Paint;
import android.view.View;

/**
 * View calls that older platforms lacked.
 */
public final class CommonCompat {

    private CommonCompat() {
    }

    public static int getLayerType(View view) {
        return view.getLayerType();
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }
}
