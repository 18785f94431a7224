/*
 * Paints both images stretched over the full canvas, the first one plain and the second one
 * through a triangular clip, so the first image shows only above the diagonal.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.view.View;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageJointConfig;

/** The first image fills the view; the second covers the part below the top-right to bottom-left diagonal. */
public class NLImageViewDiagonalJointDelegate extends BaseNLImageViewJointDelegate {

    public NLImageViewDiagonalJointDelegate(View view, NLImageJointConfig config, NLImageViewHelper.BitmapProcessedCallback callback) {
        super(view, config, callback);
    }

    @Override
    protected void join(Canvas canvas, Bitmap first, Bitmap second, int width, int height) {
        Rect all = new Rect(0, 0, width, height);
        drawInto(canvas, first, all);
        Path lower = new Path();
        // The corners are top-right, bottom-right and bottom-left; on a 100 by 100 canvas they are
        // (100,0), (100,100) and (0,100).
        lower.moveTo(width, 0);
        lower.lineTo(width, height);
        lower.lineTo(0, height);
        lower.close();
        // Save and restore keep the clip from reaching any later drawing on this canvas.
        canvas.save();
        canvas.clipPath(lower);
        drawInto(canvas, second, all);
        canvas.restore();
    }
}
