package com.garlavo.android.nlwidgetkit.layout.focus

import android.view.View

/**
 * A container that gives focus back to the child that had it last.
 */
interface IFocusView {
    val lastFocusedView: View?
}
