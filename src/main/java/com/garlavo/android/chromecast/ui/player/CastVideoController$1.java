package com.garlavo.android.chromecast.ui.player;

import androidx.annotation.NonNull;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;

/**
 * Result callback that seeks to the stored position once a media request returns.
 */
class CastVideoController$1 implements ResultCallback {
    long position;
    CastVideoController controller;

    @Override
    public void onResult(@NonNull Result result) {
        onSeekResult((RemoteMediaClient.MediaChannelResult) result);
    }

    public void onSeekResult(@NonNull RemoteMediaClient.MediaChannelResult result){
        // A position of 0 or less skips the seek, so playback stays where the request left it.
        if(result != null && position > 0){
            controller.castManager.seek(position, null);
        }
    }
}
