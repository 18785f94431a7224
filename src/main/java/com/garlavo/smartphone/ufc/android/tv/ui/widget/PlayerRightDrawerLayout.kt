/*
 * Manages an END-side drawer, opened and closed through setOpen, and blocks D-pad moves out of
 * marked containers. The open flag changes in setOpen, and in the drawer listener for closes the
 * layout did not start, such as a swipe, a scrim tap or Back. Opening is recorded only through
 * setOpen. When a focused view is given, focusSearch never returns null: if no target exists, or
 * the move would leave a container marked focus_non_view for that direction, focus stays put.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import androidx.annotation.AttrRes
import androidx.annotation.IdRes
import androidx.core.view.GravityCompat
import androidx.core.view.ViewCompat
import androidx.drawerlayout.widget.DrawerLayout
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import com.garlavo.smartphone.ufc.android.tv.R

class PlayerRightDrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : DrawerLayout(context, attrs, defStyleAttr) {

    interface OnMenuChangeListener {
        fun onMenuStateChanged(menuOpen: Boolean)
    }

    private val menuChangeListeners = ArrayList<OnMenuChangeListener>()
    private var contentView: View? = null
    private var rightDrawerView: View? = null
    private var open = false
    private var drawerState = STATE_IDLE

    init {
        addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerStateChanged(newState: Int) {
                drawerState = newState
            }

            override fun onDrawerClosed(drawerView: View) {
                // A close started by setOpen has already cleared open, so listeners are not told
                // twice.
                if (!open) return
                open = false
                menuChangeListeners.forEach { it.onMenuStateChanged(false) }
            }
        })
    }

    override fun onViewAdded(child: View) {
        if (isContentView(child)) {
            contentView = child
        } else if (isRightGravityView(child)) {
            rightDrawerView = child
        }
    }

    override fun onViewRemoved(child: View) {
        if (isContentView(child)) {
            contentView = null
        } else if (isRightGravityView(child)) {
            rightDrawerView = null
        }
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        // If an ancestor's next focus id for this D-PAD direction is focus_non_view, cancel the move.

        val found = super.focusSearch(focused, direction)?:focused

        val ancestorWithNextFocus = findAncestorWithNextFocus(focused, direction)
        // Example: for a row with nextFocusRightId set to focus_non_view, pressing right from its
        // last child finds a view outside the row. The call then returns focused, so focus stays
        // in the row.
        if (null != ancestorWithNextFocus && null != found && !isAncestor(ancestorWithNextFocus, found)) return focused

        return found
    }

    private fun findAncestorWithNextFocus(view: View?, direction: Int): View? {
        var parent = view?.parent
        while (null != parent && parent != this) {
            if (parent is View) {
                val nextFocus = getNextFocusId(parent, direction)
                if (nextFocus == R.id.focus_non_view) return parent
            }
            parent = parent.parent
        }
        return null
    }

    @IdRes private fun getNextFocusId(view: View, direction: Int): Int {
        // FOCUS_FORWARD, FOCUS_BACKWARD and any other value fall back to nextFocusForwardId.
        return when (direction) {
            View.FOCUS_LEFT -> view.nextFocusLeftId
            View.FOCUS_RIGHT -> view.nextFocusRightId
            View.FOCUS_UP -> view.nextFocusUpId
            View.FOCUS_DOWN -> view.nextFocusDownId
            else -> view.nextFocusForwardId
        }
    }

    /**
     * Starts at the view's parent and stops at this layout, so a view never counts as its own
     * ancestor.
     */
    private fun isAncestor(ancestor: View, view: View): Boolean {
        var parent = view.parent
        while (null != parent && parent != this) {
            if (parent == ancestor) return true
            parent = parent.parent
        }
        return false
    }

    fun isOpen() = open

    /**
     * With no argument the state is toggled. Unlike the left menu layout, open flips before
     * listeners run, so isOpen already reports the new state inside them.
     */
    fun setOpen(setOpen: Boolean = !open) {
        if (open == setOpen) return
        open = setOpen
        menuChangeListeners.forEach { it.onMenuStateChanged(setOpen) }
        if (setOpen) openDrawer(GravityCompat.END)
        else closeDrawer(GravityCompat.END)
    }

    private fun isContentView(view: View): Boolean {
        val lp = view.layoutParams
        return lp is LayoutParams && lp.gravity == 0
    }

    private fun isRightGravityView(view: View): Boolean {
        val layoutParams = view.layoutParams as LayoutParams
        // Resolves START and END against the view's layout direction, then accepts either absolute
        // side.
        val gravity = GravityCompat.getAbsoluteGravity(layoutParams.gravity, ViewCompat.getLayoutDirection(view))
        return gravity and Gravity.LEFT != 0 || gravity and Gravity.RIGHT != 0
    }

    fun addOnMenuChangeListener(listener: OnMenuChangeListener) {
        menuChangeListeners.add(listener)
    }

    fun removeOnMenuChangeListener(listener: OnMenuChangeListener) {
        menuChangeListeners.remove(listener)
    }
}
