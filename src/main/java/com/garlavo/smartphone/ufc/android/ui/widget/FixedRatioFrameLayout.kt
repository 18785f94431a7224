/*
 * A FrameLayout that keeps a fixed width-to-height ratio by passing its measurement to a
 * FixedRatioLayoutDelegate. The ratio comes from the XML ratio attribute read during construction,
 * or from setRatio later. On each measure pass the delegate rewrites the incoming specs, and the
 * frame measures its children with the rewritten ones.
 */
package com.garlavo.smartphone.ufc.android.ui.widget

import android.content.Context
import androidx.annotation.AttrRes
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * <p>Description: A layout with fixed ratio both width and height can not be [ViewGroup.LayoutParams.MATCH_PARENT]. </p>
 *
 * See [FixedRatioLayoutDelegate]
 */
class FixedRatioFrameLayout
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0)
: FrameLayout(context, attrs, defStyleAttr), FixedRatioLayoutAware {
    private val layoutDelegate = FixedRatioLayoutDelegate(this)

    init {
        layoutDelegate.initAttributes(context, attrs)
    }

    fun setRatio(ratio: String?) {
        layoutDelegate.setRatio(ratio)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        layoutDelegate.resolveMeasureSpecs(widthMeasureSpec, heightMeasureSpec)
        // The getters return the specs stored by the resolveMeasureSpecs call just above, so that
        // call must come first.
        super.onMeasure(layoutDelegate.getWidthMeasureSpec(), layoutDelegate.getHeightMeasureSpec())
    }
}
