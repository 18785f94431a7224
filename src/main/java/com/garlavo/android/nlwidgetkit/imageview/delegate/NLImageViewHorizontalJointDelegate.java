/*
 * Splits the canvas at half its width by integer division, and each image is stretched into its
 * half. With an odd width the right half gets the extra pixel: a width of 101 gives 0 to 50 and 50
 * to 101.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

/** The first image on the left half, the second on the right half. */
public class NLImageViewHorizontalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewHorizontalJointDelegate(View view, NLImageJointConfig config, NLImageViewHelper.BitmapProcessedCallback callback) {
        super(view, config, callback);
    }

    @Override
    protected void join(Canvas canvas, Bitmap first, Bitmap second, int width, int height) {
        drawInto(canvas, first, new Rect(0, 0, width / 2, height));
        drawInto(canvas, second, new Rect(width / 2, 0, width, height));
    }
}
