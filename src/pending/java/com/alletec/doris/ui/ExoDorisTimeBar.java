/*
 * Extends ExoPlayer's DefaultTimeBar without changing its behaviour. The shorter constructors
 * chain down to the four-argument one, using a null attribute set and default style 0.
 */
package com.alletec.doris.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.exoplayer2.ui.DefaultTimeBar;

public class ExoDorisTimeBar extends DefaultTimeBar {
    public ExoDorisTimeBar(Context context) {
        this(context, null);
    }

    public ExoDorisTimeBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExoDorisTimeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // The same attribute set also serves as the time-bar attributes.
        this(context, attrs, defStyleAttr, attrs);
    }

    public ExoDorisTimeBar(Context context, AttributeSet attrs, int defStyleAttr, AttributeSet timebarAttrs) {
        super(context, attrs, defStyleAttr, timebarAttrs);
    }
}
