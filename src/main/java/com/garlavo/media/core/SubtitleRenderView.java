/*
 * Draws the current subtitle sample over video: either a positioned bitmap, scaled from video
 * coordinates into the view, or HTML-formatted text centered near the bottom with optional rounded
 * background boxes. Callers hand samples to postSample, which turns them into a SubtitleSample
 * stored under the view's monitor and posts a redraw through the Handler. onDraw then reads that
 * sample under the same lock and paints it. Text appearance lives in a SubtitleConfigurator whose
 * setters only record values; its commit pushes them into the shared TextPaint, the background
 * paint and the layer type.
 */
package com.garlavo.media.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Handler;
import androidx.annotation.ColorInt;
import android.text.Html;
import android.text.Layout;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.garlavo.media.control.VideoClosedCaptionDrawer;
import com.garlavo.media.control.compat.CommonCompat;

/**
 * Render Subtitle to a View
 */

public class SubtitleRenderView extends View implements SubtitleRender {
    /**
     * Horizontal and vertical padding, in pixels, added around each text line's extent when its
     * background box is drawn.
     */
    private static final int mXMargin = 20;
    private static final int mYMargin = 5;
    /**
     * Reused for every background rectangle so onDraw does not allocate one per line; being
     * static, it is shared by all instances.
     */
    private static final RectF TEMP_RECT = new RectF();

    /**
     * Shadow presets chosen by text edge style: the drop shadow is offset down and right with a
     * tiny blur, and the outline is an unoffset 3px black halo.
     */
    public static final VideoClosedCaptionDrawer.ShadowLayer DROP_SHADOW = new VideoClosedCaptionDrawer.ShadowLayer(0.1f, 2.0f, 2.0f, Color.BLACK);
    public static final VideoClosedCaptionDrawer.ShadowLayer OUTLINE_SHADOW = new VideoClosedCaptionDrawer.ShadowLayer(3.0f, 0.0f, 0.0f, Color.BLACK);
    /**
     * Emboss presets for the raised and depressed edge styles; setting either one also moves the
     * view onto a software layer in onTextEdgeInvalid.
     */
    public static final EmbossMaskFilter RAISED_FILTER = new EmbossMaskFilter(new float[]{1, 1, 1}, 0.4f, 6, 3.5f);
    public static final EmbossMaskFilter DEPRESSED_FILTER = new EmbossMaskFilter(new float[]{0, -1, .5f}, 0.8f, 15, 1);

    private final SubtitleConfigurator mConfigurator = new SubtitleConfigurator(this);
    private final Paint mBackgroundPaint = new Paint();

    /**
     * Built during construction, so it posts to the Looper of the thread that creates the view;
     * postSample uses it to schedule the redraw there.
     */
    private Handler mHandler = new Handler();

    /**
     * Guarded by this view's monitor; null means onDraw paints nothing.
     */
    private SubtitleSample mCurrentSample = null;

    /**
     * Pixel buffer reused across bitmap samples and grown only when a larger sample arrives, so it
     * can be longer than the current width*height.
     */
    private int[] mColors = null;
    /**
     * Source video dimensions used to scale bitmap sample coordinates; zero means unknown, and
     * onDraw then treats the view size as the video size.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    private TextPaint mTextPaint = null;

    public SubtitleRenderView(Context context) {
        super(context);
        init();
    }

    public SubtitleRenderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SubtitleRenderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Default look before any commit is white 24px antialiased text with a solid blur and a black
     * shadow; the first commit replaces the shadow and mask filter according to textEdge.
     */
    private void init() {
        mTextPaint = new TextPaint();
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(24);

        mTextPaint.setMaskFilter(new BlurMaskFilter(1, BlurMaskFilter.Blur.SOLID));
        mTextPaint.setShadowLayer(5, 5, 5, Color.BLACK);
    }

    public SubtitleConfigurator getConfiguration() {
        return mConfigurator;
    }

