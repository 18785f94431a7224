/*
 * Empty package-private marker type implemented by the focus highlight classes.
 */
package com.garlavo.smartphone.ufc.android.tv.ui.widget.focus;

interface FocusHighlightHandler {
}
