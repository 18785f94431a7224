/*
 * Makes a Material TabLayout work with a D-pad. Every addTab overload lets super create the tab
 * view, then decorates it: the view is made focusable, can get a typeface loaded from an asset
 * path read from XML, and gets a focus listener that highlights it and clicks it, so moving focus
 * across tabs switches the selection. While the layout is attached, a global focus listener
 * records the view that focus left, so a tab can tell whether focus came from another tab; focus
 * arriving from outside goes to the selected tab.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget

import android.content.Context
import android.graphics.Typeface
import com.google.android.material.tabs.TabLayout
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.TextView
import com.garlavo.smartphone.ufc.android.tv.R
import com.garlavo.smartphone.ufc.android.tv.ui.widget.focus.FocusHighlightHelper
import kotlin.jvm.JvmOverloads

class TVTabLayout : TabLayout {
    private var focusedView: View? = null
    // The view that held focus before the latest global focus change
    private var focusedTabView: View? = null
    /**
     * Read only when decorateTab builds a tab's highlight, so setFocusedElevation affects tabs
     * added after the call, not existing ones.
     */
    private var focusedElevation = 20f
    private val focusChangeListener = ViewTreeObserver.OnGlobalFocusChangeListener { oldFocus, _ -> focusedTabView = oldFocus }
    private val fontAssetPath: String?

    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TVTabLayout)
        // Index 0 of the TVTabLayout styleable; null when the attribute is unset, which skips the
        // custom font in decorateTab.
        fontAssetPath = array.getString(0)
        array.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Added here and removed on detach, so the previous focus is only recorded while the view
        // is in a window.
        viewTreeObserver.addOnGlobalFocusChangeListener(focusChangeListener)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        viewTreeObserver.removeOnGlobalFocusChangeListener(focusChangeListener)
    }

    override fun focusSearch(focused: View?, direction: Int): View? {
        focusedView = super.focusSearch(focused, direction)
        return focusedView
    }

    fun setFocusedElevation(elevation: Float) {
        focusedElevation = elevation
    }

    /**
     * Each overload calls super first because decorateTab finds the new tab view by its position
     * in the strip, which exists only after super adds it.
     */
    override fun addTab(tab: Tab) {
        super.addTab(tab)
        decorateTab(tab)
    }

    override fun addTab(tab: Tab, position: Int) {
        super.addTab(tab, position)
        decorateTab(tab)
    }

    override fun addTab(tab: Tab, position: Int, setSelected: Boolean) {
        super.addTab(tab, position, setSelected)
        decorateTab(tab)
    }

    override fun addTab(tab: Tab, setSelected: Boolean) {
        super.addTab(tab, setSelected)
        decorateTab(tab)
    }

    private fun decorateTab(tab: Tab?) {
        if (tab == null) return
        // The TabLayout's first child is the strip holding the tab views, indexed by tab position;
        // if either lookup is not a ViewGroup the tab is left undecorated.
        val tabLayout = getChildAt(0) as? ViewGroup ?: return
        val tabView = tabLayout.getChildAt(tab.position) as? ViewGroup ?: return
        //设置字体
        fontAssetPath?.let {
            val font = Typeface.createFromAsset(context.assets, fontAssetPath.toString())
            for (i in 0 until tabView.childCount) {
                val view = tabView.getChildAt(i)
                if (view is TextView) {
                    view.setTypeface(font, Typeface.NORMAL)
                }
            }
        }

        tabView.isFocusable = true
        tabView.onFocusChangeListener = object : OnFocusChangeListener {
            private val highlight = FocusHighlightHelper.BrowseItemFocusHighlight(1.03f, focusedElevation, false)

            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (hasFocus) {
                    val selectedView = getSelectedView()
                    // Focus entering the tabs from outside is moved to the selected tab
                    if (!isChildOfTabLayout(focusedTabView) && selectedView != null && v != selectedView) {
                        selectedView.requestFocus()
                        return
                    }
                    v.performClick()
                }
                highlight.onItemFocusChanged(v, hasFocus)
            }
        }
    }

    /**
     * True only for a tab view, whose parent is the strip and whose grandparent is this layout;
     * null gives false.
     */
    private fun isChildOfTabLayout(view: View?): Boolean {
        return view?.parent?.parent == this
    }

    fun getSelectedView(): View? {
        val tabLayout = getChildAt(0) as? ViewGroup ?: return null
        if (selectedTabPosition < 0) {
            return null
        }
        return tabLayout.getChildAt(selectedTabPosition)
    }

    /**
     * Tabs added after a call with false are made focusable again by decorateTab.
     */
    fun setTabsOnFocusable(focusable: Boolean) {
        val tabLayout = getChildAt(0) as? ViewGroup ?: return
        for (i in 0 until tabLayout.childCount) {
            tabLayout.getChildAt(i).isFocusable = focusable
        }
    }

    /**
     * Each call adds another listener that reacts only to selection; reselection and unselection
     * are ignored.
     */
    fun addTabSelectedFunction(selectedFunction: (tab: Tab) -> Unit) {
        this.addOnTabSelectedListener(object : OnTabSelectedListener {
            override fun onTabReselected(tab: Tab?) {
            }

            override fun onTabUnselected(tab: Tab?) {
            }

            override fun onTabSelected(tab: Tab) {
                selectedFunction(tab)
            }
        })
    }
}
