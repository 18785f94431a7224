package com.garlavo.media.control.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.garlavo.media.control.VideoController;

/**
 * A panel of the player's controls. It is shown and hidden with the controls (show/hide), opened
 * and closed by the viewer (openPanel/closePanel, with onPanelClosed called once closed), and can
 * be switched off.
 */
public class CommonControlBar extends FrameLayout implements VideoController.ControlBar {

    private boolean supported = true;

    public CommonControlBar(Context context) {
        super(context);
    }

    public CommonControlBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommonControlBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setSupported(boolean supported) {
        this.supported = supported;
        if (!supported) {
            setVisibility(GONE);
        }
    }

    public boolean isSupported() {
        return supported;
    }

    public void show(boolean anim) {
        if (supported) {
            setVisibility(VISIBLE);
        }
    }

    public void hide(boolean anim) {
        setVisibility(GONE);
    }

    /** Opens the panel (byTouchEvent: the viewer asked). */
    public void openPanel(boolean byTouchEvent) {
        show(false);
    }

    /** Closes the panel, then tells {@link #onPanelClosed(boolean)}. */
    public void closePanel(boolean byTouchEvent) {
        hide(false);
        onPanelClosed(byTouchEvent);
    }

    /** Called once the panel is closed. */
    protected void onPanelClosed(boolean byTouchEvent) {
    }
}