    /**
     * Runs from SubtitleConfigurator.commit(). A textSize of -1 applies the width-derived size
     * that onSizeChanged uses, once the view has a width.
     */
    void onConfigurationChanged() {
        // Example: a textSize of -1 on a 960px-wide view gives 960 / 48 = 20px text; while the
        // width is still 0 the size is left as it was.
        mTextPaint.setColor(mConfigurator.textColor);

        if (mConfigurator.textSize != -1.0f) {
            mTextPaint.setTextSize(mConfigurator.textSize);
        } else if (getWidth() > 0) {
            mTextPaint.setTextSize(getWidth() / 48.0f);
        }

        mTextPaint.setTypeface(mConfigurator.textTypeface);
        mBackgroundPaint.setColor(mConfigurator.backgroundColor);
        // The edge style is applied after color and typeface so that its shadow and mask filter
        // replace whatever init or an earlier commit set.
        onTextEdgeInvalid();
        invalidate();
    }

    private void onTextEdgeInvalid() {
        final Paint paint = mTextPaint;
        // This first switch picks only the shadow; textEdge values not listed fall to default in
        // both switches and behave like TEXT_EDGE_NORMAL.
        switch (mConfigurator.textEdge) {
            case SubtitleConfigurator.TEXT_EDGE_DROP_SHADOW:
                VideoClosedCaptionDrawer.ShadowLayer.apply(paint, DROP_SHADOW);
                break;
            case SubtitleConfigurator.TEXT_EDGE_OUTLINE:
                VideoClosedCaptionDrawer.ShadowLayer.apply(paint, OUTLINE_SHADOW);
                break;
            default:
                VideoClosedCaptionDrawer.ShadowLayer.apply(paint, null);
                break;
        }

        // This second switch sets the mask filter and layer type together, so only raised and
        // depressed drop hardware acceleration and every other style restores it.
        switch (mConfigurator.textEdge) {
            case SubtitleConfigurator.TEXT_EDGE_RAISED:
                setHardwareAccelerated(false);
                paint.setMaskFilter(RAISED_FILTER);
                break;
            case SubtitleConfigurator.TEXT_EDGE_DEPRESSED:
                setHardwareAccelerated(false);
                paint.setMaskFilter(DEPRESSED_FILTER);
                break;
            default:
                setHardwareAccelerated(true);
                paint.setMaskFilter(null);
                break;
        }
    }

