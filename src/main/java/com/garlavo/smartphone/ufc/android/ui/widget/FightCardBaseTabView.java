/*
 * Base frame for fight card tabs. Subclasses report their tab type, and visibility changes go
 * through setVisible, which skips redundant setVisibility calls.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.garlavo.smartphone.ufc.android.assist.FightCardTabType;

public abstract class FightCardBaseTabView extends FrameLayout{

    public FightCardBaseTabView(Context context) {
        super(context);
    }

    public FightCardBaseTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FightCardBaseTabView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FightCardBaseTabView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Each subclass reports which FightCardTabType it renders.
     */
    public abstract FightCardTabType getViewType();

    /**
     * Calls setVisibility only when the state differs. Hiding always uses GONE, so an INVISIBLE tab
     * is switched to GONE.
     */
    public void setVisible(boolean visible){
        if (visible) {
            if (VISIBLE != getVisibility()) {
                setVisibility(VISIBLE);
            }
        } else if (View.GONE != getVisibility()) {
            setVisibility(View.GONE);
        }
    }

}
