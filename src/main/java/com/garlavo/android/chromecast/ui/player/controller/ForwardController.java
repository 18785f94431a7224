/*
 * Cast UI controller for a forward button and an optional live button. Session connect wires one
 * shared click listener to both, and session end unwires it. Media-status updates choose which
 * button is shown: on live streams the live button replaces forward when it exists, and the shown
 * button is enabled unless an ad plays or the next item loads. Forward clicks seek ahead by a
 * fixed offset from the approximate position, and live clicks seek to the live edge.
 */
package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.cast.framework.media.uicontroller.UIController;

public class ForwardController extends UIController {
    /**
     * Package-private so the click listener can tell which button was clicked.
     */
    View forwardButton;
    View liveButton;
    private View.OnClickListener clickListener;

    /**
     * liveButton may be null. The forward button seeks ahead by offset ms, the live button to the
     * live edge.
     */
    public ForwardController(View forwardButton, View liveButton, long offset) {
        this.forwardButton = forwardButton;
        this.liveButton = liveButton;
        // One listener serves both buttons and tells them apart by identity.
        ForwardClickListener listener = new ForwardClickListener();
        listener.offset = offset;
        listener.controller = this;
        clickListener = listener;
    }

    @Override
    public void onSessionConnected(CastSession castSession) {
        super.onSessionConnected(castSession);
        // forwardButton comes from the constructor; only liveButton is null-checked.
        forwardButton.setOnClickListener(clickListener);
        if(liveButton != null){
            liveButton.setOnClickListener(clickListener);
        }
        updateState();
    }

    @Override
    public void onSessionEnded() {
        // Enabled and visibility states are left as they were when the session ends.
        forwardButton.setOnClickListener(null);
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
        forwardButton.setEnabled(false);
        if(liveButton != null){
            liveButton.setEnabled(false);
        }
    }

    // Live streams show the live button in place of the forward button when one is set
    private void updateState() {
        RemoteMediaClient remoteMediaClient = getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            // Without a session only the forward button is disabled; the live button keeps its
            // state.
            forwardButton.setEnabled(false);
        } else {
            View target = forwardButton;
            // Live with a live button shows live and hides forward, live without one shows
            // forward, and non-live shows forward and hides live.
            if(remoteMediaClient.isLiveStream()){
                if(liveButton != null){
                    target = liveButton;
                    forwardButton.setVisibility(View.GONE);
                    liveButton.setVisibility(View.VISIBLE);
                } else {
                    forwardButton.setVisibility(View.VISIBLE);
                }
            } else {
                forwardButton.setVisibility(View.VISIBLE);
                if(liveButton != null){
                    liveButton.setVisibility(View.GONE);
                }
            }
            // Only the shown button's enabled state is set; the hidden one keeps whatever it had.
            target.setEnabled(!(remoteMediaClient.isPlayingAd() || remoteMediaClient.isLoadingNextItem()));
        }
    }

    static class ForwardClickListener implements View.OnClickListener {
        long offset;
        ForwardController controller;
        @Override
        public void onClick(View v) {
            RemoteMediaClient remoteMediaClient = controller.getRemoteMediaClient();
            if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
                return;
            }
            if(v == controller.forwardButton) {
                // Example: position 30000 ms and offset 10000 seek to 40000; the target is not
                // limited to the stream duration.
                remoteMediaClient.seek(remoteMediaClient.getApproximateStreamPosition() + offset);
            }
            if(v== controller.liveButton){
                // Seek far ahead to jump to the live edge
                remoteMediaClient.seek(9223372036854775L);
            }
        }
    }
}
