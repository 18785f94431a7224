/*
 * Cast controller view that adds no behaviour of its own: it inherits client binding on attach and
 * detach, connection-driven show and hide, and provider storage from the base view, and only
 * forwards the four standard view constructors.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

public class CastControllerCastButtonView extends CastControllerBaseView {

    public CastControllerCastButtonView(Context context) {
        super(context);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerCastButtonView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
