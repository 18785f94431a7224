package com.garlavo.media.control;

import android.graphics.Paint;

/**
 * Drawing settings of closed captions over the video.
 */
public class VideoClosedCaptionDrawer {

    /** A text shadow (blur radius, offset, colour). */
    public static class ShadowLayer {
        public final float radius;
        public final float dx;
        public final float dy;
        public final int color;

        public ShadowLayer(float radius, float dx, float dy, int color) {
            this.radius = radius;
            this.dx = dx;
            this.dy = dy;
            this.color = color;
        }

        /** Sets the shadow on the paint, or clears it for null. */
        public static void apply(Paint paint, ShadowLayer layer) {
            if (layer != null) {
                paint.setShadowLayer(layer.radius, layer.dx, layer.dy, layer.color);
            } else {
                paint.clearShadowLayer();
            }
        }
    }
}
