/*
 * Material-style indeterminate spinner. Each draw turns the time elapsed in a 1333 ms cycle into a
 * progress from 0 to 1, and applyProgress maps that progress onto the ring's trims and rotation.
 * The canvas is then rotated about the centre of the bounds before Ring paints the arc. When a
 * cycle ends, advanceRing stores the ring state as the base for the next cycle and restarts the
 * clock. While the drawable is running, each draw invalidates itself to request the next frame.
 * The paint color is the set color with its alpha scaled by the drawable alpha.
 */
package com.garlavo.android.chromecast.ui.widget;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;

public class NLCastProgressDrawable extends Drawable implements Animatable {
    private final Ring ring = new Ring();
    /**
     * This is the raw color from setColor, before the drawable alpha is applied.
     */
    private int color;
    /**
     * Stored in the range 0 to 256 after the scaling in setAlpha.
     */
    private int alpha = 0xFF;

    /**
     * Canvas rotation in degrees, kept separate from the Ring's own rotation, which is a fraction
     * of a turn.
     */
    private float rotation;
    /**
     * Number of completed cycles modulo 5; each one adds a fixed offset to the canvas rotation.
     */
    private int cycleIndex;
    /**
     * A value of -1 tells computeProgress to use the current time as the start of the cycle.
     */
    private long startTime;
    private boolean running;

    public NLCastProgressDrawable() {
        // With color still 0 the paint becomes fully transparent, so nothing is visible until
        // setColor is called.
        updateRingColor();
    }

