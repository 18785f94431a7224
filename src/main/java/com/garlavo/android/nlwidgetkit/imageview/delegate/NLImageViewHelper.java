/*
 * Does bitmap work for the image views through one shared instance. cutOutline draws a config's
 * bitmap into a new bitmap of the config's size and passes it to the callback on the calling
 * thread before it returns. The joint delegates use the callback type defined here to hand back
 * their joined bitmap.
 */
package com.garlavo.android.nlwidgetkit.imageview.delegate;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.garlavo.android.nlwidgetkit.imageview.config.NLImageOutlineCutConfig;

/**
 * Bitmap work of the image views.
 */
public class NLImageViewHelper {

    /** Gets the processed bitmap. */
    public interface BitmapProcessedCallback {
        void onBitmapProcessed(Bitmap bitmap);
    }

    private static final NLImageViewHelper INSTANCE = new NLImageViewHelper();

    public static NLImageViewHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Scales the bitmap to fill the target size (centre crop), cuts it to a rounded rectangle of
     * the radius and draws a one-pixel outline in the outline colour (none when transparent).
     */
    public void cutOutline(NLImageOutlineCutConfig config, BitmapProcessedCallback callback) {
        // Clamped to 1 so that createBitmap never gets a zero size.
        int w = Math.max(1, config.getWidth());
        int h = Math.max(1, config.getHeight());
        Bitmap source = config.getBitmap();
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);

        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Taking the larger ratio makes the image cover the whole target and crops the rest. For
        // example, a 200x100 source into 100x100 gives max(0.5, 1.0) = 1.0.
        float scale = Math.max(w / (float) source.getWidth(), h / (float) source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the scaled image; in that example it shifts left by (100 - 200) / 2 = -50, so 50
        // pixels are cut from each side.
        matrix.postTranslate((w - source.getWidth() * scale) / 2f, (h - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);

        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setShader(shader);
        // Inset by half a pixel, so the one-pixel stroke drawn on this same rect stays inside the
        // bitmap.
        RectF rect = new RectF(0.5f, 0.5f, w - 0.5f, h - 0.5f);
        canvas.drawRoundRect(rect, config.getRadius(), config.getRadius(), fill);

        // Colour 0 is fully transparent, so no stroke is drawn for it.
        if (config.getOutlineColor() != 0) {
            Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
            stroke.setStyle(Paint.Style.STROKE);
            stroke.setStrokeWidth(1f);
            stroke.setColor(config.getOutlineColor());
            canvas.drawRoundRect(rect, config.getRadius(), config.getRadius(), stroke);
        }
        if (callback != null) callback.onBitmapProcessed(out);
    }
}
