/*
 * Splits the canvas at half its height by integer division, and each image is stretched into its
 * half. With an odd height the bottom half gets the extra pixel: a height of 101 gives 0 to 50 and
 * 50 to 101.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

/** The first image on the top half, the second on the bottom half. */
public class NLImageViewVerticalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewVerticalJointDelegate(View view, NLImageJointConfig config, NLImageViewHelper.BitmapProcessedCallback callback) {
        super(view, config, callback);
    }

    @Override
    protected void join(Canvas canvas, Bitmap first, Bitmap second, int width, int height) {
        drawInto(canvas, first, new Rect(0, 0, width, height / 2));
        drawInto(canvas, second, new Rect(0, height / 2, width, height));
    }
}