    /**
     * Maps true to LAYER_TYPE_NONE and false to LAYER_TYPE_SOFTWARE, and calls setLayerType only
     * when the type actually changes.
     */
    private void setHardwareAccelerated(boolean harewareAccerated) {
        int layerType = harewareAccerated ? View.LAYER_TYPE_NONE : View.LAYER_TYPE_SOFTWARE;
        if (layerType != CommonCompat.getLayerType(this)) {
            CommonCompat.setLayerType(this, layerType, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        // Example: with textSize -1 and a new width of 1920, the size becomes 1920 / 48 = 40px; a
        // fixed configured size is simply reapplied.
        float textSize = mConfigurator.textSize;
        if (textSize == -1) {
            textSize = w / 48.0f;
        }

        mTextPaint.setTextSize(textSize);
    }

    @Override
    public void videoSizeChanged(int width, int height) {
        // Written under the same lock onDraw reads with, so a frame never pairs a width from one
        // update with a height from another.
        synchronized (this) {
            mVideoWidth = width;
            mVideoHeight = height;
        }
    }

    @Override
    public void reset() {
        synchronized (this) {
            mCurrentSample = null;
        }

        // Clears the sample and redraws at once; unlike postSample, this invalidates directly
        // instead of posting through mHandler.
        render();
    }

    @Override
    public void postSample(int codec, int x, int y,
                           int width, int height, byte[] data, int size) {
        // codec 20005 carries bitmap subtitles, 20007, 20006 and 20003 carry text
        if (codec == 20005) {
            Bitmap bitmap = null;
            if ((data != null) && (size > 0)) {
                // Each pixel becomes one ARGB int, so the buffer needs width*height entries, which
                // Util.convertRGBA2ARGB fills from the RGBA data.
                final int pixelCount = width * height;
                if ((mColors == null) || (mColors.length < pixelCount)) {
                    mColors = new int[pixelCount];
                }

                if (mColors != null) {
                    Util.convertRGBA2ARGB(width, height, data, mColors);
                }

                bitmap = Bitmap.createBitmap(mColors, width, height,
                        Bitmap.Config.ARGB_8888);
            }

            // With empty data the sample still replaces the previous one, carrying a null bitmap,
            // which clears the bitmap subtitle on the next draw.
            synchronized (this) {
                mCurrentSample = new SubtitleSample(codec, bitmap, x, y, width, height);
            }
        } else if ((codec == 20007) || (codec == 20006) || (codec == CODEC_TEXT)) {
            synchronized (this) {
                if ((data != null) && (size > 0)) {
                    // Only the first size bytes are decoded; empty data stores a null text, which
                    // onDraw skips, so it also clears the screen.
                    mCurrentSample = new SubtitleSample(codec, Util.byteArray2String(data, size));
                } else {
                    mCurrentSample = new SubtitleSample(codec, null);
                }
            }
        } else {
            // Any other codec drops the current sample, so the next draw shows nothing.
            synchronized (this) {
                mCurrentSample = null;
            }
        }

        // A redraw is posted in every branch, whether the sample was replaced or cleared.
        mHandler.post(new Runnable(){
            @Override
            public void run() {
                render();
            }
        });
    }

    private void render() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int targetWidth = getWidth();
        int targetHeight = getHeight();

        // Drawing is skipped until the view has been laid out larger than one pixel in each
        // direction.
        if ((targetWidth <= 1) || (targetHeight <= 1)) {
            return;
        }

        int videoWidth = 0;
        int videoHeight = 0;
        SubtitleSample sample = null;

        // Copies the video size and the sample reference under the lock, so the rest of the draw
        // works on a consistent snapshot without holding the monitor.
        synchronized (this) {
            if ((mVideoWidth > 0) && (mVideoHeight > 0)) {
                videoWidth = mVideoWidth;
                videoHeight = mVideoHeight;
            } else {
                videoWidth = targetWidth;
                videoHeight = targetHeight;
            }

            sample = mCurrentSample;
        }

        if (sample == null) {
            return;
        }

        final int codec = sample.codec;

        if (codec == 20005) {
            if (sample.bitmap != null) {
                // Example: a 1920x1080 video in a 960x540 view gives ratios of 0.5, so a sample at
                // (100, 900) sized 400x100 lands in Rect(50, 450, 250, 500).
                final float xRatio = (float) targetWidth / videoWidth;
                final float yRatio = (float) targetHeight / videoHeight;
                final Rect dst = new Rect((int) (sample.x * xRatio),
                        (int) (sample.y * yRatio),
                        (int) (xRatio * (sample.x + sample.width)),
                        (int) (yRatio * (sample.y + sample.height)));
                canvas.drawBitmap(sample.bitmap, null, dst,
                        null);
            }
        } else if ((codec == 20007) || (codec == 20006) || (codec == CODEC_TEXT)) {
            final String text = sample.text;
            if (text != null) {
                // Newlines become HTML breaks before Html.fromHtml, which would otherwise collapse
                // them; the result is stored back, and because no \n or \r remain, later redraws
                // of the same sample change nothing.
                sample.text = sample.text.replace("\n", "<br>");
                sample.text = sample.text.replace("\r", "");

                Spanned s = Html.fromHtml(sample.text);
                // Lays the text out across the full canvas width, centered, with no extra line
                // spacing.
                StaticLayout layout = new StaticLayout(s, mTextPaint, canvas.getWidth(), Layout.Alignment.ALIGN_CENTER, 1.0f, 0.0f, true);
                // Puts the bottom of the block 5% of the view height above the bottom edge; for a
                // 1080px view and a 100px layout, y = 1080 - 100 - 54 = 926.
                float y = targetHeight - layout.getHeight() - (targetHeight / 20.0f);
                canvas.save();
                canvas.translate(0, y);

                // Backgrounds are drawn first, in the same translated coordinates, so the text is
                // painted over them.
                onDrawBackground(layout, canvas);
                layout.draw(canvas);
                canvas.restore();
            }
        }
    }

    private void onDrawBackground(StaticLayout layout, Canvas canvas) {
        // No boxes are drawn for a transparent background color or a layout with no lines.
        if (layout.getLineCount() <= 0 || mConfigurator.backgroundColor == Color.TRANSPARENT) {
            return;
        }

        for (int lineIndex = 0; lineIndex < layout.getLineCount(); lineIndex++) {
            // Each line gets its own rounded box, with a 12px radius, spanning that line's
            // left-to-right extent plus margins, so centered lines of different lengths get boxes
            // of different widths.
            TEMP_RECT.set((int) layout.getLineLeft(lineIndex) - mXMargin, layout.getLineTop(lineIndex) - mYMargin, (int) layout.getLineRight(lineIndex) + mXMargin, layout.getLineBottom(lineIndex) + mYMargin);
            canvas.drawRoundRect(TEMP_RECT, 12, 12, mBackgroundPaint);
        }
    }

    /**
     * Builder-style holder for text settings: setters return this for chaining and reach the view
     * only through commit, which reads these package-visible fields directly.
     */
    public static class SubtitleConfigurator {
        /**
         * Edge style codes for setTextEdge; values outside 0..4 render like TEXT_EDGE_NORMAL.
         */
        public static final int TEXT_EDGE_NORMAL = 0;
        public static final int TEXT_EDGE_DROP_SHADOW = 1;
        public static final int TEXT_EDGE_OUTLINE = 2;
        public static final int TEXT_EDGE_DEPRESSED = 3;
        public static final int TEXT_EDGE_RAISED = 4;

        private final SubtitleRenderView mRenderView;
        @ColorInt
        int textColor = Color.WHITE;
        Typeface textTypeface = Typeface.DEFAULT;
        int textEdge = TEXT_EDGE_NORMAL;
        @ColorInt
        int backgroundColor = Color.TRANSPARENT;
        /**
         * -1 is the sentinel for a size derived from the view width, width / 48.
         */
        float textSize = -1.0f;

        public SubtitleConfigurator(SubtitleRenderView renderView) {
            mRenderView = renderView;
        }

        public SubtitleConfigurator setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public SubtitleConfigurator setTextColor(@ColorInt int textColor) {
            this.textColor = textColor;
            return this;
        }

        public SubtitleConfigurator setTextTypeface(Typeface textTypeface) {
            this.textTypeface = textTypeface;
            return this;
        }

        public SubtitleConfigurator setTextEdge(int textEdge) {
            this.textEdge = textEdge;
            return this;
        }

        public SubtitleConfigurator setBackgroundColor(@ColorInt int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public void commit() {
            if (mRenderView != null) {
                mRenderView.onConfigurationChanged();
            }
        }
    }

    /**
     * One decoded subtitle: bitmap samples keep their placement in video coordinates, while text
     * samples carry only the string and a zeroed placement.
     */
    private class SubtitleSample {
        public int codec = 0;
        public Bitmap bitmap = null;
        public String text = null;

        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;

        public SubtitleSample(int codec, Bitmap bitmap,
                              int x, int y, int width, int height) {
            this.codec = codec;
            this.bitmap = bitmap;
            this.text = null;

            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        public SubtitleSample(int codec, String text) {
            this.codec = codec;
            this.bitmap = null;
            this.text = text;

            this.x = 0;
            this.y = 0;
            this.width = 0;
            this.height = 0;
        }
    }
}
