/*
 * Cast UI controller for a rewind button and an optional live button. Session connect wires one
 * shared click listener to both, and session end unwires it. Media-status updates show the live
 * button instead of rewind on live streams when it exists, and enable the shown button unless an
 * ad plays or the next item loads. Both buttons seek back by the same fixed offset from the
 * approximate position.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public class RewindController extends UIController {
    private View rewindButton;
    private View liveButton;

    /**
     * liveButton may be null. Either button, when clicked, seeks back by offset ms.
     */
    public RewindController(View rewindButton, View liveButton, long offset) {
        this.rewindButton = rewindButton;
        this.liveButton = liveButton;
        // One listener serves both buttons; it does not check which one was clicked.
        RewindClickListener listener = new RewindClickListener();
        listener.offset = offset;
        listener.controller = this;
        clickListener = listener;
    }

    /**
     * Declared after the constructor but without an initializer, so the constructor's assignment
     * stays in place.
     */
    private View.OnClickListener clickListener;


    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        // rewindButton comes from the constructor; only liveButton is null-checked.
        rewindButton.setOnClickListener(clickListener);
        if(liveButton != null){
            liveButton.setOnClickListener(clickListener);
        }
        updateState();
    }

    @Override
    public void onSessionEnded() {
        // Enabled and visibility states are left as they were when the session ends.
        rewindButton.setOnClickListener(null);
        if(liveButton != null){
            liveButton.setOnClickListener(null);
        }
        super.onSessionEnded();
    }

    @Override
    public void onMediaStatusUpdated() {
        updateState();
    }

    @Override
    public void onSendingRemoteMediaRequest() {
        // Buttons stay disabled while a request is pending; the next media status update
        // re-enables them through updateState.
        rewindButton.setEnabled(false);
        if(liveButton != null){
            liveButton.setEnabled(false);
        }
    }

    // Live streams show the live button in place of the rewind button when one is set
    private void updateState() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            // Without a session only the rewind button is disabled; the live button keeps its
            // state.
            rewindButton.setEnabled(false);
        } else {
            View target = rewindButton;
            // Live with a live button shows live and hides rewind, live without one shows rewind,
            // and non-live shows rewind and hides live.
            if(remoteMediaClient.isLiveStream()){
                if(liveButton != null){
                    target = liveButton;
                    rewindButton.setVisibility(View.GONE);
                    liveButton.setVisibility(View.VISIBLE);
                } else {
                    rewindButton.setVisibility(View.VISIBLE);
                }
            } else {
                rewindButton.setVisibility(View.VISIBLE);
                if(liveButton != null){
                    liveButton.setVisibility(View.GONE);
                }
            }
            // Only the shown button's enabled state is set; the hidden one keeps whatever it had.
            target.setEnabled(!(remoteMediaClient.isPlayingAd() || remoteMediaClient.isLoadingNextItem()));
        }
    }

    static class RewindClickListener implements View.OnClickListener {
        long offset;
        RewindController controller;

        @Override
        public void onClick(View v) {
            RemoteMediaClient remoteMediaClient = controller.getRemoteMediaClient();
            if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
                return;
            }
            // Example: position 30000 ms and offset 10000 seek to 20000; at position 5000 the
            // value -5000 is passed as is.
            remoteMediaClient.seek(remoteMediaClient.getApproximateStreamPosition() - offset);
        }
    }
}
