package com.garlavo.common.connection.image;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;

/**
 * Turns the image bytes of a task into a bitmap (null when they are not an image).
 */
public interface ImageDecoder {

    Bitmap decodeStream(ImageTask task, InputStream stream) throws IOException;
}
