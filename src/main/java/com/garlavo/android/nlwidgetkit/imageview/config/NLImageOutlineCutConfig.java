/*
 * Holds the inputs of NLImageViewHelper.cutOutline and is built through the nested Builder, which
 * starts from the bitmap and takes an optional radius, size and outline colour. A width or height
 * left at zero or below is replaced when building by the bitmap's own width or height.
 */
package com.garlavo.android.nlwidgetkit.imageview.config;

import android.graphics.Bitmap;

/**
 * A bitmap to cut to a rounded outline of the given size, corner radius and outline colour.
 */
public class NLImageOutlineCutConfig {

    private final Bitmap bitmap;
    private final int radius;
    private final int width;
    private final int height;
    /**
     * A value of 0 means cutOutline draws no outline.
     */
    private final int outlineColor;

    private NLImageOutlineCutConfig(Builder builder) {
        bitmap = builder.bitmap;
        radius = builder.radius;
        // For example, a 300 by 200 bitmap built with setWidth(120) and no height gives 120 by
        // 200. The bitmap is read here whenever a side is unset, so it must not be null then.
        width = builder.width > 0 ? builder.width : builder.bitmap.getWidth();
        height = builder.height > 0 ? builder.height : builder.bitmap.getHeight();
        outlineColor = builder.outlineColor;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getRadius() {
        return radius;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getOutlineColor() {
        return outlineColor;
    }

    public static class Builder {
        private final Bitmap bitmap;
        /**
         * Builder fields start at 0, which means square corners, the bitmap's own size and no
         * outline.
         */
        private int radius;
        private int width;
        private int height;
        private int outlineColor;

        public Builder(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setOutlineColor(int outlineColor) {
            this.outlineColor = outlineColor;
            return this;
        }

        public NLImageOutlineCutConfig build() {
            return new NLImageOutlineCutConfig(this);
        }
    }
}
