/*
 * Drives a START-side menu drawer from D-pad focus: moving left past the last focusable view opens
 * it, and moving right past the last one closes it. menuOpen is the layout's own record of the
 * state. setMenuOpen notifies listeners and animates the drawer, and the drawer listener feeds
 * user-driven opens and closes back into it. While the drawer slides, the content view is shifted
 * along with it, and focus searches return null.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import androidx.annotation.AttrRes
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import android.util.AttributeSet
import android.view.View
import com.garlavo.smartphone.ufc.android.tv.R

class LeftMenuDrawerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, @AttrRes defStyleAttr: Int = 0) : DrawerLayout(context, attrs, defStyleAttr) {

    interface OnMenuChangeListener {
        fun onMenuStateChanged(menuOpen: Boolean)
    }

    private val menuChangeListeners = ArrayList<OnMenuChangeListener>()
    private var contentView: View? = null
    private var menuOpen = false
    private var drawerState = STATE_IDLE

    init {
        addDrawerListener(object : SimpleDrawerListener() {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                contentView?.let {
                    // The expression equals slideOffset times the drawer width, so the content
                    // slides with the drawer; an offset of 0.5 with a 300 px drawer moves it 150
                    // px.
                    it.translationX = 1F.let { cov -> cov - (cov - slideOffset) } * drawerView.measuredWidth
                    it.invalidate()
                }
            }

            override fun onDrawerStateChanged(newState: Int) {
                drawerState = newState
            }

            // A drawer that opens or closes by itself (Back, a swipe, a tap beside it) goes
            // through setMenuOpen too, which does nothing when the state already matches.
            override fun onDrawerOpened(drawerView: View) = setMenuOpen(true)

            override fun onDrawerClosed(drawerView: View) = setMenuOpen(false)
        })
    }

    override fun onViewAdded(child: View) {
        // Gravity 0 marks the content child, while drawers carry a START or END gravity.
        if (isContentView(child)) {
            contentView = child
        }
    }

    override fun onViewRemoved(child: View) {
        if (isContentView(child)) {
            contentView = null
        }
    }

    override fun focusSearch(direction: Int): View? {
        // While the drawer is dragging or settling, every focus search fails, so D-pad presses
        // cannot move focus mid-animation.
        if (STATE_IDLE != drawerState) return null

        val found = super.focusSearch(direction)

        if (null == found && View.FOCUS_LEFT == direction && !menuOpen) {
            setMenuOpen(true)
        } else if(null == found && View.FOCUS_RIGHT == direction && menuOpen) {
            setMenuOpen(false)
        }
        return found
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        if (STATE_IDLE != drawerState) return null

        val found = super.focusSearch(focused, direction)

        if (null == found) {
            if (View.FOCUS_LEFT == direction && !menuOpen) {
                setMenuOpen(true)
            } else if (View.FOCUS_RIGHT == direction && menuOpen) {
                setMenuOpen(false)
            }
        } else if (View.FOCUS_LEFT == direction && !menuOpen) {
            // A left move from inside a container whose nextFocusLeftId is focus_open_menu opens
            // the menu instead of letting focus leave that container. Returning null keeps focus
            // where it is.
            val openMenuAncestor = findFocusOpenMenuAncestor(focused)
            if (null != openMenuAncestor && !isAncestor(openMenuAncestor, found)) {
                setMenuOpen(true)
                return null
            }
        }

        return found
    }

    /**
     * Walks up from the view's parent, not the view itself, and stops at this layout, returning
     * the nearest matching ancestor.
     */
    private fun findFocusOpenMenuAncestor(view: View?): View? {
        var parent = view?.parent
        while (null != parent && parent != this) {
            if (parent is View && parent.nextFocusLeftId == R.id.focus_open_menu) return parent
            parent = parent.parent
        }
        return null
    }

    /**
     * As in the search above, the view itself and this layout are never matched, so a view does
     * not count as its own ancestor here.
     */
    private fun isAncestor(ancestor: View?, view: View): Boolean {
        var parent = view.parent
        while (null != parent && parent != this) {
            if (parent == ancestor) return true
            parent = parent.parent
        }
        return false
    }

    fun isMenuOpen(): Boolean {
        return menuOpen
    }

    fun setMenuOpen(open: Boolean) {
        if (menuOpen == open) return
        // Listeners run before menuOpen changes, so isMenuOpen still reports the old state inside
        // them. menuOpen changes only through setMenuOpen, which the drawer listener also calls.
        menuChangeListeners.forEach { it.onMenuStateChanged(open) }
        menuOpen = open
        if (open) openDrawer(GravityCompat.START)
        else closeDrawer(GravityCompat.START)
    }

    private fun isContentView(view: View): Boolean {
        val lp = view.layoutParams
        return lp is LayoutParams && lp.gravity == 0
    }

    fun addOnMenuChangeListener(listener: OnMenuChangeListener) {
        menuChangeListeners.add(listener)
    }

    fun removeOnMenuChangeListener(listener: OnMenuChangeListener) {
        menuChangeListeners.remove(listener)
    }
}
