/*
 * Cast UI controller for a closed-caption toggle button. Session and media-status events call
 * refresh, which reads the caption state from the manager and passes it to updateCaptionState.
 * That method sets the button's enabled and selected state and stores the choice in shared
 * preferences. A click flips the button at once, asks the manager to change captions and then
 * keeps or reverts the flip depending on the result.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;
import com.garlavo.android.chromecast.NLCastManager;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class ClosedCaptionController extends UIController {

    private NLCastManager castManager;
    private View.OnClickListener clickListener;
    private View button;

    /**
     * Without a media session the button is only disabled and nothing is stored; otherwise it is
     * enabled unless an ad plays or the next item loads.
     */
    public void updateCaptionState(boolean on) {
        if (null == button) {
            return;
        }

        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            button.setEnabled(false);
            return;
        }
        button.setEnabled(!(remoteMediaClient.isPlayingAd() || remoteMediaClient.isLoadingNextItem()));
        button.setSelected(on);
        SharedPreferences preferences = button.getContext().getSharedPreferences("_garlavo_default_media_configurator_audio", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The state is stored as 1 for on and 0 for off.
        editor.putInt("_closed_caption", on ? 1 : 0).apply();
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        if(button != null){
            // Clicks are wired only while a session is connected.
            button.setOnClickListener(clickListener);
        }
        refresh();
    }

    @Override
    public void onSessionEnded() {
        if(button != null){
            // Click handling is removed before the refresh, so the button cannot request a caption
            // change while the session ends.
            button.setOnClickListener(null);
        }
        refresh();
        super.onSessionEnded();
    }

    @Override
    public void onMediaStatusUpdated() {
        super.onMediaStatusUpdated();
        refresh();
    }

    public void refresh() {
        // With no manager set, the button state is left unchanged.
        if(castManager == null){
            return;
        }
        updateCaptionState(castManager.isCc608Enabled());
    }

    static class CaptionClickListener implements View.OnClickListener {

        NLCastManager castManager;
        ClosedCaptionController controller;
        @Override
        public void onClick(View v) {
            // The selected state mirrors the current caption state, so each click requests the
            // opposite.
            final boolean on = v.isSelected();
            // Flips the button before the request so the click shows at once; e.g. with captions
            // on the button shows off right away.
            controller.updateCaptionState(!on);
            castManager.setCc608Enabled(!on, new ResultCallback<Status>() {
                @Override
                public void onResult(@NonNull Status status) {
                    // Success keeps the flipped state; failure or a null status puts back the
                    // state from before the click, e.g. on again.
                    if(status != null && status.isSuccess()){
                        controller.updateCaptionState(!on);
                    } else {
                        controller.updateCaptionState(on);
                    }
                }
            });
        }
    }
}
