package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

class ForwardController$1 implements View.OnClickListener {
    long offset;
    ForwardController controller;
    @Override
    public void onClick(View v) {
        RemoteMediaClient remoteMediaClient = controller.getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return;
        }
        if(v == controller.forwardButton) {
            // Adds offset to the approximate position. For example, at 60000 ms with an offset of
            // 10000, the seek goes to 70000.
            remoteMediaClient.seek(remoteMediaClient.getApproximateStreamPosition() + offset);
        }
        // Both checks run. A view that is neither button does nothing.
        if(v== controller.liveButton){
            // Seek far ahead to jump to the live edge
            remoteMediaClient.seek(9223372036854775L);
        }
    }
}
