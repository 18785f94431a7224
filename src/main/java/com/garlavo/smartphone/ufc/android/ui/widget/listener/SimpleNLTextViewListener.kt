/*
 * An open, empty implementation of INLTextView for subclasses to extend.
 */
package com.garlavo.smartphone.ufc.android.ui.widget.listener

import com.garlavo.app.core.ui.widget.INLTextView

open class SimpleNLTextViewListener : INLTextView
