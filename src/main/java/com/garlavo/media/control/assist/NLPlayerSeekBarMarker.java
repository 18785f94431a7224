package com.garlavo.media.control.assist;

import android.graphics.drawable.Drawable;

/**
 * A mark on the seek bar (a chapter, a round, an ad break): where it is (seconds into the media,
 * or range units when the seek state has a range), its shape and how it looks. Sizes and colours
 * are given as values or as resource ids; 0 (colour -1) means not given.
 */
public class NLPlayerSeekBarMarker {

    public enum Type {
        RECTANGLE, CIRCLE, TRIANGLE, IMAGE
    }

    private final Type type;
    private final long position;
    private int color = -1;
    private int colorResId;
    private int width;
    private int widthResId;
    private int height;
    private int heightResId;
    private int imageResId;
    private Drawable imageDrawable;

    public NLPlayerSeekBarMarker(Type type, long position) {
        this.type = type;
        this.position = position;
    }

    public Type getType() {
        return type;
    }

    public long getPosition() {
        return position;
    }

    public int getColor() {
        return color;
    }

    public NLPlayerSeekBarMarker setColor(int color) {
        this.color = color;
        return this;
    }

    public int getColorResId() {
        return colorResId;
    }

    public int getWidth() {
        return width;
    }

    public int getWidthResId() {
        return widthResId;
    }

    public int getHeight() {
        return height;
    }

    public int getHeightResId() {
        return heightResId;
    }

    public NLPlayerSeekBarMarker setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public int getImageResId() {
        return imageResId;
    }

    public Drawable getImageDrawable() {
        return imageDrawable;
    }

    public NLPlayerSeekBarMarker setImageDrawable(Drawable drawable) {
        this.imageDrawable = drawable;
        return this;
    }
}
