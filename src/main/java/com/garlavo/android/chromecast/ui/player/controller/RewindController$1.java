package com.garlavo.android.chromecast.ui.player.controller;

import android.view.View;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;

class RewindController$1 implements View.OnClickListener {
    long offset;
    RewindController controller;

    @Override
    public void onClick(View v) {
        RemoteMediaClient remoteMediaClient = controller.getRemoteMediaClient();
        if (remoteMediaClient == null || !remoteMediaClient.hasMediaSession()) {
            return;
        }
        // The target is not clamped. For example, at 5000 ms with an offset of 10000 it is -5000.
        remoteMediaClient.seek(remoteMediaClient.getApproximateStreamPosition() - offset);
    }
}
