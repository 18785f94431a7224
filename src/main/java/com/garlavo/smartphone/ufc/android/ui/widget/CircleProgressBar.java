/*
 * Draws a circular progress indicator with three layers: a full ring in one color, an arc or pie
 * slice for the filled fraction starting at the top and sweeping clockwise, and an optional
 * centered number. The three-argument constructor reads every setting from XML attributes, and
 * setters can change them later. Each onDraw computes the fraction progress / max and, during an
 * animation, scales it by an eased time factor. It then draws the ring, the arc and the text in
 * that order, so the text sits on top. startAnimation and setProgress restart the timed fill, and
 * onDraw keeps invalidating until the eased factor reaches 1, then calls stopAnimation.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.garlavo.smartphone.ufc.android.R;
import com.garlavo.smartphone.ufc.android.util.AssistUtil;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Draws a Circle Progress Bar.
 */
public class CircleProgressBar extends View {

    /**
     * One Paint is reused by all three drawing steps, and each step sets the color, style and
     * stroke it needs, so a new step must set its own properties instead of relying on what the
     * previous step left.
     */
    private Paint paint;

    /**
     * This is the divisor for the drawn fraction. The constructor replaces a non-positive
     * attribute value with 100 and setMax rejects zero or less, so onDraw never divides by zero.
     */
    private float max;
    private float progress;

    private int circleColor;
    private int circleProgressColor;
    private int textColor;
    private float textSize;

    private int duration;
    private float circleWidth;
    private boolean showText;
    private boolean showPercent;
    private boolean autoAnimate;
    private boolean animating = false;

    /**
     * Holds the uptime in milliseconds of the first frame of the current animation. Zero means it
     * has not been captured yet, and both startAnimation and stopAnimation reset it to zero.
     */
    private long startTime;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        autoAnimate = false;

        // numberFormat is already set at this point because field initializers run right after the
        // super call. The "#.#" pattern keeps at most one decimal digit in the displayed number.
        if (numberFormat instanceof DecimalFormat) {
            ((DecimalFormat) numberFormat).applyPattern("#.#");
        }

