/*
 * Collects two bitmaps that load separately, in either order. Once both are present, it draws them
 * through the subclass's join into a new bitmap and passes that bitmap to the callback. Each load
 * callback stores its bitmap and retries the join, so the join runs on whichever bitmap arrives
 * second. One failure blocks any later join.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

/**
 * Joins the two images of a {@link NLImageJointConfig} into one bitmap of the view's size once
 * both have loaded; if either fails, nothing is shown.
 */
public abstract class BaseNLImageViewJointDelegate {

    private final View view;
    protected final NLImageJointConfig config;
    private final NLImageViewHelper.BitmapProcessedCallback callback;
    private Bitmap first;
    private Bitmap second;
    /**
     * Nothing resets this flag, so after one failure no join happens even if both bitmaps arrive
     * later.
     */
    private boolean failed;

    protected BaseNLImageViewJointDelegate(View view, NLImageJointConfig config, NLImageViewHelper.BitmapProcessedCallback callback) {
        this.view = view;
        this.config = config;
        this.callback = callback;
    }

    public void onFirstBitmapLoaded(Bitmap bitmap) {
        first = bitmap;
        joinIfReady();
    }

    public void onSecondBitmapLoaded(Bitmap bitmap) {
        second = bitmap;
        joinIfReady();
    }

    public void onBitmapLoadFailed() {
        failed = true;
    }

    private void joinIfReady() {
        if (failed || first == null || second == null) return;
        // Uses the view's size once it has been laid out. Before that it takes the larger bitmap
        // side on each axis: 200x100 and 150x300 give 200 by 300.
        int w = view.getWidth() > 0 ? view.getWidth() : Math.max(first.getWidth(), second.getWidth());
        int h = view.getHeight() > 0 ? view.getHeight() : Math.max(first.getHeight(), second.getHeight());
        // Each side is clamped to at least 1, because createBitmap rejects a zero size.
        Bitmap out = Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
        join(new Canvas(out), first, second, out.getWidth(), out.getHeight());
        // Any later load that completes a pair again builds and sends a new joined bitmap.
        if (callback != null) callback.onBitmapProcessed(out);
    }

    /** Draws the two bitmaps into the canvas of the given size. */
    protected abstract void join(Canvas canvas, Bitmap first, Bitmap second, int width, int height);

    protected static void drawInto(Canvas canvas, Bitmap bitmap, Rect target) {
        // A null source rect draws the whole bitmap stretched to the target, so the bitmap's
        // aspect ratio is not kept.
        canvas.drawBitmap(bitmap, null, target, null);
    }
}
