/*
 * Action provider that creates an NLMediaRouteButton and keeps a cast-button-style flag, true by
 * default. The flag is applied when the button is created, and a later change is pushed at once to
 * the button already made.
 */
package com.garlavo.android.chromecast.provider;

import android.content.Context;
import androidx.mediarouter.app.MediaRouteActionProvider;
import androidx.mediarouter.app.MediaRouteButton;

import com.garlavo.android.chromecast.ui.widget.NLMediaRouteButton;

public class NLMediaRouteActionProvider extends MediaRouteActionProvider {

    /**
     * Holds the most recently created button so that later style changes reach it; null until
     * onCreateMediaRouteButton runs.
     */
    private NLMediaRouteButton routeButton;
    private boolean mCastButtonStyle = true;

    public NLMediaRouteActionProvider(Context context) {
        super(context);
    }

    @Override
    public MediaRouteButton onCreateMediaRouteButton() {
        routeButton = new NLMediaRouteButton(getContext());
        routeButton.setCastButtonStyle(mCastButtonStyle);
        return routeButton;
    }

    public void setCastButtonStyle(boolean isCastButtonStyle) {
        mCastButtonStyle = isCastButtonStyle;
        if (null != routeButton) {
            routeButton.setCastButtonStyle(mCastButtonStyle);
        }
    }

}