        paint = new Paint();

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);

        circleColor = typedArray.getColor(R.styleable.CircleProgressBar_circleColor, 0xFFD7D7D7);
        circleProgressColor = typedArray.getColor(R.styleable.CircleProgressBar_circleProgressColor, 0xFFD20A0A);
        textColor = typedArray.getColor(R.styleable.CircleProgressBar_circleTextColor, 0xFFD20A0A);
        // The default text size and stroke width are raw pixels (15 and 5), not density-scaled
        // units.
        textSize = typedArray.getDimensionPixelSize(R.styleable.CircleProgressBar_circleTextSize, 15);

        circleWidth = typedArray.getDimension(R.styleable.CircleProgressBar_circleWidth, 5);

        progress = typedArray.getFloat(R.styleable.CircleProgressBar_circleProgress, 0);
        max = typedArray.getFloat(R.styleable.CircleProgressBar_circleMax, 100);

        showText = typedArray.getBoolean(R.styleable.CircleProgressBar_circleShowText, true);
        showPercent = typedArray.getBoolean(R.styleable.CircleProgressBar_circleShowPercent, true);
        // Style 0 draws the progress as a stroked arc and 1 as a filled pie slice; drawProgress
        // draws no progress for any other value.
        style = typedArray.getInt(R.styleable.CircleProgressBar_circleStyle, 0);

        duration = typedArray.getInt(R.styleable.CircleProgressBar_circleDuration, 1000);
        autoAnimate = typedArray.getBoolean(R.styleable.CircleProgressBar_circleAutoAnimate, false);

        typedArray.recycle();

        if (max <= 0) {
            max = 100;
        }
    }


    private int style;

    private AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

    private NumberFormat numberFormat = NumberFormat.getInstance(Locale.US);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float value;
        if (animating) {
            if (startTime == 0) {
                startTime = SystemClock.uptimeMillis();
            }

            final long durationTime = SystemClock.uptimeMillis() - startTime;
            // The elapsed fraction is clamped to 0..1 and then eased. For example, with duration
            // 1000 and 500 ms elapsed, factor is 0.5 and the accelerate-decelerate curve also
            // gives 0.5, so a progress of 60 out of 100 is drawn as 0.3 at that moment.
            float factor = Math.max(0, Math.min(durationTime * 1f / duration, 1f));
            value = interpolator.getInterpolation(factor);
        } else {
            // Without an animation the full stored progress is drawn at once.
            value = 1;
        }

        // This local fraction shadows the field. For example, progress 30 with max 100 and value 1
        // gives 0.3, which drawProgress turns into a 108-degree sweep.
        float progress = (this.progress * value) / max;

        drawBackground(canvas);
        drawProgress(canvas, progress);
        drawText(canvas, progress);

        // While animating, each frame schedules the next one through invalidate. Once the eased
        // value reaches 1, stopAnimation clears the flag and posts one more redraw, which draws
        // without scaling.
        if (animating) {
            if (value >= 1) {
                stopAnimation();
            } else {
                invalidate();
            }
        }
    }


    private void drawBackground(Canvas canvas) {
        int x = getWidth() / 2;

        // The center and radius come from the width alone, so the circle is centered at (width/2,
        // width/2). Subtracting half the stroke keeps the ring inside the view: width 200 and
        // circleWidth 10 give radius 95, so the stroke spans 90 to 100 pixels from the center.
        int radius = (int) (x - circleWidth / 2);

        paint.setColor(circleColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(circleWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(x, x, radius, paint);

    }


    private void drawProgress(Canvas canvas, float progress) {
        int x = getWidth() / 2;

        int radius = (int) (x - circleWidth / 2);

        paint.setStrokeWidth(circleWidth);

        paint.setColor(circleProgressColor);
        RectF oval = new RectF(x - radius, x - radius, x + radius, x + radius);
        switch (style) {
            case 0:
                paint.setStyle(Paint.Style.STROKE);
                // 270 degrees is the top of the circle in Android's angle system, and the sweep of
                // 360 times the fraction runs clockwise.
                canvas.drawArc(oval, 270, 360 * progress, false, paint);
                break;
            case 1:
                paint.setStyle(Paint.Style.FILL_AND_STROKE);
                // Passing true for useCenter joins both arc ends to the center, which draws a pie
                // slice instead of an arc.
                canvas.drawArc(oval, 270, 360 * progress, true, paint);
                break;
        }
    }


    private void drawText(Canvas canvas, float progress) {
        int x = getWidth() / 2;

        // The stroke width is reset to zero so the text is not drawn with the ring's thick stroke.
        paint.setStrokeWidth(0);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        if (showText) {
            String percent;
            // The fraction becomes a percentage, is formatted with the US locale (dot separator,
            // at most one decimal) and is parsed back to a float. Because v is a float, a whole
            // number still prints with ".0": 0.3 shows as "30.0%" and 0.33333 as "33.3%".
            float v = AssistUtil.parseFloat(numberFormat.format(progress * 100));
            if (showPercent) {
                percent = v + "%";
                float textWidth = paint.measureText(percent);
                // The text is centered horizontally by its measured width, and a baseline at the
                // center plus half the text size places it roughly in the vertical middle.
                canvas.drawText(percent, x - textWidth / 2, x + textSize / 2, paint);
            } else {
                percent = String.valueOf(v);
                float textWidth = paint.measureText(percent);
                canvas.drawText(percent, x - textWidth / 2, x + textSize / 2, paint);
            }
        }
    }


    /**
     * Start animation.
     */
    public synchronized void startAnimation() {
        // Resetting startTime makes the next onDraw record a fresh start, so a call during a
        // running animation restarts it from an empty circle.
        animating = true;
        startTime = 0;
        postInvalidate();
    }

    /**
     * Stop animation.
     */
    public synchronized void stopAnimation() {
        // The previous flag is kept so that a redraw is posted only if an animation was actually
        // running; that redraw shows the unscaled progress.
        boolean animating = this.animating;
        this.animating = false;
        startTime = 0;
        if (animating)
            postInvalidate();
    }


    public synchronized void setProgress(float progress) {
        // Negative values are rejected, and values above max are clamped, so 150 with max 100 is
        // stored as 100.
        if (progress < 0) {
            throw new IllegalArgumentException("Progress can not less than 0.");
        }
        this.progress = Math.min(progress, max);
        // With autoAnimate set, each call refills the circle from zero over duration; otherwise
        // the new value appears on the next frame.
        if (autoAnimate) {
            startAnimation();
        } else {
            postInvalidate();
        }
    }


    /**
     * No redraw is requested here; the new max is used on the next draw.
     */
    public synchronized void setMax(int max) {
        if (max <= 0) {
            throw new IllegalArgumentException("Max can not less than 0.");
        }
        this.max = max;
    }

    /**
     * This and the other appearance setters below only store the value, and nothing changes on
     * screen until the view is next invalidated.
     */
    public void setCircleColor(int color) {
        this.circleColor = color;
    }

    public void setCircleProgressColor(int color) {
        this.circleProgressColor = color;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setCircleWidth(float width) {
        this.circleWidth = width;
    }


    public void setDuration(int duration) {
        this.duration = duration;
    }
}
