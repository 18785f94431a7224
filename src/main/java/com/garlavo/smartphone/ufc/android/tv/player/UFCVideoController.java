/*
 * Subclasses CommonVideoController and passes each of the three standard view constructors
 * straight through, so it can be built from code or inflated from layout XML.
 */
package com.garlavo.smartphone.ufc.android.tv.player;

import android.content.Context;
import android.util.AttributeSet;

import com.garlavo.media.control.impl.CommonVideoController;

public class UFCVideoController extends CommonVideoController {

    public UFCVideoController(Context context) {
        super(context);
    }

    public UFCVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UFCVideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
