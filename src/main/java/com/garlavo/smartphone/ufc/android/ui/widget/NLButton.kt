/*
 * A button whose text follows the app language and which draws a foreground drawable over itself.
 * Localization is registered through the delegate only while the view is attached, and
 * setLocalizationText sets the key. The foreground gravity, drawable and padding flag come from
 * styled attributes. Each drawable life-cycle call (state, hotspot, layout, size and draw) is
 * forwarded to ForegroundDelegate.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.annotation.TargetApi
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatButton
import android.util.AttributeSet
import android.view.Gravity

import com.garlavo.smartphone.ufc.android.core.R

class NLButton : AppCompatButton {

    /**
     * Created with the field initializers, before the constructor body runs.
     */
    private val localizationDelegate = NLLocalizationDelegate(this)
    private val foregroundDelegate: ForegroundDelegate

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.NLButton, defStyleAttr, 0)
        // The defaults are FILL gravity and a foreground drawn inside the padding.
        val gravity = ta.getInt(R.styleable.NLButton_foregroundGravity, Gravity.FILL)
        val foreground = ta.getDrawable(R.styleable.NLButton_foreground)
        val foregroundInsidePadding = ta.getBoolean(R.styleable.NLButton_foregroundInsidePadding, true)
        ta.recycle()

        foregroundDelegate = ForegroundDelegate(this, gravity, foreground, foregroundInsidePadding)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registering only while attached pairs each register with the unregister in
        // onDetachedFromWindow.
        localizationDelegate.register()
    }

    override fun onDetachedFromWindow() {
        localizationDelegate.unregister()
        super.onDetachedFromWindow()
    }

    fun setLocalizationText(key: String?) {
        localizationDelegate.setLocalizationKey(key)
    }

    override fun getForegroundGravity() = foregroundDelegate.getGravity()

    override fun setForegroundGravity(foregroundGravity: Int) {
        foregroundDelegate.setGravity(foregroundGravity)
    }

    override fun verifyDrawable(who: Drawable): Boolean {
        // Also accepting the foreground drawable lets its invalidations and animations reach this
        // view.
        return super.verifyDrawable(who) || foregroundDelegate.ownsDrawable(who)
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @RequiresApi(Build.VERSION_CODES.HONEYCOMB)
    override fun jumpDrawablesToCurrentState() {
        super.jumpDrawablesToCurrentState()
        foregroundDelegate.jumpDrawableToCurrentState()
    }

    override fun drawableStateChanged() {
        super.drawableStateChanged()
        // The foreground follows pressed and other states along with the button's background.
        foregroundDelegate.refreshDrawableState()
    }

    override fun setForeground(drawable: Drawable?) {
        foregroundDelegate.setForeground(drawable)
    }

    override fun getForeground() = foregroundDelegate.getForeground()

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Passes on whether the layout changed, while onSizeChanged marks the delegate dirty in
        // every case.
        foregroundDelegate.setDirty(changed)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        foregroundDelegate.markDirty()
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Drawn after super.draw so that the foreground covers the background and the text.
        foregroundDelegate.drawForeground(canvas)

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
    override fun drawableHotspotChanged(x: Float, y: Float) {
        super.drawableHotspotChanged(x, y)
        // Lets touch-located effects of the foreground start at the touch point.
        foregroundDelegate.setHotspot(x, y)
    }

}
