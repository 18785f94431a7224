/*
 * Draws an indeterminate circular progress arc that grows, shrinks and turns, driven from draw
 * itself rather than by an animator. On each frame, draw turns the elapsed time into a fraction of
 * a 1333 ms cycle. updateRing then moves the inner Ring's trims and rotation from the values
 * stored at the start of the cycle, and the canvas is rotated a further step. When a cycle ends,
 * completeCycle stores the Ring's state as the next starting point. While running, each draw
 * invalidates itself to ask for the next frame, and the colour comes from setColor scaled by the
 * drawable alpha.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import kotlin.math.max
import kotlin.math.min

class MaterialCircularProgressDrawable : Drawable(), Animatable {

    private val ring: Ring = Ring()

    private var animating: Boolean = false
    private var rotation: Float = 0f

    /**
     * Until setColor is called the ring uses color 0, which is fully transparent.
     */
    private var color: Int = 0
    /**
     * Drawable alpha in the range 0..256, where 256 leaves the color's own alpha unchanged.
     */
    private var drawAlpha = 0x100

    init {
        updateRingColor()
    }


    fun setColor(color: Int) {
        if (this.color != color) {
            this.color = color
            updateRingColor()
        }
    }

    // Scales the alpha of the color by the drawable alpha.
    private fun updateRingColor() {
        // The left part keeps the RGB bytes and the right part scales the alpha byte. For example,
        // color 0x42000000 with drawAlpha 129 gives 66 * 129 shr 8 = 33 as the new alpha.
        val ringColor = (color shl 8 ushr 8) or ((color ushr 24) * drawAlpha shr 8 shl 24)
        if (ringColor != ring.getColor()) {
            ring.setColor(ringColor)
            invalidateSelf()
        }
    }

    override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // The ring's geometry depends on size, so it is recomputed for each new bounds.
        ring.setBounds(bounds)
    }

    override fun draw(canvas: Canvas) {
        val animationFraction = computeAnimationFraction()
        updateRing(animationFraction)

        val saveCount = canvas.save()
        val bounds = bounds
        canvas.rotate(rotation, bounds.exactCenterX(), bounds.exactCenterY())
        ring.draw(canvas)
        canvas.restoreToCount(saveCount)

        // At the end of a cycle the state is stored and the clock restarted before the next frame
        // is drawn.
        if (animationFraction >= 1.0f) {
            completeCycle()
        }

        // Invalidating from draw schedules the next frame; stop ends this loop by clearing
        // animating.
        if (animating) {
            invalidateSelf()
        }
    }

    override fun setAlpha(alpha: Int) {
        // Maps 0..255 to 0..256.
        val newAlpha = alpha + (alpha shr 7)
        // 255 maps to 256 and 0 stays 0. Only an actual change triggers a color recompute and a
        // redraw.
        if (drawAlpha != newAlpha) {
            drawAlpha = newAlpha
            updateRingColor()
        }
    }

    /**
     * This reads the ring's scaled color, so it reports the combined alpha rather than the value
     * passed to setAlpha.
     */
    override fun getAlpha(): Int = ring.getColor().ushr(24)

    override fun setColorFilter(colorFilter: ColorFilter?) {
        ring.setColorFilter(colorFilter)
    }

    override fun getColorFilter(): ColorFilter? = ring.getColorFilter()

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun isRunning(): Boolean = animating

    override fun start() {
        if (!animating) {
            animating = true
            // Resets the clock to the -1 marker and the step index to 0. A second start while
            // already running is ignored.
            resetAnimation()
            invalidateSelf()
        }
    }

    override fun stop() {
        // Returns the ring to zero trims and rotation. The redraw then shows a still ring, because
        // draw uses fraction 0 when not animating.
        animating = false
        rotation = 0f
        ring.reset()
        invalidateSelf()
    }

    private var animStartTime = 0L
    private var animStartIndex = 0

    private fun computeAnimationFraction(): Float {
        if (!animating) return 0f
        val currTime = AnimationUtils.currentAnimationTimeMillis()
        // -1 marks a fresh start, so the first frame after start begins the cycle.
        if (animStartTime == -1L) {
            animStartTime = currTime
        }

        val durationMs = currTime - animStartTime
        // The result is clamped to 0..1; for example, 666 ms elapsed gives about 0.5.
        return max(min(durationMs.toFloat() / ANIMATION_DURATION, 1.0f), 0.0f)
    }

    private fun resetAnimation() {
        animStartTime = -1L
        animStartIndex = 0
    }

    private fun updateRing(animationFraction: Float) {
        val startingStartTrim = ring.getStartTrimPrev()
        val startingEndTrim = ring.getEndTrimPrev()
        val startingRotation = ring.getRotationPrev()

        // Trims and rotation are fractions of a turn. The start trim advances 0.25 per cycle, the
        // end trim moves 0.8 over the second half, and the ring rotation moves 0.8 minus the arc
        // length over the first half.
        ring.setStartTrim(startingStartTrim + 0.25f * animationFraction)
        ring.setEndTrim(startingEndTrim + EndCurveInterpolator.getInstance().getInterpolation(animationFraction) * 0.8f)
        ring.setRotation(startingRotation + (0.8f - ring.getArcLength()) * StartCurveInterpolator.getInstance().getInterpolation(animationFraction))

        // Each cycle turns the canvas 720 / 5 = 144 degrees further. Index 2 at fraction 0.5 gives
        // 360 degrees, and after five cycles the index wraps to 0 at a multiple of 360.
        this.rotation = (animationFraction + animStartIndex) * ANIMATION_TOTAL_ROTATION / NUM_POINTS
    }

    private fun completeCycle() {
        // Sets the end trim from the rotation, then stores all three values as the next cycle's
        // starting point.
        ring.setEndTrim(ring.getRotation())
        ring.storePrevious()
        animStartTime = AnimationUtils.currentAnimationTimeMillis()
        animStartIndex = (animStartIndex + 1) % NUM_POINTS
    }

    private class EndCurveInterpolator : AccelerateDecelerateInterpolator() {
        override fun getInterpolation(input: Float): Float {
            // Stays at 0 through the first half, then runs 0..1 over the second. Input 0.75
            // becomes 0.5, which the accelerate-decelerate curve maps to 0.5.
            return super.getInterpolation(max(0f, (input - 0.5f) * 2.0f))
        }
        companion object {
            /**
             * These interpolators keep no state, so one shared instance serves every frame.
             */
            private val INSTANCE = EndCurveInterpolator()
            fun getInstance() = INSTANCE
        }
    }

    private class StartCurveInterpolator : AccelerateDecelerateInterpolator() {
        override fun getInterpolation(input: Float): Float {
            // Reaches 1 at the halfway point and holds there; input 0.25 becomes 0.5.
            return super.getInterpolation(min(1.0f, input * 2.0f))
        }
        companion object {
            private val INSTANCE = StartCurveInterpolator()
            fun getInstance() = INSTANCE
        }
    }

    private class Ring {

        companion object {
            private const val RING_THICKNESS = 4
            private const val CENTER_RADIUS = 18
        }

        private var arcLength: Float = 0f

        private val paint = Paint()

        private val ringBounds = RectF()
        private var startTrim: Float = 0.0f
        private var endTrim: Float = 0.0f
        private var rotation: Float = 0.0f
        /**
         * Values at the start of the current cycle, which updateRing adds to.
         */
        private var startTrimPrev: Float = 0.0f
        private var endTrimPrev: Float = 0.0f
        private var rotationPrev: Float = 0.0f

        init {
            paint.setStrokeCap(Paint.Cap.SQUARE)
            paint.isAntiAlias = true
            // The stroke style draws the arc as an outline rather than as a filled wedge.
            paint.setStyle(Paint.Style.STROKE)
        }

        fun setRotation(rotation: Float) {
            this.rotation = rotation
        }

        fun getRotation(): Float {
            return this.rotation;
        }

        fun setStartTrim(startTrim: Float) {
            this.startTrim = startTrim;
        }

        fun getStartTrimPrev(): Float {
            return startTrimPrev;
        }

        fun setEndTrim(endTrim: Float) {
            this.endTrim = endTrim;
        }

        fun getEndTrimPrev(): Float {
            return endTrimPrev;
        }

        fun getRotationPrev(): Float {
            return rotationPrev;
        }

        fun getColor(): Int = paint.getColor()

        fun setColor(color: Int) = paint.setColor(color)

        fun getColorFilter(): ColorFilter? = paint.getColorFilter()

        fun setColorFilter(filter: ColorFilter?) = paint.setColorFilter(filter)

        fun draw(c: Canvas) {
            // Angles are turns times 360. For example, endTrim 0, startTrim 0.25 and rotation 0.5
            // give a start of 90 degrees and a sweep of 180 degrees.
            val startAngle = (endTrim + startTrim) * 360f
            val sweepAngle = (rotation + startTrim) * 360f
            c.drawArc(ringBounds, startAngle, sweepAngle - startAngle, false, paint)
        }

        fun setBounds(bounds: Rect) {
            val width = bounds.width()
            val height = bounds.height()

            val availableSize = Math.min(width, height).toFloat()

            if (availableSize > 0) {
                // Sizes scale from a 48-unit reference. A 96 by 96 box gives a thickness of 8, an
                // adjustedCenterRadius of 72, insets of 12 and ring bounds from 12 to 84.
                val adjustedRingThickness = RING_THICKNESS * availableSize / 48f
                val adjustedCenterRadius = availableSize * CENTER_RADIUS / 48f * 2f

                val dw = ((width - adjustedCenterRadius) / 2f)
                val dh = ((height - adjustedCenterRadius) / 2f)
                arcLength = Math.toRadians((adjustedRingThickness / (Math.PI * adjustedCenterRadius))).toFloat()
                paint.strokeWidth = adjustedRingThickness

                val x = bounds.left + dw
                val y = bounds.top + dh

                ringBounds.set(x, y, bounds.right - dw, bounds.bottom - dh)
            } else {
                // A box with no area clears the stroke width and the bounds.
                arcLength = 0f
                paint.strokeWidth = 0f
                ringBounds.setEmpty()
            }
        }

        fun getArcLength(): Float = arcLength

        fun storePrevious() {
            startTrimPrev = startTrim
            endTrimPrev = endTrim
            rotationPrev = rotation
        }

        fun reset() {
            startTrimPrev = 0f
            startTrim = startTrimPrev
            endTrimPrev = 0f
            endTrim = endTrimPrev
            rotationPrev = 0f
            rotation = rotationPrev
        }

    }

    companion object {
        /**
         * One cycle lasts 1333 ms, and five cycles make up 720 degrees of canvas rotation.
         */
        private const val ANIMATION_DURATION = 1333L
        private const val ANIMATION_TOTAL_ROTATION = 720f
        private const val NUM_POINTS = 5
    }

}
