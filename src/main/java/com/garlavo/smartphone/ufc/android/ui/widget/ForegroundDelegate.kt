/*
 * Holds a foreground drawable and draws it on top of a host view, placed by gravity within the
 * whole view or its padded content area. The host forwards drawable-state changes, jump-to-state,
 * hotspot and draw calls here. setForeground points the drawable's callback at the host so that
 * its invalidations reach the host. Placement is recomputed lazily: callers mark the delegate
 * dirty, and the next drawForeground recomputes the bounds before drawing.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.annotation.TargetApi
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.annotation.RequiresApi
import android.view.Gravity
import android.view.View

class ForegroundDelegate
internal constructor(private val view: View, private var gravity: Int, private var foreground: Drawable?, private var foregroundInPadding: Boolean) {
    // Set by markDirty or setDirty and cleared only by drawForeground once it has recomputed the
    // bounds.
    private var dirty: Boolean = false
    // These rects are reused on every recompute so drawing allocates nothing.
    private val contentBounds = Rect()
    private val resolvedBounds = Rect()

    fun getGravity(): Int {
        return gravity
    }

    fun setGravity(gravity: Int) {
        var gravity = gravity
        if (this.gravity != gravity) {
            // Any missing axis is filled in. A lone CENTER_VERTICAL becomes CENTER_VERTICAL|START,
            // and a lone END becomes END|TOP. The equality check above compares the value before
            // this filling.
            if (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK == 0) {
                gravity = gravity or Gravity.START
            }

            if (gravity and Gravity.VERTICAL_GRAVITY_MASK == 0) {
                gravity = gravity or Gravity.TOP
            }

            this.gravity = gravity

            view.requestLayout()
        }
    }

    fun ownsDrawable(who: Drawable): Boolean {
        return who === foreground
    }

    @TargetApi(11)
    @RequiresApi(11)
    fun jumpDrawableToCurrentState() {
        if (foreground != null) {
            foreground!!.jumpToCurrentState()
        }
    }

    fun refreshDrawableState() {
        if (foreground != null && foreground!!.isStateful) {
            foreground!!.state = view.drawableState
        }
    }

    fun setForeground(newForeground: Drawable?) {
        if (foreground !== newForeground) {
            // The old drawable is detached so it no longer invalidates or schedules animations on
            // the host.
            if (foreground != null) {
                foreground!!.callback = null
                view.unscheduleDrawable(foreground)
            }
            foreground = newForeground
            if (newForeground != null) {
                // A foreground needs the host's draw pass even without a background, so drawing is
                // turned on here and off again below when the foreground is removed.
                view.setWillNotDraw(false)
                newForeground.callback = view
                if (newForeground.isStateful) {
                    newForeground.state = view.drawableState
                }
                if (gravity == Gravity.FILL) {
                    val padding = Rect()
                    newForeground.getPadding(padding)
                }
            } else {
                view.setWillNotDraw(true)
            }
            view.requestLayout()
            view.invalidate()
        }
    }

    fun getForeground(): Drawable? {
        return foreground
    }

    // Flags accumulate with OR, so passing false never clears a pending recompute.
    fun setDirty(dirty: Boolean) {
        this.dirty = this.dirty or dirty
    }

    fun markDirty() {
        this.dirty = true
    }

    fun drawForeground(canvas: Canvas) {
        val foreground = foreground
        if (foreground != null) {
            if (dirty) {
                dirty = false

                val selfBounds = contentBounds
                val drawableBounds = resolvedBounds

                val w = view.right - view.left
                val h = view.bottom - view.top

                // For a 200x100 view with 10px padding on each side, the area is (0,0,200,100)
                // when foregroundInPadding is set and (10,10,190,90) otherwise.
                if (foregroundInPadding) {
                    selfBounds.set(0, 0, w, h)
                } else {
                    selfBounds.set(view.paddingLeft, view.paddingTop, w - view.paddingRight, h - view.paddingBottom)
                }

                // FILL stretches the drawable to the area. Other gravities place a rect of
                // intrinsic size, so a 24x24 drawable with TOP|START in (10,10,190,90) lands at
                // (10,10,34,34).
                Gravity.apply(gravity, foreground.intrinsicWidth, foreground.intrinsicHeight,
                        selfBounds, drawableBounds)
                foreground.bounds = drawableBounds
            }
            // Drawing happens on every call, even when the bounds were not recomputed.
            foreground.draw(canvas)
        }
    }

    @TargetApi(21)
    @RequiresApi(21)
    fun setHotspot(x: Float, y: Float) {
        // The touch position is passed on to the drawable, for example for a ripple's origin.
        if (foreground != null) {
            foreground!!.setHotspot(x, y)
        }
    }
}
