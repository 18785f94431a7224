package com.garlavo.android.nlwidgetkit.layout.focus

import android.view.View

/**
 * Focus routing of a container; remembers the child that had focus last.
 */
interface IFocusDelegate {
    val lastFocusedView: View?
}
