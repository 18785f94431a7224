/*
 * Loading view shown only while the cast manager reports a BUFFERING player state, and hidden for
 * any other state or when there is no manager. Status updates decide its visibility, and progress
 * ticks hide it.
 */
package com.garlavo.android.chromecast.ui.player.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.google.android.gms.cast.MediaStatus;

public class CastControllerLoadingView extends CastControllerBaseView {

    public CastControllerLoadingView(Context context) {
        super(context);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CastControllerLoadingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onStatusUpdated() {
        super.onStatusUpdated();
        if (getCastManager() != null && getCastManager().getPlayerState() == MediaStatus.PLAYER_STATE_BUFFERING) {
            showView(this);
        } else {
            hideView(this);
        }
    }

    @Override
    public void onProgressUpdated(long progressMs, long durationMs) {
        super.onProgressUpdated(progressMs, durationMs);
        // Any progress tick hides it directly, even while buffering; the next status update shows
        // it again if the state is still BUFFERING.
        setVisibility(GONE);
    }
}