    /*
    * Set the stroke color
     */
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            updateRingColor();
        }
    }

    private void updateRingColor() {
        // Scales the alpha byte of the color by the drawable alpha. For example, alpha byte 0x42
        // (66) with alpha 256 gives (66*256)>>8 = 66, and with alpha 128 it gives 33.
        final int alphaInt = (int) (((color >>> 24) * alpha) >> 8);
        // Shifting left and then unsigned right by 8 clears the old alpha byte and keeps RGB; the
        // scaled alpha goes in its place.
        final int actualColor = (alphaInt << 24) | ((color << 8) >>> 8);
        // The drawable invalidates only when the resulting paint color really changes.
        if (actualColor != ring.getColor()) {
            ring.setColor(actualColor);
            invalidateSelf();
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The ring recomputes its arc rectangle and stroke width from the new bounds.
        ring.setBounds(bounds);
    }

    @Override
    public void draw(Canvas c) {
        float progress = computeProgress();
        applyProgress(progress);

        // The rotation is undone by the restore below, so it does not leak into anything else
        // drawn on the canvas.
        final int saved = c.save();
        final Rect bounds = getBounds();
        c.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY());

        ring.draw(c);

        c.restoreToCount(saved);

        // The frame at full progress is drawn first; the state then rolls over so that the next
        // frame starts the new cycle.
        if (progress >= 1f) {
            advanceRing();
        }

        // Self-invalidation drives the animation loop, and once stop clears running no more frames
        // are requested.
        if (running) {
            invalidateSelf();
        }
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps 0 to 255 onto 0 to 256 so that the >> 8 in updateRingColor keeps full opacity: 255
        // + (255>>7) = 256, 127 stays 127, and 128 becomes 129.
        alpha += (alpha >> 7);
        if (this.alpha != alpha) {
            this.alpha = alpha;
            updateRingColor();
        }
    }

    @Override
    public int getAlpha() {
        // Returns the combined alpha of the paint, not the value that was passed to setAlpha.
        return ring.getColor() >>> 24;
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        ring.setColorFilter(cf);
    }

    @Override
    public ColorFilter getColorFilter() {
        return ring.getColorFilter();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void start() {
        // Calling start while already running changes nothing, so the current cycle is not
        // restarted; the invalidate call starts the frame loop.
        if (!running) {
            running = true;
            resetAnimation();
            invalidateSelf();
        }
    }

    @Override
    public void stop() {
        // stop always clears rotation and all trims, so the next start begins from an empty arc;
        // cycleIndex is reset by resetAnimation when start is called.
        running = false;
        rotation = 0;
        ring.reset();
        invalidateSelf();
    }

    private float computeProgress() {
        if (!running) {
            return 0f;
        }
        long current = AnimationUtils.currentAnimationTimeMillis();
        if (startTime == -1) {
            startTime = current;
        }
        // Fraction of the 1333 ms cycle that has passed: 666 ms gives about 0.5. It is clamped so
        // that a late frame never goes past 1.
        float instantProgress = (current - startTime) / 1333f;
        return Math.max(Math.min(instantProgress, 1f), 0f);
    }

    private void resetAnimation() {
        startTime = -1;
        cycleIndex = 0;
    }

    private void applyProgress(float progress) {
        final Ring ring = this.ring;
        final float storedRotation = ring.getStoredRotation();
        final float storedStart = ring.getStoredStartTrim();
        final float storedEnd = ring.getStoredEndTrim();
        // The ring turns a further quarter turn in each cycle, on top of the stored base.
        ring.setRotation(storedRotation + progress * 0.25f);
        // The start trim moves only in the second half of the cycle. At progress 0.75 the input
        // becomes (0.75-0.5)*2 = 0.5, which eases to 0.5, so the start advances by 0.4.
        ring.setStartTrim(storedStart + EndCurveInterpolator.instance.getInterpolation(progress) * (0.8f));
        // The end trim moves only in the first half of the cycle, by 0.8 minus the stroke angle,
        // so the arc grows first and then shrinks from its start.
        ring.setEndTrim(storedEnd + (0.8f - ring.getStrokeAngle()) * StartCurveInterpolator.instance.getInterpolation(progress));
        // The canvas turns 720/5 = 144 degrees per cycle. For example, cycleIndex 2 at progress
        // 0.5 gives 2.5*144 = 360. After five cycles the index wraps back to 0 at a whole number
        // of turns.
        rotation = progress + cycleIndex;
        rotation *= (720f / 5f);
    }

    private void advanceRing() {
        final Ring ring = this.ring;
        // Moving the start onto the end before storing makes the stored base a zero-length arc at
        // the current end position, from which the next cycle grows again.
        ring.setStartTrim(ring.getEndTrim());
        ring.storeState();
        // The clock restarts at the current time rather than at -1, so the next frame is already
        // counted against the new cycle.
        startTime = AnimationUtils.currentAnimationTimeMillis();
        cycleIndex = (cycleIndex + 1) % 5;
    }

    private static class EndCurveInterpolator extends AccelerateDecelerateInterpolator {
        static final EndCurveInterpolator instance = new EndCurveInterpolator();

        @Override
        public float getInterpolation(float input) {
            // Inputs below 0.5 become 0 and 0.5 to 1 stretches to 0 to 1 before easing.
            return super.getInterpolation(Math.max(0f, (input - 0.5f) * 2f));
        }
    }

    private static class StartCurveInterpolator extends AccelerateDecelerateInterpolator {
        static final StartCurveInterpolator instance = new StartCurveInterpolator();

        @Override
        public float getInterpolation(float input) {
            // Input 0 to 0.5 stretches to 0 to 1 and stays at 1 after that, before easing.
            return super.getInterpolation(Math.min(1f, input * 2f));
        }
    }

    /*
    * Holds the paint, bounds and trim state of the spinning arc.
     */
    private static class Ring {
        private final Paint paint = new Paint();
        private final RectF bounds = new RectF();
        private float strokeAngle;

        public Ring() {
            paint.setStrokeCap(Paint.Cap.SQUARE);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
        }

        public void draw(Canvas c) {
            // Trims and rotation are fractions of a full turn, so multiplying by 360 converts them
            // to the degrees that drawArc expects.
            final float start = startTrim + rotation;
            final float sweep = (endTrim + rotation) - start;
            c.drawArc(bounds, start * 360, sweep * 360, false, paint);
        }

        public void setBounds(Rect r) {
            final int w = r.width();
            final int h = r.height();
            // Geometry is laid out on a 48-unit grid of the shorter side, with stroke 4/48 and
            // radius 18/48, centred. For example, 96x96 gives stroke 8, radius 36 and an inset of
            // 12 on each side.
            final float diameter = Math.min(w, h);

            final float stroke = diameter * 4f / 48f;
            final float ringRadius = diameter * 18f / 48f;
            final float x = (w - 2 * ringRadius) / 2;
            final float y = (h - 2 * ringRadius) / 2;

            if (diameter > 0) {
                // The stroke angle comes from the stroke width over the circumference and shortens
                // how far the end trim travels in each cycle.
                strokeAngle = (float) Math.toRadians(stroke / (2 * Math.PI * ringRadius));
                paint.setStrokeWidth(stroke);
                bounds.set(r.left + x, r.top + y, r.right - x, r.bottom - y);
            } else {
                // For zero size the rectangle is emptied and the stroke width is set to 0, so the
                // arc takes no space.
                strokeAngle = 0;
                paint.setStrokeWidth(0);
                bounds.setEmpty();
            }
        }

        public void setColor(int color) {
            paint.setColor(color);
        }

        public int getColor() {
            return paint.getColor();
        }

        public void setColorFilter(ColorFilter cf) {
            paint.setColorFilter(cf);
        }

        public ColorFilter getColorFilter() {
            return paint.getColorFilter();
        }

        public void setRotation(float rotation) {
            this.rotation = rotation;
        }

        public void setStartTrim(float trimStart) {
            this.startTrim = trimStart;
        }

        public void setEndTrim(float trimEnd) {
            this.endTrim = trimEnd;
        }

        public float getEndTrim() {
            return endTrim;
        }

        public float getStrokeAngle() {
            return strokeAngle;
        }

        public float getStoredRotation() {
            return storedRotation;
        }

        public float getStoredStartTrim() {
            return storedStartTrim;
        }

        public float getStoredEndTrim() {
            return storedEndTrim;
        }

        public void storeState() {
            // This snapshot is the base that applyProgress adds to throughout the next cycle.
            storedRotation = rotation;
            storedStartTrim = startTrim;
            storedEndTrim = endTrim;
        }

        public void reset() {
            rotation = 0;
            storedRotation = 0;
            startTrim = 0;
            storedStartTrim = 0;
            endTrim = 0;
            storedEndTrim = 0;
        }

        private float startTrim;
        private float endTrim;
        private float rotation;
        private float storedRotation;
        private float storedStartTrim;
        private float storedEndTrim;
    }
}
