package com.garlavo.media.tv;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.leanback.media.PlaybackTransportControlGlue;
import androidx.leanback.media.PlayerAdapter;

/**
 * The transport glue with the pause the leanback glue leaves out: when the hosting fragment
 * pauses (the viewer leaves the screen) playback pauses too, except in picture-in-picture, where
 * the video keeps playing in its window.
 */
public class PausePlaybackTransportControlGluePatch<T extends PlayerAdapter> extends PlaybackTransportControlGlue<T> {

    public PausePlaybackTransportControlGluePatch(Context context, T impl) {
        super(context, impl);
    }

    @Override
    protected void onHostPause() {
        super.onHostPause();
        Context context = getContext();
        boolean pictureInPicture = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && context instanceof Activity && ((Activity) context).isInPictureInPictureMode();
        if (!pictureInPicture && isPlaying()) {
            pause();
        }
    }
}
