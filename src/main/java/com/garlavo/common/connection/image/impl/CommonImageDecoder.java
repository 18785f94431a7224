/*
 * Stateless ImageDecoder shared as a single instance; it ignores the task and hands the stream to
 * BitmapFactory, which returns null when the bytes are not a decodable image.
 */
package com.garlavo.common.connection.image.impl;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.garlavo.common.connection.image.ImageDecoder;
import com.garlavo.common.connection.image.ImageTask;

import java.io.InputStream;

/**
 * Decodes with BitmapFactory at full size.
 */
public final class CommonImageDecoder implements ImageDecoder {

    private static final CommonImageDecoder INSTANCE = new CommonImageDecoder();

    private CommonImageDecoder() {
    }

    public static CommonImageDecoder getInstance() {
        return INSTANCE;
    }

    @Override
    public Bitmap decodeStream(ImageTask task, InputStream stream) {
        // No sampling options are passed, so the full-resolution bitmap is allocated.
        return BitmapFactory.decodeStream(stream);
    }
}
