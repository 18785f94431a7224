/*
 * Changes the cast controller's add-to-queue and play-next actions. When the APIManager reports
 * that a playback check is required, the view opens a cast access token screen through the hosting
 * activity's fragment manager instead of running the inherited action. Otherwise the inherited
 * behavior runs unchanged.
 */
package com.garlavo.smartphone.ufc.android.ui.widget;

import android.content.Context;
import androidx.fragment.app.FragmentActivity;
import android.util.AttributeSet;

import com.garlavo.android.chromecast.provider.NLCastProvider;
import com.garlavo.android.chromecast.ui.player.widget.CastControllerConnectionView;
import com.garlavo.app.core.application.manager.APIManager;
import com.garlavo.smartphone.ufc.android.util.PageUtil;

/**
 * Cast controller connection view for the UFC application.
 */
public class UFCCastConnectionView extends CastControllerConnectionView {
    public UFCCastConnectionView(Context context) {
        super(context);
    }

    public UFCCastConnectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UFCCastConnectionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UFCCastConnectionView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void addToQueue(NLCastProvider castProvider) {
        if (APIManager.getDefault().isPlaybackCheckRequired()) {
            // Casts the context to FragmentActivity, so this path needs the view to be created
            // with such an activity as its context. The value 100 here and 200 in playNext give
            // the two actions different values for the same call.
            PageUtil.showCastAccessToken(((FragmentActivity) getContext()).getSupportFragmentManager(), castProvider, 100);
        } else {
            super.addToQueue(castProvider);
        }
    }

    @Override
    protected void playNext(NLCastProvider castProvider) {
        if (APIManager.getDefault().isPlaybackCheckRequired()) {
            PageUtil.showCastAccessToken(((FragmentActivity) getContext()).getSupportFragmentManager(), castProvider, 200);
        } else {
            super.playNext(castProvider);
        }
    }
}
