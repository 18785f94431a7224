package com.garlavo.smartphone.ufc.android.tv;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.squareup.picasso.Transformation;

/**
 * Picasso transformation for the detail screens' background art: darkens the picture so the text
 * drawn over it stays readable.
 */
public class ImageUtil implements Transformation {

    private static final int SCRIM = Color.argb(0x99, 0, 0, 0);

    public ImageUtil(Context context) {
    }

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawColor(SCRIM);
        if (result != source) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String key() {
        return "tv-background-scrim";
    }
}
