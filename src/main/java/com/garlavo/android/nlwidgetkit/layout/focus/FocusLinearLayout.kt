package com.garlavo.android.nlwidgetkit.layout.focus

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout

/**
 * A LinearLayout whose focus moves follow its FocusViewDelegate (nextFocus ids, last focused child).
 */
open class FocusLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), IFocusView {

    private val delegate = FocusViewDelegate(this, attrs)

    /** The remembered child, while it is still in this layout on a shown path (not on a page hidden since). */
    override val lastFocusedView: View?
        get() = delegate.lastFocusedView?.takeIf { isShownWithin(it) }

    private fun isShownWithin(view: View): Boolean {
        var v: View? = view
        while (v != null && v !== this) {
            if (v.visibility != View.VISIBLE) return false
            v = v.parent as? View
        }
        return v === this
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        val next = super.focusSearch(focused, direction)
        return delegate.findNextFocus(focused, direction, next) ?: next
    }

    override fun requestChildFocus(child: View?, focused: View?) {
        super.requestChildFocus(child, focused)
        delegate.setLastFocusedView(child, focused)
    }
}
